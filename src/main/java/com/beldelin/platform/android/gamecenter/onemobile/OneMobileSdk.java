/*
 * Passes entrance and purchase straight through to Beldelin. purchase supplies a completion
 * listener that ignores its result, so callers are never told how the purchase ended.
 */
package com.beldelin.platform.android.gamecenter.onemobile;

import android.content.Context;

import com.beldelin.platform.android.Beldelin;

public class OneMobileSdk {
	private static final String TAG = OneMobileSdk.class.getName();
	
	public static void entrance(Context context, Beldelin.LoginListener listener) {
		Beldelin.entrance(context, listener);
	}
	
	public static void purchase(Context context, String partnersOrderId) {
		Beldelin.purchase(context, partnersOrderId, new Beldelin.PurchaseDialogListener() {
			
			@Override
			public void onComplete(int retCode, String retMsg) {
				
			}
		});
	}
}
