package com.xiaomi.gamecenter.sdk;

/** Stand-in for the Xiaomi game SDK's payment listener, for tests and tries: not Xiaomi's code. */
public interface OnPayProcessListener {
	void finishPayProcess(int code);
}
