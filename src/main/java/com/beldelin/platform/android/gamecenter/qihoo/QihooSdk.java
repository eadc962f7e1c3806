/*
 * Starts Qihoo login and payment by launching the SDK's ContainerActivity. The requested operation
 * goes in the function_code extra, 1 for login and 2 for payment. App key, private key, version
 * and channel come from Matrix, so QihooApp must have initialised it. Both methods cast the
 * context to Activity, so they throw ClassCastException when given any other Context.
 */
package com.beldelin.platform.android.gamecenter.qihoo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.qihoopay.insdk.activity.ContainerActivity;
import com.qihoopay.insdk.matrix.Matrix;

public class QihooSdk {

	/**
	 * Launched for a result with request code 101, so the login outcome reaches the calling
	 * Activity's onActivityResult. "response_type" set to "code" asks the login to return an
	 * authorization code.
	 */
	public static void login(Context context, boolean isRequestLandSpace,boolean transparent) {
        Intent intent = new Intent(context, ContainerActivity.class);
        intent.putExtra("screen_orientation", isRequestLandSpace);
        intent.putExtra("login_bg_transparent", transparent);
        intent.putExtra("function_code", 1);
        intent.putExtra("app_version",Matrix.getAppVersionName());
        // getDeviceId needs the READ_PHONE_STATE permission; without it the platform throws a
        // SecurityException.
        intent.putExtra("app_imei", ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId());
        intent.putExtra("app_key", Matrix.getAppkey());
        
        intent.putExtra("app_channel", Matrix.getChannel());
        intent.putExtra("response_type", "code");
        ((Activity) context).startActivityForResult(intent, 101);
	}
	
	/**
	 * Launched with startActivity, so no result comes back to the caller.
	 */
	public static void pruchase(Context context,String product_name,String notify_uri,String app_name,String app_user_name,String app_user_id,String app_user_order_id,String qihoobiRate,String qihoo_user_id,String access_token,boolean isRequestLandSpace) {
		Intent intent = new Intent(context, ContainerActivity.class);

        intent.putExtra("function_code", 2);
        intent.putExtra("product_name", product_name);
        // An empty amount and empty ext fields are sent as they are.
        intent.putExtra("amount", "");
        intent.putExtra("app_key", Matrix.getAppkey());
        intent.putExtra("private_key",Matrix.getPrivatekey()); 
        intent.putExtra("notify_uri", notify_uri);
        // The same app_user_order_id fills both product_id and app_order_id.
        intent.putExtra("product_id", app_user_order_id);
        intent.putExtra("app_name", app_name);
        intent.putExtra("app_user_name", app_user_name);
        intent.putExtra("app_user_id", app_user_id);
        intent.putExtra("qihoo_user_id", qihoo_user_id);
        intent.putExtra("app_ext_1", "");
        intent.putExtra("app_ext_2", "");
        intent.putExtra("access_token", access_token);
        intent.putExtra("app_order_id", app_user_order_id);
        intent.putExtra("rate", qihoobiRate);
        intent.putExtra("screen_orientation", isRequestLandSpace);

        ((Activity) context).startActivity(intent);
	}

}
