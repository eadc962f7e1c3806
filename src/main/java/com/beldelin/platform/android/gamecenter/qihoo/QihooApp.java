/*
 * Application subclass that starts the Qihoo Matrix payment module in onCreate and releases it in
 * onTerminate. Android only uses it if the manifest names it as the application.
 */
package com.beldelin.platform.android.gamecenter.qihoo;

import android.app.Application;

import com.qihoopay.insdk.matrix.Matrix;

public class QihooApp extends Application{


	private static final String TAG = QihooApp.class.getName();
	@Override
	public void onCreate() {
		// 初始化支付接口(Matrix)
		Matrix.init(this);
	}

	@Override
	public void onTerminate() {
		// 支付回收
		Matrix.onDestroy();
	}
}
