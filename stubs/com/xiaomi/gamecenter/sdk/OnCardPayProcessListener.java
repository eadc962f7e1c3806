package com.xiaomi.gamecenter.sdk;

/** Stand-in for the Xiaomi game SDK's card payment listener, for tests and tries: not Xiaomi's code. */
public interface OnCardPayProcessListener {
	void finishCardPayProcess(int code);
}
