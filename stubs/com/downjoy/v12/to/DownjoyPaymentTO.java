package com.downjoy.v12.to;

/** Stand-in for the Downjoy v12 SDK's payment request, for tests and tries: not Downjoy's code. */
public class DownjoyPaymentTO {
	public String gid;
	public String sid;
	public String mid;
	public String uif;
	public String utp;
	public String eif;
	public String bakurl;
	public String timestamp;
}
