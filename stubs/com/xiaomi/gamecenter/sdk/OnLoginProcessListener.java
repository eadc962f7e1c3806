package com.xiaomi.gamecenter.sdk;

/** Stand-in for the Xiaomi game SDK's login listener, for tests and tries: not Xiaomi's code. */
public interface OnLoginProcessListener {
	void finishLoginProcess(int code);
}
