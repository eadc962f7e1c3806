/*
 * Connects the UC game SDK to the platform. A successful UC login becomes a platform login check
 * through Beldelin.thirdPartyLogin. Purchase, user centre and role notice only forward to UC and
 * show their results as toasts or debug logs.
 */
package com.beldelin.platform.android.gamecenter.uc;

import android.content.Context;

import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinToastUtil;
import com.beldelin.platform.android.BeldelinUtil;

import cn.uc.gamesdk.UCGameSdk;

import java.util.ArrayList;
import java.util.List;

/**
 * Static bridges from the Beldelin platform to the UC game SDK: login, purchase, user centre and
 * role notice.
 */
public class UCSdk {
	private static final String TAG = UCSdk.class.getName();

	public static void login(final Context context, final String ucAppId, String ucGameId,
			String ucServerId, final boolean isDebug, final Beldelin.RegistListener registListener) {
		UCGameSdk.login(context, ucAppId, ucGameId, ucServerId, isDebug, new UCGameSdk.Callback() {
			@Override
			public void onResult(int code, String sid) {
				switch (code) {
				// The sign is {"appid":"<ucAppId>","token":"<sid>"}, sent with market uc; the
				// listener then hears from thirdPartyLogin on the main thread.
				case UCGameSdk.SUCCESS:// 登录成功
					List<String> list = new ArrayList<String>();
					list.add("appid\":\"" + ucAppId);
					list.add("token\":\"" + sid);
					String checkSign = BeldelinUtil.listToJson(list);
					Beldelin.thirdPartyLogin(context, checkSign, "uc", isDebug, registListener);
					break;
				case UCGameSdk.CANCEL:
					// Cancel and other failures answer at once with -103 and -101 and no user,
					// without asking the platform.
					registListener.onComplete(-103, "登录取消", null);
					break;
				default:
					registListener.onComplete(-101, "登录失败", null);
					break;
				}
			}
		});
	}

	public static void purchase(final Context context, String customData, String serverId,
			String amount, String roleId, String roleName, String grade) {
		// No platform report is made here: the UC result only shows as a toast, and customData
		// goes to UC as given.
		UCGameSdk.pay(context, customData, serverId, amount, roleId, roleName, grade,
				new UCGameSdk.Callback() {
					@Override
					public void onResult(int code, String orderId) {
						switch (code) {
						case UCGameSdk.SUCCESS:
							BeldelinToastUtil.showMessage(context, "购买成功");
							break;
						case UCGameSdk.CANCEL:
							BeldelinToastUtil.showMessage(context, "取消购买");
							break;
						default:
							BeldelinToastUtil.showMessage(context, "购买失败");
							break;
						}
					}
				});
	}

	public static void enterCenter(Context context) {
		UCGameSdk.enterUserCenter(context, new UCGameSdk.Callback() {
			@Override
			public void onResult(int code, String data) {
				// The user centre result is only logged, and only while DEBUG is on.
				BeldelinUtil.logd(TAG, ":enterCenter:" + code);
			}
		});
	}

	public static void notifyRoleCreated(Context context, String roleId, String roleName,
			String serverId) {
		UCGameSdk.notifyRoleCreated(context, roleId, roleName, serverId);
	}
}
