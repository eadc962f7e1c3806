package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.content.Context;

import com.xiaomi.gamecenter.sdk.entry.CardBuyInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfoOnline;

/**
 * Stand-in for the Xiaomi game SDK, for tests and tries: not Xiaomi's code. No screen is drawn. A
 * login answers a user derived from the app id; payments answer cancelled (-18004 online, -18003
 * by card) unless a test calls setPaid(true).
 */
public class MiCommplatform {
	public static final int LOGIN_FAILED = -102;

	/** Test control: the code that the next logins answer. */
	public static int loginCode = 0;
	/** The last card payment asked for, for tests to read. */
	public static CardBuyInfo lastCardBuyInfo;
	private static boolean paid = false;
	private static final MiCommplatform instance = new MiCommplatform();

	private MiAppInfo appInfo;
	private String loginUid;
	private String sessionId;

	public static void init(Context context, MiAppInfo info) {
		instance.appInfo = info;
	}

	public static MiCommplatform getInstance() {
		return instance;
	}

	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	public void miSetDebugMode(boolean debug) {
	}

	public void miLogin(Activity activity, OnLoginProcessListener listener) {
		if (appInfo == null || loginCode != 0) {
			listener.finishLoginProcess(appInfo == null ? LOGIN_FAILED : loginCode);
			return;
		}
		loginUid = "mi" + appInfo.getAppId();
		sessionId = Integer.toHexString((loginUid + appInfo.getAppKey() + System.nanoTime()).hashCode());
		listener.finishLoginProcess(0);
	}

	public String getLoginUid() {
		return loginUid;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void miUniPayOnline(Activity activity, MiBuyInfoOnline info, OnPayProcessListener listener) {
		listener.finishPayProcess(paid ? 0 : -18004);
	}

	public void miCardPay(Activity activity, CardBuyInfo info, OnCardPayProcessListener listener) {
		lastCardBuyInfo = info;
		listener.finishCardPayProcess(paid ? 0 : -18003);
	}
}
