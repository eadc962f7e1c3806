/*
 * Static client of the platform server, built on shared static state. A channel login check or a
 * device entry sets the current user. Orders, the payment page and purchase reports then send that
 * user, SERVER_ID and PAY_PARTENERS_ORDER_ID as they are at the time of the call, so a login must
 * come first or user_id goes out empty. request runs call on a new thread, call turns every
 * failure into a code -1 answer, and deliver hands code, msg and data to the listener on the main
 * thread. A store purchase gets a BillingListener from reportWhenPaid, reports through report
 * (which first resends reports kept in the preferences of lastContext) and ends in purchaseClose,
 * which tells the listener stored by purchase at most once.
 */
package com.beldelin.platform.android;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.beldelin.platform.android.tstore.TStoreActivity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import stub.billing.AlipayBilling;
import stub.billing.BillingListener;
import stub.billing.GooglePlayBilling;
import stub.billing.KtBilling;
import stub.billing.TwMobileBilling;

/**
 * The Beldelin platform client: login check of channel users, account entry, orders, the web
 * payment dialog and purchase reports. Requests go to the platform server off the main thread;
 * every listener is called on the main thread. An answer is {"code":0,"msg":"","data":{...}}, 0
 * meaning success.
 */
public class Beldelin {
    private static final String TAG = "com.beldelin.platform.android.Beldelin";
    /**
     * Name of the preferences file where saveUnfinishedPurchase keeps failed reports, one entry
     * per transaction id.
     */
    private static final String UNFINISHED_PURCHASES = "beldelin_unfinished_purchases";

    public interface RegistListener {
        void onComplete(int retCode, String retMsg, BeldelinUserEntity user);
    }

    public interface LoginListener {
        void onComplete(int retCode, String retMsg, BeldelinUserEntity user);
    }

    public interface GetOrderListener {
        void onComplete(int retCode, String retMsg, BeldelinDataEntity dataEntity);
    }

    public interface PurchaseListener {
        void onComplete(int retCode, String retMsg);
    }

    public interface PurchaseDialogListener {
        void onComplete(int retCode, String retMsg);
    }

    /** The platform server; this machine unless the game calls setServerUrl. */
    public static String SERVER_URL = "http://localhost:18080";
    /**
     * Built from SERVER_URL once, when the class loads; setServerUrl rebuilds it, so assigning
     * SERVER_URL directly leaves this on the old server.
     */
    public static String QIHOO_360_PAYMENT_INTERFACE = SERVER_URL + "/pay/notify/360";

    /**
     * Set only by a successful thirdPartyLogin or entrance; while it is null, userId sends an
     * empty user_id.
     */
    public static BeldelinUserEntity BELDELIN_USER_ENTITY = null;
    /** The channel data that the platform answered at the last login check, as JSON text. */
    public static String THIRD_PARTY_INFO_DATA = null;
    /** The game server; the game sets it. */
    public static String SERVER_ID = "";
    /**
     * purchase overwrites it, and reportWhenPaid copies it when its listener is made, so changing
     * it later doesn't alter a pending report.
     */
    public static String PAY_PARTENERS_ORDER_ID = "";

    /** Back key in the payment dialog: title, close, stay. */
    public static String NOTICE_LANAGE_1 = "确定要关闭支付页面吗？";
    public static String NOTICE_LANAGE_2 = "关闭";
    public static String NOTICE_LANAGE_3 = "继续支付";

    /** The last Context that Beldelin got; unfinished purchase reports are kept in its preferences. */
    private static Context lastContext;
    /**
     * Listener of the open payment dialog; purchaseClose takes and clears it, which is why a
     * second close tells nobody.
     */
    private static PurchaseDialogListener purchaseDialogListener;

    /**
     * Carries call's JSON to the public listeners; data is null when the answer has no data
     * object, and callers read it only when retCode is 0.
     */
    private interface Answer {
        void onAnswer(int retCode, String retMsg, JSONObject data);
    }

    public static void setServerUrl(String serverUrl) {
        SERVER_URL = serverUrl;
        QIHOO_360_PAYMENT_INTERFACE = serverUrl + "/pay/notify/360";
    }

    public static void setPartenersOrderId(String partenersOrderId) {
        PAY_PARTENERS_ORDER_ID = partenersOrderId;
    }

