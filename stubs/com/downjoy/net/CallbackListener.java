package com.downjoy.net;

import android.os.Bundle;

import com.downjoy.error.DownjoyError;

/**
 * Stand-in for the Downjoy SDK's callback (old API), for tests and tries: not Downjoy's code.
 * Callers override the methods they need.
 */
public class CallbackListener {
	public void onLoginSuccess(Bundle value) {
	}

	public void onLoginError(DownjoyError error) {
	}

	public void onPaymentSuccess(String orderId) {
	}

	public void onPaymentError(DownjoyError error, String orderId) {
	}

	public void onMemberCenterBack() {
	}

	public void onMemberCenterError(DownjoyError error) {
	}

	public void onError(Error error) {
	}
}
