/*
 * Wraps the Downjoy SDK's login, payment and member-center dialogs in static calls that share one
 * Downjoy instance. login creates that instance, so it must run before purchase or userCenter, and
 * purchase does nothing until it has. A successful login packs the app id, token and Downjoy user
 * id into a check string and passes it to Beldelin.thirdPartyLogin under the platform name
 * "downjoy". Failures go to the same listener as -101 for Downjoy errors and -102 for general
 * errors.
 */
package com.beldelin.platform.android.gamecenter.downjoy;

import android.content.Context;
import android.os.Bundle;

import com.downjoy.error.DownjoyError;
import com.downjoy.net.CallbackListener;
import com.downjoy.net.Downjoy;
import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinUtil;

import java.util.ArrayList;
import java.util.List;

public class DownjoySdk {
	private static final String TAG = DownjoySdk.class.getName();

	/**
	 * Set by login and reused by purchase and userCenter; it stays null until login has been
	 * called.
	 */
	private static Downjoy downjoy = null;
	/**
	 * Holds the dj_mid of the latest successful login; it is empty before any login.
	 */
	private static String _DJ_ID = "";

	public static void login(final Context context,final String merchantId,final String appId,final String serverSeqNum,final String appKey, final boolean isDebug,final Beldelin.RegistListener registListener) {
		downjoy = new Downjoy(merchantId, appId, serverSeqNum, appKey);
		downjoy.openLoginDialog(context, null, new CallbackListener() {

			@Override
			public void onLoginSuccess(Bundle value) {
				String mid = value.getString("dj_mid");
				String token = value.getString("dj_token");

				_DJ_ID = mid;

				// check to server 把用户信息 mid,token。。等信息传到server
				List<String> list = new ArrayList<String>();
				// Each entry already holds the inner quote-colon-quote between key and value, so
				// appId 123 gives appid":"123, and the outer quotes are not added here.
				list.add("appid\":\"" + appId);
				list.add("token\":\""+token);
				list.add("uid\":\""+mid);
				String checkSign = BeldelinUtil.listToJson(list);

				Beldelin.thirdPartyLogin(context, checkSign, "downjoy", isDebug, registListener);
			
			}

			@Override
			public void onLoginError(DownjoyError error) {
				
				String msg = error.getMessage();

				int mErrorCode = error.getMErrorCode();
				String mErrorMessage = error.getMErrorMessage();

				// Wraps the message in colons, so "timeout" becomes ":timeout:".
				registListener.onComplete(-101, ":" + msg + ":", null);
			}

			@Override
			public void onError(Error error) {
				String msg = error.getMessage();
				
				registListener.onComplete(-102, ":" + msg + ":", null);
			}
		});
	}

	public static void purchase(Context context,String money,String productName,
			String extInfo) {
		if (downjoy != null) {
			// The amount string is parsed here, so "6.00" becomes 6.0f, and a non-numeric value
			// throws NumberFormatException before the dialog opens.
			downjoy.openPaymentDialog(context, Float.valueOf(money), productName,
					extInfo, new CallbackListener() {

						@Override
						public void onPaymentSuccess(String orderId) {
						}

						@Override
						public void onPaymentError(DownjoyError error,
								String orderId) {
							int errorCode = error.getMErrorCode();
							String errorMsg = error.getMErrorMessage();
						}

						@Override
						public void onError(Error error) {
						}
					});
		}
	}

	public static void userCenter(Context context) {
		downjoy.openMemberCenterDialog(context, new CallbackListener() {

			@Override
			public void onMemberCenterBack() {
				/* 会员中心返回或关闭后的回调方法 */
			}

			@Override
			public void onMemberCenterError(DownjoyError error) {
				/* 会员中心出错时的回调方法 */
				int errorCode = error.getMErrorCode();
				String errorMsg = error.getMErrorMessage();
			}

			@Override
			public void onError(Error error) {
				/* 会员中心网络出错时的回调方法 */
				String msg = error.getMessage();
			}
		});
	}


}
