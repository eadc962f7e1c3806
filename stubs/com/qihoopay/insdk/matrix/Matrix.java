package com.qihoopay.insdk.matrix;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Stand-in for the 360 SDK's setup, for tests and tries: not 360's code. The app key, private key
 * and channel come from the application's meta-data (matrix_app_key, matrix_private_key,
 * matrix_channel), null when absent.
 */
public class Matrix {
	private static Context context;

	public static void init(Context appContext) {
		context = appContext;
	}

	public static void onDestroy() {
		context = null;
	}

	public static String getAppVersionName() {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public static String getAppkey() {
		return metaData("matrix_app_key");
	}

	public static String getPrivatekey() {
		return metaData("matrix_private_key");
	}

	public static String getChannel() {
		return metaData("matrix_channel");
	}

	private static String metaData(String key) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle metaData = info.metaData;
			return metaData == null ? null : metaData.getString(key);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
