package com.qihoopay.insdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the 360 SDK's screen, for tests and tries: not 360's code. Nothing is drawn. For
 * function_code 1 (login) it answers RESULT_OK with a "token" extra derived from the app key and
 * the device; for 2 (payment) RESULT_CANCELED unless a test calls setPaid(true).
 */
public class ContainerActivity extends Activity {
	private static boolean paid = false;

	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent request = getIntent();
		if (request.getIntExtra("function_code", 0) == 1) {
			Intent data = new Intent();
			data.putExtra("token", Integer.toHexString((request.getStringExtra("app_key") + ":"
					+ request.getStringExtra("app_imei")).hashCode()));
			setResult(RESULT_OK, data);
		} else {
			setResult(paid ? RESULT_OK : RESULT_CANCELED);
		}
		finish();
	}
}
