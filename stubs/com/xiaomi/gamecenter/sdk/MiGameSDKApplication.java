package com.xiaomi.gamecenter.sdk;

import android.app.Application;

import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;

/**
 * Stand-in for the Xiaomi game SDK's application, for tests and tries: not Xiaomi's code. It sets
 * the SDK up with the app info that the subclass's SDK_Init gives.
 */
public abstract class MiGameSDKApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		MiCommplatform.init(this, SDK_Init());
	}

	public abstract MiAppInfo SDK_Init();
}
