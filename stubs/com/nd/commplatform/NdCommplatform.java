package com.nd.commplatform;

import android.content.Context;

import com.nd.commplatform.entry.NdAppInfo;

/**
 * Stand-in for the 91 SDK's platform, for tests and tries: not 91's code. No screen is drawn. A
 * login needs initial() first and answers a user derived from the app id; the version check
 * answers 0 with no update (0).
 */
public class NdCommplatform {
	public static final int LOGIN_FAILED = -102;

	/** Test control: the code that the next logins answer. */
	public static int loginCode = 0;
	/** What the SDK last opened (a payment, the platform centre), for tests to read. */
	public static String lastRequest;

	private static final NdCommplatform instance = new NdCommplatform();
	private NdAppInfo appInfo;
	private String sessionId;
	private String loginUin;

	public static NdCommplatform getInstance() {
		return instance;
	}

	public void ndSetDebugMode(int mode) {
	}

	public void initial(int flag, NdAppInfo info) {
		appInfo = info;
	}

	public void ndSetScreenOrientation(int orientation) {
	}

	public void ndLogin(Context context, NdMiscCallbackListener.OnLoginProcessListener listener) {
		if (appInfo == null || loginCode != 0) {
			listener.finishLoginProcess(appInfo == null ? LOGIN_FAILED : loginCode);
			return;
		}
		loginUin = "91" + appInfo.getAppId();
		sessionId = Integer.toHexString((loginUin + appInfo.getAppKey() + System.nanoTime()).hashCode());
		listener.finishLoginProcess(0);
	}

	public String getSessionId() {
		return sessionId;
	}

	public String getLoginUin() {
		return loginUin;
	}

	/** Opens the 91 coin payment for the order; nothing is paid here. */
	public int ndUniPayForCoin(String orderId, int rechargeType, String description, Context context) {
		lastRequest = "pay:" + orderId;
		return 0;
	}

	public void ndEnterPlatform(int flag, Context context) {
		lastRequest = "platform";
	}

	public void ndAppVersionUpdate(Context context, NdCallbackListener<Integer> callback) {
		callback.callback(0, 0);
	}
}
