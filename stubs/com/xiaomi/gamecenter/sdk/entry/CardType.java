package com.xiaomi.gamecenter.sdk.entry;

/** Stand-in for the Xiaomi game SDK's card carrier, for tests and tries: not Xiaomi's code. */
public enum CardType {
	CMCC, UNICOM, TELCOM
}
