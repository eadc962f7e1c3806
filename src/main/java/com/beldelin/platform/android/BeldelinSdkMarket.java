/*
 * Routes login, payment and user-center calls to per-store wrapper classes from one static facade.
 * Most purchase methods share one flow. They store the caller's partnersOrderId in Beldelin, call
 * Beldelin.getOrder with a channel tag, read "order_id" from the returned data, then post the
 * store's purchase call to the UI thread of the context, which must be an Activity. A nonzero
 * retCode shows retMsg as a toast, and a JSON failure shows a fixed toast. The two _QIHOO fields
 * are shared state: qihooPruchase fills them from Beldelin.THIRD_PARTY_INFO_DATA and its runnable
 * reads them later.
 */
package com.beldelin.platform.android;

import android.app.Activity;
import android.content.Context;

import com.beldelin.platform.android.gamecenter.downjoy.DownjoySdk;
import com.beldelin.platform.android.gamecenter.downjoy.DownjoySdkV12;
import com.beldelin.platform.android.gamecenter.nd91.Nd91Sdk;
import com.beldelin.platform.android.gamecenter.onemobile.OneMobileSdk;
import com.beldelin.platform.android.gamecenter.qihoo.QihooSdk;
import com.beldelin.platform.android.gamecenter.uc.UCSdk;
import com.beldelin.platform.android.gamecenter.xiaomi.XiaomiApp;
import com.beldelin.platform.android.gamecenter.xiaomi.XiaomiSdk;
import com.nd.commplatform.NdCallbackListener;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BeldelinSdkMarket {
    @SuppressWarnings("unused")
    private static final String TAG = "com.beldelin.platform.android."
            + "BeldelinSdkMarket";
    /**
     * Written only by qihooPruchase from the "sid" and "access_token" keys. If that parse fails,
     * they keep their previous values, or these empty strings.
     */
    public static String _QIHOO_USER_ID = "";
    public static String _QIHOO_ACCESS_TOKEN = "";

    /**
     * DJOY
     * 
     * @param: @param context
     * @param: @param djoyAppId
     * @param: @param djoyAppKey
     * @param: @param isDebug
     * @return: void
     */
    public static void dJoyLogin(Context context, String djoyAppId,
            String djoyAppKey, boolean isDebug,
            Beldelin.RegistListener registListener) {
        // dJoyLogin and dJoyPurchase go through DownjoySdkV12, while downJoyLogin and
        // downJoyPurchase go through DownjoySdk, so login and purchase should come from the same
        // pair.
        DownjoySdkV12.login(context, djoyAppId, djoyAppKey, isDebug,
                registListener);
    }

    /**
     * DJOY PAY
     * 
     * @param: @param context
     * @param: @param gameId
     * @param: @param serverId
     * @param: @param mId
     * @param: @param mKey
     * @param: @param partnersOrderId
     * @return: void
     */
    public static void dJoyPurchase(final Context context, final String gameId,
            final String serverId, final String mId, final String mKey,
            String partnersOrderId) {
        // The caller's order id is stored in Beldelin's shared state before the order request
        // starts; "djoy" is the channel tag.
        Beldelin.setPartenersOrderId(partnersOrderId);
        Beldelin.getOrder("djoy", new Beldelin.GetOrderListener() {
            @Override
            public void onComplete(int retCode, String retMsg,
                    BeldelinDataEntity dataEntity) {
                // Only retCode 0 counts as success, and any other code shows retMsg unchanged.
                if (retCode == 0) {
                    try {
                        // For data such as {"order_id":"A1"}, orderId becomes "A1". A missing key
                        // makes getString throw JSONException, which falls to the fixed toast
                        // below.
                        JSONObject jsonObject = BeldelinUtil
                                .parseJson(dataEntity.getData());
                        final String orderId = jsonObject.getString("order_id");

                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                DownjoySdkV12.purchase(context, gameId,
                                        serverId, mId, mKey, orderId);
                            }
                        });
                    } catch (JSONException e) {
                        BeldelinToastUtil.showMessage(context, "生成订单失败，请稍后再试");
                    }
                } else {
                    BeldelinToastUtil.showMessage(context, retMsg);
                }
            }
        });
    }

    /**
     * downJoy LOGIN
     * 
     * @param: @param context
     * @param: @param merchantId
     * @param: @param appId
     * @param: @param serverSeqNum
     * @param: @param appKey
     * @param: @param isDebug
     * @return: void
     */
    public static void downJoyLogin(Context context, String merchantId,
            String appId, String serverSeqNum, String appKey, boolean isDebug,
            Beldelin.RegistListener registListener) {
        // Unlike dJoyLogin, this also passes a merchant id and server sequence number.
        DownjoySdk.login(context, merchantId, appId, serverSeqNum, appKey, isDebug,
                registListener);
    }

    /**
     * downJoy USER CENTER
     */
    public static void downJoyUserCenter(Context context) {
        DownjoySdk.userCenter(context);
    }

    /**
     * downJoy PAY
     * 
     * @param: @param context
     * @param: @param money
     * @param: @param productName
     * @param: @param partnersOrderId
     * @return: void
     */
    public static void downJoyPurchase(final Context context, String money,
            String productName, String partnersOrderId) {
        Beldelin.setPartenersOrderId(partnersOrderId);
        // Same flow as dJoyPurchase with channel tag "downjoy"; money and productName are captured
        // unchanged by the runnable.
        Beldelin.getOrder("downjoy", new Beldelin.GetOrderListener() {
            @Override
            public void onComplete(int retCode, String retMsg,
                    BeldelinDataEntity dataEntity) {
                if (retCode == 0) {
                    try {
                        JSONObject jsonObject = BeldelinUtil
                                .parseJson(dataEntity.getData());
                        final String orderId = jsonObject.getString("order_id");
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                DownjoySdk.purchase(context, money, productName,
                                        orderId);
                            }
                        });
                    } catch (JSONException e) {
                        BeldelinToastUtil.showMessage(context, "生成订单失败，请稍后再试");
                    }
                } else {
                    BeldelinToastUtil.showMessage(context, retMsg);
                }
            }
        });
    }

    /**
     * UC SDK LOGIN.
     * 
     * @param: @param context
     * @param: @param ucAppId
     * @param: @param ucGameId
     * @param: @param ucServerId
     * @param: @param isDebug
     * @return: void
     */
    public static void uCLogin(Context context, String ucAppId,
            String ucGameId, String ucServerId, boolean isDebug,
            Beldelin.RegistListener registListener) {
        UCSdk.login(context, ucAppId, ucGameId, ucServerId, isDebug,
                registListener);
    }

    /**
     * UC SDK PAY.
     * 
     * @param: @param context
     * @param: @param partnersOrderId
     * @return: void
     */
    public static void uCpurchase(final Context context,
            String partnersOrderId) {
        Beldelin.setPartenersOrderId(partnersOrderId);
        // No order is requested here. The call goes straight to UCSdk.purchase on the calling
        // thread, with Beldelin's custom purchase data and the fixed "0" and empty-string
        // arguments.
        UCSdk.purchase(context, Beldelin.getPurchaseCustomData(), "0", "0", "",
                "", "");
    }

    /**
     * UC SDK ENTER CENTER.
     * 
     * @param: @param context
     * @return: void
     */
    public static void uCEnterCenter(Context context) {
        UCSdk.enterCenter(context);
    }

    /**
     * UC SDK NOTIFY ROLE CREATED.
     * 
     * @param: @param context
     * @param: @param roleId
     * @param: @param roleName
     * @param: @param serverId
     * @return: void
     */
    public static void uCnotifyRoleCreated(Context context, String roleId,
            String roleName, String serverId) {
        UCSdk.notifyRoleCreated(context, roleId, roleName, serverId);
    }

    /**
     * XIAOMI LOGIN
     * 
     * @param: @param context
     * @param: @param miAppId
     * @param: @param miAppKey
     * @param: @param isDebug
     * @return: void
     */
    public static void xiaoMiLogin(Context context, String miAppId,
            String miAppKey, boolean isDebug,
            Beldelin.RegistListener registListener) {
        // Debug mode and the app id and key are set on the shared Xiaomi objects before login.
        // Integer.valueOf throws NumberFormatException for a non-numeric id, while "12345" becomes
        // 12345. The context must be an Activity.
        MiCommplatform.getInstance().miSetDebugMode(isDebug);
        XiaomiApp.miAppInfo.setAppId(Integer.valueOf(miAppId));
        XiaomiApp.miAppInfo.setAppKey(miAppKey);
        XiaomiSdk.login((Activity) context, miAppId, isDebug, registListener);
    }

    /**
     * XIAOMI PAY
     */
    public static void xiaoMiPurchase(final Context context,
            final Integer miAmount, String partnersOrderId) {
        Beldelin.setPartenersOrderId(partnersOrderId);
        // Same flow with channel tag "xiaomi"; the order id, Beldelin's custom purchase data and
        // miAmount are passed to XiaomiSdk.purchase.
        Beldelin.getOrder("xiaomi", new Beldelin.GetOrderListener() {
            @Override
            public void onComplete(int retCode, String retMsg,
                    BeldelinDataEntity dataEntity) {
                if (retCode == 0) {
                    try {
                        JSONObject jsonObject = BeldelinUtil
                                .parseJson(dataEntity.getData());
                        final String orderId = jsonObject.getString("order_id");

                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                XiaomiSdk.purchase((Activity) context, orderId,
                                        Beldelin.getPurchaseCustomData(),
                                        miAmount);
                            }
                        });
                    } catch (JSONException e) {
                        BeldelinToastUtil.showMessage(context, "生成订单失败，请稍后再试");
                    }
                } else {
                    BeldelinToastUtil.showMessage(context, retMsg);
                }
            }
        });

    }

    public static void xiaoMiCardPurchase(final Context context,
            String partnersOrderId) {
        Beldelin.setPartenersOrderId(partnersOrderId);
        // Uses the same "xiaomi" tag as xiaoMiPurchase but passes no amount and calls purchaseCard
        // instead.
        Beldelin.getOrder("xiaomi", new Beldelin.GetOrderListener() {
            @Override
            public void onComplete(int retCode, String retMsg,
                    BeldelinDataEntity dataEntity) {
                if (retCode == 0) {
                    try {
                        JSONObject jsonObject = BeldelinUtil
                                .parseJson(dataEntity.getData());
                        final String orderId = jsonObject.getString("order_id");

                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                XiaomiSdk.purchaseCard((Activity) context, orderId,
                                        Beldelin.getPurchaseCustomData());
                            }
                        });
                    } catch (JSONException e) {
                        BeldelinToastUtil.showMessage(context, "生成订单失败，请稍后再试");
                    }
                } else {
                    BeldelinToastUtil.showMessage(context, retMsg);
                }
            }
        });
    }

    /**
     * @param: @param context
     * @param: @param nd91AppId
     * @param: @param nd91AppKey
     * @param: @param isDebug
     * @return: void
     * @title: NDInit
     */
    public static void nD91Init(Context context, String nd91AppId,
            String nd91AppKey, boolean isDebug) {
        Nd91Sdk.init(context, nd91AppId, nd91AppKey, isDebug);
    }

    /**
     * @param: @param context
     * @param: @param nd91AppId
     * @param: @param isDebug
     * @return: void
     * @title: NDLogin
     */
    public static void nD91Login(Context context, String nd91AppId,
            boolean isDebug, Beldelin.RegistListener registListener) {
        Nd91Sdk.login(context, nd91AppId, isDebug, registListener);
    }

    /**
     * @param: @param context
     * @param: @param partnersOrderId
     * @return: void
     * @title: NDPurchase
     */
    public static void nD91Purchase(final Context context,
            String partnersOrderId) {
        Beldelin.setPartenersOrderId(partnersOrderId);
        // Same flow with channel tag "91"; only the order id is passed to Nd91Sdk.purchase.
        Beldelin.getOrder("91", new Beldelin.GetOrderListener() {
            @Override
            public void onComplete(int retCode, String retMsg,
                    BeldelinDataEntity dataEntity) {
                if (retCode == 0) {
                    try {
                        JSONObject jsonObject = BeldelinUtil
                                .parseJson(dataEntity.getData());
                        final String orderId = jsonObject.getString("order_id");
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Nd91Sdk.purchase(context, orderId);
                            }
                        });
                    } catch (JSONException e) {
                        BeldelinToastUtil.showMessage(context, "生成订单失败，请稍后再试");
                    }
                } else {
                    BeldelinToastUtil.showMessage(context, retMsg);
                }
            }
        });

    }

    /**
     * @param: @param context
     * @return: void
     * @title: NDEnterCenter
     */
    public static void nD91EnterCenter(Context context) {
        Nd91Sdk.enterCenter(context);
    }

    /**
     * @param: @param context
     * @param: @param ndCallbackListener
     * @return: void
     * @title: NDcheckVersion
     */
    public static void nD91checkVersion(Context context,
            NdCallbackListener<Integer> ndCallbackListener) {
        // This overload lets the caller receive the version check result; the one below passes no
        // listener.
        Nd91Sdk.checkVersion(context, ndCallbackListener);
    }

    /**
     * @param: @param context
     * @return: void
     * @title: NDcheckVersion
     */
    public static void nD91checkVersion(Context context) {
        Nd91Sdk.checkVersion(context);
    }

    /**
     * QIHOO SDK LOGIN.
     * 
     * @param: @param context
     * @param: @param isLandscape
     * @param: @param isBgTransparent
     * @return: void
     */
    public static void qihooLogin(Context context, boolean isLandscape,
            boolean isBgTransparent) {
        // Opens the SDK login only; qihooLoginCheck is the separate step that sends an app id and
        // token to Beldelin.thirdPartyLogin.
        QihooSdk.login(context, isLandscape, isBgTransparent);
    }

    /**
     * QIHOO SDK CHECK LOGIN.
     * 
     * @param: @param context
     * @param: @param qihooAppId
     * @param: @param qihooToken
     * @param: @param isDebug
     * @return: void
     */
    public static void qihooLoginCheck(Context context, String qihooAppId,
            String qihooToken, boolean isDebug,
            Beldelin.RegistListener registListener) {
        // Each entry carries only the inner key-quote-colon-quote part. For qihooAppId "100" the
        // first entry reads appid":"100, and BeldelinUtil.listToJson must add the remaining quotes
        // and braces.
        List<String> list = new ArrayList<String>();
        list.add("appid\":\"" + qihooAppId);
        list.add("token\":\"" + qihooToken);
        String checkSign = BeldelinUtil.listToJson(list);
        Beldelin.thirdPartyLogin(context, checkSign, "360", isDebug,
                registListener);
    }

    /**
     * QIHOO SDK PAY.
     * 
     * @param: @param context
     * @param: @param productName
     * @param: @param appName
     * @param: @param uiRate
     * @param: @param isLandscape
     * @param: @param partnersOrderId
     * @return: void
     */
    public static void qihooPruchase(final Context context,
            String productName, String appName, final String uiRate,
            final boolean isLandscape, String partnersOrderId) {
        // Without both a logged-in Beldelin user and stored third-party data, this method does
        // nothing: no toast, no order and no callback.
        if (Beldelin.BELDELIN_USER_ENTITY != null
                && Beldelin.THIRD_PARTY_INFO_DATA != null) {
            // These are read now, before the request, so the runnable uses the user as of this
            // call.
            final String notifyUri = Beldelin.QIHOO_360_PAYMENT_INTERFACE;
            final String appUserId = Beldelin.BELDELIN_USER_ENTITY.getUserId();
            final String appUserName = Beldelin.BELDELIN_USER_ENTITY.getUname();
            // A parse failure shows a toast but does not return, so the order request below still
            // runs with whatever _QIHOO values are already set.
            try {
                JSONObject jsonObject = BeldelinUtil
                        .parseJson(Beldelin.THIRD_PARTY_INFO_DATA);
                _QIHOO_USER_ID = jsonObject.getString("sid");
                _QIHOO_ACCESS_TOKEN = jsonObject.getString("access_token");
            } catch (JSONException e) {
                BeldelinToastUtil.showMessage(context, "生成订单失败，请重试");
            }

            Beldelin.setPartenersOrderId(partnersOrderId);

            // Same flow with channel tag "360"; the runnable reads the _QIHOO fields when it runs,
            // not when it was posted.
            Beldelin.getOrder("360", new Beldelin.GetOrderListener() {
                @Override
                public void onComplete(int retCode, String retMsg,
                        BeldelinDataEntity dataEntity) {

                    if (retCode == 0) {
                        try {
                            JSONObject jsonObject = BeldelinUtil
                                    .parseJson(dataEntity.getData());
                            final String orderId = jsonObject
                                    .getString("order_id");

                            ((Activity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    QihooSdk.pruchase(context, productName,
                                            notifyUri, appName, appUserName,
                                            appUserId, orderId, uiRate,
                                            BeldelinSdkMarket._QIHOO_USER_ID,
                                            BeldelinSdkMarket._QIHOO_ACCESS_TOKEN,
                                            isLandscape);
                                }
                            });
                        } catch (JSONException e) {
                            BeldelinToastUtil.showMessage(context, "生成订单失败，请稍后再试");
                        }
                    } else {
                        BeldelinToastUtil.showMessage(context, retMsg);
                    }
                }
            });

        }
    }

    public static void OneMobileLogin(Context context,
            Beldelin.LoginListener loginListener) {
        // Takes a Beldelin.LoginListener, where the other logins take a RegistListener.
        OneMobileSdk.entrance(context, loginListener);
    }

    public static void OneMobilePurchase(final Context context,
            String partnersOrderId) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                OneMobileSdk.purchase(context, partnersOrderId);
            }
        });
    }
}
