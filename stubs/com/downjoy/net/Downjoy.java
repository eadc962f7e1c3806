package com.downjoy.net;

import android.content.Context;
import android.os.Bundle;

import com.downjoy.error.DownjoyError;

/**
 * Stand-in for the Downjoy SDK (old API), for tests and tries: not Downjoy's code. No dialog is
 * drawn; the listener is called as the SDK would. Login answers a member id derived from the
 * merchant and app ids; payment answers cancelled unless a test calls setPaid(true); the member
 * centre answers closed.
 */
public class Downjoy {
	public static final int CANCEL = -1;

	/** Test control: a non-zero code makes the next logins fail with it. */
	public static int loginErrorCode = 0;
	/** What the SDK last opened (a payment, the member centre), for tests to read. */
	public static String lastRequest;
	private static boolean paid = false;

	private final String merchantId;
	private final String appId;
	private final String appKey;

	public Downjoy(String merchantId, String appId, String serverSeqNum, String appKey) {
		this.merchantId = merchantId;
		this.appId = appId;
		this.appKey = appKey;
	}

	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	public void openLoginDialog(Context context, Bundle params, CallbackListener listener) {
		if (loginErrorCode != 0) {
			listener.onLoginError(new DownjoyError(loginErrorCode, "login failed"));
			return;
		}
		String mid = "dj" + merchantId + appId;
		Bundle value = new Bundle();
		value.putString("dj_mid", mid);
		value.putString("dj_token", Integer.toHexString((mid + appKey + System.nanoTime()).hashCode()));
		listener.onLoginSuccess(value);
	}

	public void openPaymentDialog(Context context, float money, String productName,
			String extInfo, CallbackListener listener) {
		lastRequest = "pay:" + money + ":" + productName + ":" + extInfo;
		if (paid) {
			listener.onPaymentSuccess(extInfo);
		} else {
			listener.onPaymentError(new DownjoyError(CANCEL, "payment cancelled"), extInfo);
		}
	}

	public void openMemberCenterDialog(Context context, CallbackListener listener) {
		lastRequest = "memberCenter";
		listener.onMemberCenterBack();
	}
}
