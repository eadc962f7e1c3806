package com.xiaomi.gamecenter.sdk.entry;

/** Stand-in for the Xiaomi game SDK's game type, for tests and tries: not Xiaomi's code. */
public enum MiGameType {
	offline, online
}
