package com.downjoy.v12.net.payment;

import android.content.Context;
import android.os.Bundle;

import com.downjoy.v12.error.DownjoyError;
import com.downjoy.v12.to.DownjoyPaymentTO;

/**
 * Stand-in for the Downjoy v12 SDK's payment page, for tests and tries: not Downjoy's code. The
 * page is not shown: the address it would open is kept, and the payment answers cancelled unless a
 * test calls setPaid(true).
 */
public class DownjoyPayment {
	/** The payment page address with the caller's query, for tests to read. */
	public static String lastUrl;
	private static boolean paid = false;

	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	public void dialog(Context context, String url, DownjoyPaymentTO to, PaymentListener listener) {
		lastUrl = url + "?" + listener.onQueryStringCreate(to);
		if (paid) {
			listener.onComplete(new Bundle());
		} else {
			listener.onDownjoyError(new DownjoyError("payment cancelled"));
		}
	}
}
