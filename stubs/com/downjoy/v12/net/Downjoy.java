package com.downjoy.v12.net;

import android.content.Context;
import android.os.Bundle;

import com.downjoy.v12.error.DownjoyError;

/**
 * Stand-in for the Downjoy v12 SDK, for tests and tries: not Downjoy's code. No dialog is drawn;
 * a login answers a member id derived from the game id, or what a test sets in loginCode.
 */
public class Downjoy {
	public static final int CANCEL = -1;

	/** Test control: 0 logs in, CANCEL cancels, any other code is a server error. */
	public static int loginCode = 0;

	private final String gid;
	private final String gkey;

	public Downjoy(String gid, String gkey) {
		this.gid = gid;
		this.gkey = gkey;
	}

	public void dialog(Context context, String path, String params, DialogListener listener) {
		if (loginCode == CANCEL) {
			listener.onCannel();
		} else if (loginCode != 0) {
			listener.onDownjoyError(new DownjoyError("login failed"));
		} else {
			String mid = "djv12" + gid;
			Bundle value = new Bundle();
			value.putString("mid", mid);
			value.putString("token", Integer.toHexString((mid + gkey + System.nanoTime()).hashCode()));
			listener.onComplete(value);
		}
	}
}
