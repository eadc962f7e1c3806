package com.feelingk.iap.net;

/** Stand-in for the T store in-app library's item, for tests and tries: not T store's code. */
public class ItemAuth {
	public String pId;
	public String pName;
}
