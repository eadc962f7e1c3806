/*
 * Application subclass for the Xiaomi game SDK: onCreate only defers to the SDK base class, and
 * SDK_Init builds an online-type MiAppInfo, keeps it in the static miAppInfo and returns it.
 */
package com.beldelin.platform.android.gamecenter.xiaomi;

import com.xiaomi.gamecenter.sdk.MiGameSDKApplication;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiGameType;

/**
 * 小米Application初始化类
 *
 */
public class XiaomiApp extends MiGameSDKApplication {

	private static final String TAG = "com.beldelin.platform.android.gamecenter.xiaomi.XiaomiApp";
	
	public static MiAppInfo miAppInfo;

	@Override
	public void onCreate() {
		super.onCreate();
	}
	
	public MiAppInfo SDK_Init(){
		miAppInfo = new MiAppInfo();
		miAppInfo.setAppType(MiGameType.online);
		return miAppInfo;
	}
	
}