    /**
     * Asks the platform to check a channel login; on success the platform user and the channel data
     * are kept.
     */
    public static void thirdPartyLogin(Context context, String checkSign,
            String gameMarket, boolean isDebug, final RegistListener registListener) {
        // Every entry point that takes a Context refreshes lastContext, whose preferences hold the
        // kept reports.
        remember(context);
        // The isDebug flag of a login switches logd for the whole library, not just this call.
        BeldelinUtil.DEBUG = isDebug;
        request(new Answer() {
            @Override
            public void onAnswer(int retCode, String retMsg, JSONObject data) {
                if (retCode == 0) {
                    BELDELIN_USER_ENTITY = user(data);
                    // A failed check leaves the user and channel data of an earlier login in
                    // place; only the listener gets null.
                    THIRD_PARTY_INFO_DATA = data.optString("third_party_info");
                }
                registListener.onComplete(retCode, retMsg,
                        retCode == 0 ? BELDELIN_USER_ENTITY : null);
            }
        }, "/login/check", "market", gameMarket, "check", checkSign);
    }

    /** Enters the platform account of this device, for a game without a channel account. */
    public static void entrance(Context context, final LoginListener loginListener) {
        remember(context);
        // getDeviceId needs the READ_PHONE_STATE permission; its value is sent as the device field
        // of /entrance.
        String device = ((TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        request(new Answer() {
            @Override
            public void onAnswer(int retCode, String retMsg, JSONObject data) {
                if (retCode == 0) {
                    BELDELIN_USER_ENTITY = user(data);
                }
                loginListener.onComplete(retCode, retMsg,
                        retCode == 0 ? BELDELIN_USER_ENTITY : null);
            }
        }, "/entrance", "device", device);
    }

    /** Asks the platform for an order of the current user; its data holds order_id. */
    public static void getOrder(String gameMarket, final GetOrderListener listener) {
        // user_id, SERVER_ID and PAY_PARTENERS_ORDER_ID are read now, so set them before asking
        // for an order.
        request(new Answer() {
            @Override
            public void onAnswer(int retCode, String retMsg, JSONObject data) {
                // The whole data object is handed over as text; the listener parses order_id out
                // of it.
                listener.onComplete(retCode, retMsg, retCode == 0
                        ? new BeldelinDataEntity(data.toString()) : null);
            }
        }, "/order", "market", gameMarket, "user_id", userId(), "server_id", SERVER_ID,
                "partners_order_id", PAY_PARTENERS_ORDER_ID);
    }

    /** What a channel carries back to the platform with a payment. */
    public static String getPurchaseCustomData() {
        // Entries lack their outer quotes, which listToJson adds: with user 42, server s1 and
        // order p-1 the result is {"user_id":"42","server_id":"s1","partners_order_id":"p-1"}.
        List<String> list = new ArrayList<String>();
        list.add("user_id\":\"" + userId());
        list.add("server_id\":\"" + SERVER_ID);
        list.add("partners_order_id\":\"" + PAY_PARTENERS_ORDER_ID);
        return BeldelinUtil.listToJson(list);
    }

    /** Opens the platform's payment page; purchaseClose tells the listener when it is done. */
    public static void purchase(Context context, String partnersOrderId,
            PurchaseDialogListener listener) {
        remember(context);
        // The order id is stored first, so a store purchase started afterwards reports it; a
        // listener still waiting from an earlier purchase is replaced and never told.
        setPartenersOrderId(partnersOrderId);
        purchaseDialogListener = listener;
        // Each query value is URL-encoded: with user u1, server s1 and order p-77 the page is
        // SERVER_URL/pay?user_id=u1&server_id=s1&partners_order_id=p-77.
        new BeldeLinDialog(context, SERVER_URL + "/pay?user_id=" + encode(userId())
                + "&server_id=" + encode(SERVER_ID) + "&partners_order_id="
                + encode(partnersOrderId)).show();
    }

    /** Ends the purchase that purchase started: its listener is told once, on the main thread. */
    public static void purchaseClose(final String where) {
        // Reading and clearing the field before posting lets repeated closes, such as the dialog's
        // and a store's, reach the listener only once; the code is always 0, and where becomes the
        // message, for example "googleplay unpaid".
        final PurchaseDialogListener listener = purchaseDialogListener;
        purchaseDialogListener = null;
        BeldelinUtil.logd(TAG, ":purchaseClose:" + where);
        if (listener != null) {
            onMain(new Runnable() {
                @Override
                public void run() {
                    listener.onComplete(0, where);
                }
            });
        }
    }

    public static void tStorePurchase(Context context, String appId, String goodsId) {
        remember(context);
        // appId and goodsId reach TStoreActivity as extras; no listener or report is set up here.
        Intent intent = new Intent(context, TStoreActivity.class);
        intent.putExtra("appId", appId);
        intent.putExtra("goodsId", goodsId);
        context.startActivity(intent);
    }

    public static void googlePlayPurchase(Context context, String googleId) {
        remember(context);
        // The listener is made before the store call, so it captures the current order id; Google
        // Play reports carry an empty app_id.
        GooglePlayBilling.purchase(context, googleId,
                reportWhenPaid("googleplay", "", googleId));
    }

    public static void kTPurchase(Context context, String appId, String goodsId) {
        remember(context);
        KtBilling.purchase(context, appId, goodsId, reportWhenPaid("kt", appId, goodsId));
    }

    public static void twMobilePurchase(Context context, String goodsId) {
        remember(context);
        TwMobileBilling.purchase(context, goodsId,
                reportWhenPaid("twmobile", "", goodsId));
    }

    public static void alipayPurchase(Context context, String goodsName, String price) {
        remember(context);
        // The goods name is reported as goods_id; the price is not part of the report.
        AlipayBilling.pay(context, goodsName, price,
                reportWhenPaid("alipay", "", goodsName));
    }

    /** Reports a paid T store order to the platform. */
    public static void tStorePurchasePlatForm(String appId, String goodsId, String tid,
            String partnersOrderId, final PurchaseListener listener) {
        // The parameters are built on the caller's thread, which fixes user, server and order at
        // this moment; report then runs on a new thread because it makes network calls.
        final String[] params = reportParams("tstore", appId, goodsId, tid, partnersOrderId);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A failed report only reaches the listener here; keeping it for a later resend
                // needs a separate doSaveUnFinishedTStroePurchase call.
                deliver(new Answer() {
                    @Override
                    public void onAnswer(int retCode, String retMsg, JSONObject data) {
                        listener.onComplete(retCode, retMsg);
                    }
                }, report(params));
            }
        }).start();
    }

    /** Keeps a report that failed; it is sent again with the next report. */
    public static void doSaveUnFinishedTStroePurchase(String appId, String goodsId,
            String tid, String partnersOrderId) {
        // The entry is keyed by tid, so saving the same tid again replaces the earlier one.
        saveUnfinishedPurchase(reportParams("tstore", appId, goodsId, tid, partnersOrderId));
    }

    /**
     * Reports a store's paid answer like a T store order, keeping it when the report fails, then
     * ends the purchase.
     */
    private static BillingListener reportWhenPaid(final String market, final String appId,
            final String goodsId) {
        // Copied when the store call starts, so the report names the order this purchase was
        // opened for, even if the field changes before the store answers.
        final String partnersOrderId = PAY_PARTENERS_ORDER_ID;
        return new BillingListener() {
            @Override
            public void onResult(boolean paid, String transactionId) {
                // An unpaid answer sends no report and closes with the market name plus " unpaid".
                if (!paid) {
                    purchaseClose(market + " unpaid");
                    return;
                }
                final String[] params = reportParams(market, appId, goodsId, transactionId,
                        partnersOrderId);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // A missing or non-zero code, including call's -1 for an unreachable
                        // server, keeps the report for the next one; either way the purchase is
                        // closed afterwards.
                        if (report(params).optInt("code", -1) == 0) {
                            BeldelinToastUtil.showMessage(lastContext, "Pay Success.");
                        } else {
                            saveUnfinishedPurchase(params);
                        }
                        purchaseClose(market);
                    }
                }).start();
            }
        };
    }

    /** Sends the kept reports again, then this one; not on the main thread. */
    private static JSONObject report(String[] params) {
        // Kept reports go out first, each as its own blocking call, so one report can mean several
        // network calls.
        resendUnfinishedPurchases();
        return call("/purchase/report", params);
    }

    private static String[] reportParams(String market, String appId, String goodsId,
            String tid, String partnersOrderId) {
        // Keep this order: saveUnfinishedPurchase uses params[7], the tid value, as its key.
        return new String[] { "market", market, "app_id", appId, "goods_id", goodsId,
                "tid", tid, "partners_order_id", partnersOrderId, "user_id", userId(),
                "server_id", SERVER_ID };
    }

    private static SharedPreferences unfinishedPurchases() {
        return lastContext.getSharedPreferences(UNFINISHED_PURCHASES, Context.MODE_PRIVATE);
    }

    private static void saveUnfinishedPurchase(String[] params) {
        // Stores the whole name/value array as JSON array text, so resendUnfinishedPurchases can
        // rebuild the same form; commit writes before returning.
        unfinishedPurchases().edit()
                .putString(params[7], new JSONArray(Arrays.asList(params)).toString())
                .commit();
    }

    /** Sends the kept reports again; each one the platform accepts is dropped. */
    private static void resendUnfinishedPurchases() {
        // Before any Context has been seen there are no preferences to read, so nothing is resent.
        if (lastContext == null) {
            return;
        }
        SharedPreferences preferences = unfinishedPurchases();
        for (Map.Entry<String, ?> kept : preferences.getAll().entrySet()) {
            try {
                // An entry that doesn't parse is logged and left in place, and the loop goes on
                // with the others.
                JSONArray saved = new JSONArray((String) kept.getValue());
                String[] params = new String[saved.length()];
                for (int i = 0; i < params.length; i++) {
                    params[i] = saved.getString(i);
                }
                // Entries the platform still refuses stay for the next report.
                if (call("/purchase/report", params).optInt("code", -1) == 0) {
                    preferences.edit().remove(kept.getKey()).commit();
                }
            } catch (JSONException e) {
                BeldelinUtil.logd(TAG, ":resendUnfinishedPurchases:" + e.getMessage());
            }
        }
    }

    private static void remember(Context context) {
        // The application context is kept rather than the activity, since the static field
        // outlives any one screen.
        lastContext = context.getApplicationContext();
    }

    private static String userId() {
        // Returns an empty string rather than null, so forms and the page URL always carry a
        // user_id value.
        return BELDELIN_USER_ENTITY == null ? "" : BELDELIN_USER_ENTITY.getUserId();
    }

    private static BeldelinUserEntity user(JSONObject data) {
        // optString yields empty strings when user_id or uname is missing.
        return new BeldelinUserEntity(data.optString("user_id"), data.optString("uname"));
    }

    private static void request(final Answer answer, final String path,
            final String... params) {
        // Each request gets its own thread, so answers to different requests may arrive in any
        // order.
        new Thread(new Runnable() {
            @Override
            public void run() {
                deliver(answer, call(path, params));
            }
        }).start();
    }

    /**
     * call always returns an object; a missing code counts as -1, and a missing data object as
     * null.
     */
    private static void deliver(final Answer answer, final JSONObject json) {
        onMain(new Runnable() {
            @Override
            public void run() {
                answer.onAnswer(json.optInt("code", -1), json.optString("msg"),
                        json.optJSONObject("data"));
            }
        });
    }

    private static void onMain(Runnable runnable) {
        // Posted even when already on the main thread, so the listener runs after the current
        // main-thread work; the tests get it to run by idling the main looper.
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * Posts a form of name and value pairs to the platform server and returns its answer, or an
     * answer with code -1 when the server cannot be reached.
     */
    private static JSONObject call(String path, String... params) {
        try {
            StringBuilder form = new StringBuilder();
            // params alternate name and value: market, uc, check, {...} gives
            // market=uc&check=%7B... . An odd count throws inside the try and becomes the -1
            // answer.
            for (int i = 0; i < params.length; i += 2) {
                form.append(i == 0 ? "" : "&").append(params[i]).append("=")
                        .append(encode(params[i + 1]));
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(SERVER_URL + path)
                    .openConnection();
            // Connect and read each give up after 15 seconds; a timeout lands in the catch like
            // any other failure.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            // Enabling output makes HttpURLConnection send a POST with the form as its body.
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
            // getInputStream throws for HTTP error statuses, so a 4xx or 5xx answer also becomes
            // code -1.
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0;) {
                body.write(buffer, 0, n);
            }
            in.close();
            connection.disconnect();
            // A body that isn't a JSON object throws JSONException, which also becomes the -1
            // answer.
            return BeldelinUtil.parseJson(body.toString("UTF-8"));
        } catch (Exception e) {
            BeldelinUtil.logd(TAG, ":call:" + path + ":" + e);
            // Has the same code and msg shape as a server answer, with no data.
            Map<String, Object> failure = new HashMap<String, Object>();
            failure.put("code", -1);
            failure.put("msg", "网络错误，请稍后再试");
            return new JSONObject(failure);
        }
    }

    private static String encode(String value) {
        try {
            // null is sent as an empty value; UTF-8 is a charset Java always provides, so the
            // catch does not run in practice.
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
