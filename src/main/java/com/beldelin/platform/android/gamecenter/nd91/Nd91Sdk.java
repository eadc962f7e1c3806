/*
 * Adapts the 91 (NdCommplatform) SDK for app setup, login, coin payment, the platform center and
 * version checks. All calls go through the SDK singleton that init sets up with the app id, key
 * and context. login turns the SDK's result code into either a Beldelin.thirdPartyLogin call under
 * the platform name "91" or a -101 failure sent to the listener.
 */
package com.beldelin.platform.android.gamecenter.nd91;

import android.content.Context;

import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinUtil;
import com.nd.commplatform.NdCallbackListener;
import com.nd.commplatform.NdCommplatform;
import com.nd.commplatform.NdMiscCallbackListener;
import com.nd.commplatform.entry.NdAppInfo;

import java.util.ArrayList;
import java.util.List;

public class Nd91Sdk {
	private static final String TAG = Nd91Sdk.class.getName();
	
	/**
	 * _91appid must be a decimal integer string, or parseInt throws NumberFormatException before
	 * the SDK is set up.
	 */
	public static void init(Context context, String _91appid, String _91appkey, boolean debug) {
		// Debug mode is set before initial so that it is already in place when initialisation
		// runs.
		if (debug) {
			NdCommplatform.getInstance().ndSetDebugMode(0);
		}
		NdAppInfo appInfo = new NdAppInfo();
		appInfo.setAppId(Integer.parseInt(_91appid));
		appInfo.setAppKey(_91appkey);
		appInfo.setCtx(context);
		NdCommplatform.getInstance().initial(0, appInfo);
		// 设置屏幕方向
		NdCommplatform.getInstance()
				.ndSetScreenOrientation(1);
	}
	
	public static void login(final Context context, final String _91appid, final boolean debug, final Beldelin.RegistListener listener) {
		NdCommplatform.getInstance().ndLogin(context,
                // 设置登录的监听器
                new NdMiscCallbackListener.OnLoginProcessListener() {
                        @Override
                        public void finishLoginProcess(int code) {
                                // Only code 0 counts as success. Cancel (-12), failure (-102) and
                                // any other code all reach the listener as -101, and only the
                                // message tells cancel apart from failure.
                                switch (code) {
                                case 0:   // 登录成功
                                        // The session id fills the token field and the login uin
                                        // fills the uid field of the check string.
                                        String sessionId = NdCommplatform.getInstance().getSessionId();
                                        String uin = NdCommplatform.getInstance().getLoginUin();

                                        // check to server 把用户信息 sessionId,uin。。等信息传到server
        								List<String> list = new ArrayList<String>();
        								list.add("appid\":\"" + _91appid);
        								list.add("token\":\""+sessionId);
        								list.add("uid\":\""+uin);
        								String checkSign = BeldelinUtil.listToJson(list);

        								Beldelin.thirdPartyLogin(context, checkSign, "91", debug, listener);
        								
                                        break;
                                case -102:         // 登录失败
                                	listener.onComplete(-101, "登录失败", null);
                                        break;
                                case -12:   // 登录取消
                                	listener.onComplete(-101, "取消登录", null);
                                        break;
                                default:
                                	listener.onComplete(-101, "登录失败", null);
                                }
                        }
                });
	}

	/**
	 * The order id is passed with recharge type 0 and a null third argument.
	 */
	public static void purchase(Context context, String orderId) {
		int rechargeType = 0;
		NdCommplatform.getInstance().ndUniPayForCoin(orderId, rechargeType,
				null,context);
	}
	
	public static void enterCenter(Context context) {
		NdCommplatform.getInstance().ndEnterPlatform(0, context);
	}
	
	/**
	 * Lets the caller handle the version-check result.
	 */
	public static void checkVersion(Context context, NdCallbackListener<Integer> cb) {
		NdCommplatform.getInstance().ndAppVersionUpdate(context, cb);
	}
	
	/**
	 * Runs the update check with a callback that reads the version code when ndcode is 0 and does
	 * nothing else, so the caller gets no result.
	 */
	public static void checkVersion(Context context) {
	NdCommplatform.getInstance().ndAppVersionUpdate(context,
		new NdCallbackListener<Integer>() {
			@Override
			public void callback(int ndcode, Integer bundle) {
				// 版本检查结果暂不处理
				switch (ndcode) {
					case 0:
						int versionCode = bundle.intValue();
						break;
					default:
						break;
				}
			}
		});
	}
}
