package com.feelingk.iap.net;

/** Stand-in for the T store in-app library's auth info, for tests and tries: not T store's code. */
public class ItemAuthInfo {
	public String pToken;
}
