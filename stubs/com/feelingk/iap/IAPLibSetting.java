package com.feelingk.iap;

/** Stand-in for the T store in-app library's settings, for tests and tries: not T store's code. */
public class IAPLibSetting {
	public String AppID;
	public String BP_IP;
	public int BP_Port;
	public IAPLib.OnClientListener ClientListener;
}
