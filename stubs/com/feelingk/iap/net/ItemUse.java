package com.feelingk.iap.net;

/** Stand-in for the T store in-app library's item use, for tests and tries: not T store's code. */
public class ItemUse {
	public final String pId;

	public ItemUse(String pId) {
		this.pId = pId;
	}
}
