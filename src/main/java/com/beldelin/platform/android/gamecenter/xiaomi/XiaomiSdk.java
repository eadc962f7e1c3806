/*
 * Forwards Beldelin login and payment requests to the Xiaomi SDK and maps its results back. login
 * turns a successful Xiaomi session into a Beldelin third-party login and translates the other
 * codes for registListener. purchase runs an online payment and reports the outcome only as
 * toasts. purchaseCard hands the order to XiaomiCardPayActivity through intent extras.
 */
package com.beldelin.platform.android.gamecenter.xiaomi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinToastUtil;
import com.beldelin.platform.android.BeldelinUtil;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfoOnline;

import java.util.ArrayList;
import java.util.List;

/**
 * Static bridges from the Beldelin platform to the Xiaomi game SDK: login, online purchase and card
 * purchase.
 */
public class XiaomiSdk {
	
	public static void login(final Activity context, final String appId,final boolean isDebug,final Beldelin.RegistListener registListener){
        MiCommplatform.getInstance().miLogin(context, new OnLoginProcessListener() {
            public void finishLoginProcess(int code) {
                // Xiaomi result codes are translated into Beldelin codes. Any code not listed
                // becomes -101.
                switch (code) {
                case 0:// 登录成功
                    // On success, the SDK's current uid and session id are passed with appId and
                    // the channel name "xiaomi" to Beldelin.thirdPartyLogin, which receives
                    // registListener, so no onComplete is called here on this path.
                    String uid = MiCommplatform.getInstance().getLoginUid();
                    String session = MiCommplatform.getInstance().getSessionId();
                    List<String> list = new ArrayList<String>();
                    // Each entry holds a key and value already joined by the quote-colon-quote
                    // separator, so appId 123 gives appid":"123; listToJson assembles the entries.
                    list.add("appid\":\"" + appId);
                    list.add("token\":\"" + session);
                    list.add("uid\":\"" + uid);
                    String checkSign = BeldelinUtil.listToJson(list);
                    Beldelin.thirdPartyLogin(context, checkSign, "xiaomi", isDebug, registListener);
                    break;
                // Xiaomi -12 becomes Beldelin -103 (cancelled), -106 becomes -102 (the game's own
                // login was chosen) and -102 becomes -104 (failed); the data argument is null in
                // every non-success case.
                case -12:
                    registListener.onComplete(-103, "登录取消", null);
                    break;
                    
                case -106:
                    registListener.onComplete(-102, "用户选择了使用游戏本身的登录接口", null);
                    break;
                    
                case -102:
                    registListener.onComplete(-104, "登录失败", null);
                    break;
                    
                default:
                    registListener.onComplete(-101, "登录失败", null);
                    break;
                }
            }
        });
    }
	
	/*
	 * 在线购买
	 * */
	public static void purchase(final Activity context,String orderId,String customData,Integer miAmount) {
        // miAmount is set as the price via setMiBi, with orderId and customData sent as the order
        // id and user info.
        MiBuyInfoOnline miBuyInfo = new MiBuyInfoOnline();
        miBuyInfo.setCpOrderId(orderId);
        miBuyInfo.setCpUserInfo(customData);
        miBuyInfo.setMiBi(miAmount);
        MiCommplatform.getInstance().miUniPayOnline(context, miBuyInfo, new OnPayProcessListener() {
            public void finishPayProcess(int code) {
                // The result is only shown to the user and nothing is returned to the caller;
                // codes other than 0, -18003 and -18004 show nothing.
                switch (code) {
                    case 0:
                         BeldelinToastUtil.showMessage(context, "购买成功");
                        // 购买成功
                        break;
                    case -18003:
                        // 购买失败
                        BeldelinToastUtil.showMessage(context, "购买失败");
                        break;
                    case -18004:
                        // 购买取消
                        BeldelinToastUtil.showMessage(context, "取消购买");
                        break;
                    default:
                        break;
                }
            }
        });
	}
	
	public static void purchaseCard(final Activity context,String orderId,String customData){
	    // These bundle keys must match the ones XiaomiCardPayActivity reads in onCreate.
	    Bundle bundle = new Bundle();
	    bundle.putString("orderId", orderId);
	    bundle.putString("customData", customData);
	    Intent intent = new Intent(context, XiaomiCardPayActivity.class);
	    intent.putExtras(bundle);
	    context.startActivity(intent);
	}
	
}
