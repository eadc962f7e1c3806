package com.downjoy.v12.net.payment;

import android.os.Bundle;

import com.downjoy.v12.error.DownjoyError;
import com.downjoy.v12.to.DownjoyPaymentTO;

/** Stand-in for the Downjoy v12 SDK's payment listener, for tests and tries: not Downjoy's code. */
public interface PaymentListener {
	void onComplete(Bundle value);

	void onError(Error value);

	void onDownjoyError(DownjoyError value);

	String onQueryStringCreate(DownjoyPaymentTO to);
}
