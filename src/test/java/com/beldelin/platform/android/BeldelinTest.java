/*
 * Robolectric tests of Beldelin against the local PlatformServer. They cover login checks, device
 * entry, the payment dialog's back key, a page error and the JavaScript bridge, and the report of
 * each store's paid answer, including a resend after the server was unreachable. Each test calls
 * from the game activity, then waits with Told.awaitCall or awaitToast while the server thread
 * answers. PlatformTestCase resets the static Beldelin state before each test, and unpaid resets
 * the billing classes' paid flags after it.
 */
package com.beldelin.platform.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.beldelin.platform.android.tstore.TStoreActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stub.billing.AlipayBilling;
import stub.billing.GooglePlayBilling;
import stub.billing.KtBilling;
import stub.billing.TwMobileBilling;

public class BeldelinTest extends PlatformTestCase {

    /**
     * The paid flags are static, so a test that sets them true would otherwise carry into the next
     * test.
     */
    @After
    public void unpaid() {
        GooglePlayBilling.setPaid(false);
        KtBilling.setPaid(false);
        TwMobileBilling.setPaid(false);
        AlipayBilling.setPaid(false);
    }

    @Test
    public void loginCheckKeepsUserAndChannelData() throws Exception {
        Told told = new Told();
        BeldelinSdkMarket.qihooLoginCheck(game, "2001", "t0ken-360", false, told);

        assertEquals(0, told.awaitCall().code);
        // The test expects the server to answer an id of 360_ plus the hex hashCode of the token,
        // and that same user to become the shared current user.
        assertEquals("360_" + Integer.toHexString("t0ken-360".hashCode()), told.user.getUserId());
        assertEquals(told.user, Beldelin.BELDELIN_USER_ENTITY);
        // THIRD_PARTY_INFO_DATA holds JSON text; it is parsed here to check that the token came
        // back.
        JSONObject info = BeldelinUtil.parseJson(Beldelin.THIRD_PARTY_INFO_DATA);
        assertEquals("t0ken-360", info.getString("access_token"));
    }

    @Test
    public void refusedOrUnreachableLoginCheckGivesNoUser() throws Exception {
        Told refused = new Told();
        // An empty token is expected to be refused; PlatformTestCase cleared the shared user, so
        // it must still be null afterwards.
        BeldelinSdkMarket.qihooLoginCheck(game, "2001", "", false, refused);
        assertNotEquals0(refused.awaitCall());
        assertNull(Beldelin.BELDELIN_USER_ENTITY);

        // With nothing listening on the port, call fails, which must also give a non-zero code and
        // no user.
        Beldelin.setServerUrl("http://localhost:" + closedPort());
        Told unreachable = new Told();
        BeldelinSdkMarket.qihooLoginCheck(game, "2001", "token", false, unreachable);
        assertNotEquals0(unreachable.awaitCall());
    }

    private static void assertNotEquals0(Told told) {
        assertTrue(told.code != 0);
        assertNull(told.user);
    }

    @Test
    public void refusedOrderIsToastedByTheChannel() {
        // Without a login, the order is expected to be refused and toasted by the channel code,
        // with no order reaching the server.
        BeldelinSdkMarket.nD91Purchase(game, "p-1");
        awaitToast("not logged in");
        assertTrue(server.orders().isEmpty());
    }

    @Test
    public void entranceLogsTheDeviceIn() {
        Told told = new Told();
        BeldelinSdkMarket.OneMobileLogin(game, told);

        assertEquals(0, told.awaitCall().code);
        // Entrance ids are expected to start with device_, for the device id that PlatformTestCase
        // sets.
        assertTrue(told.user.getUserId().startsWith("device_"));
        assertEquals(told.user, Beldelin.BELDELIN_USER_ENTITY);
    }

    /**
     * Logs the device in first, so the page URL and the reports carry a user id, then opens the
     * dialog for order p-77 with a Told as its listener.
     */
    private Told openPaymentDialog() {
        Told login = new Told();
        BeldelinSdkMarket.OneMobileLogin(game, login);
        login.awaitCall();
        Told told = new Told();
        Beldelin.purchase(game, "p-77", told);
        return told;
    }

    /**
     * Searches the view tree depth-first for the first WebView and returns null when there is
     * none.
     */
    private static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = webView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static WebView paymentPage() {
        return webView(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    @Test
    public void paymentDialogShowsPageAndBackKeyClosesOnce() {
        Told login = new Told();
        BeldelinSdkMarket.OneMobileLogin(game, login);
        login.awaitCall();
        BeldelinSdkMarket.OneMobilePurchase(game, "p-77");
        // The user, server s1 and order must appear as query values; s1 comes from
        // PlatformTestCase.
        assertEquals("http://localhost:" + server.getPort() + "/pay?user_id=" + login.user.getUserId()
                + "&server_id=s1&partners_order_id=p-77", shadowOf(paymentPage()).getLastLoadedUrl());

        Told told = new Told();
        Beldelin.purchase(game, "p-77", told);
        BeldeLinDialog dialog = (BeldeLinDialog) ShadowDialog.getLatestDialog();
        // A back press answered with the negative button must keep the dialog open; a second one
        // answered with the positive button closes it and tells the listener.
        dialog.onBackPressed();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isShowing());
        dialog.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE)
                .performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        told.awaitCall();
        // A later purchaseClose must not reach the listener that was already told, so calls stays
        // 1.
        Beldelin.purchaseClose("again");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, told.calls);
    }

    @Test
    public void pageLoadErrorClosesTheDialog() {
        Told told = openPaymentDialog();
        WebView page = paymentPage();
        // A load error passed to the page's WebViewClient must close the dialog and tell the
        // listener with code 0.
        shadowOf(page).getWebViewClient().onReceivedError(page, -2, "offline", "x");

        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, told.awaitCall().code);
    }

    private BeldeLinDialog.JavaScriptInterface bridge() {
        // The bridge is registered on the page as js2java; the tests call its methods directly, as
        // the page would.
        return (BeldeLinDialog.JavaScriptInterface) shadowOf(paymentPage())
                .getJavascriptInterface("js2java");
    }

    @Test
    public void bridgeCloseAndTStore() {
        Told told = openPaymentDialog();
        bridge().beldelinClose();
        told.awaitCall();

        openPaymentDialog();
        // A T store call from the page must start TStoreActivity with the appId and goodsId
        // extras.
        bridge().beldelinTStore("OA01", "g-5");
        Intent started = shadowOf(game).getNextStartedActivity();
        assertEquals(TStoreActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("OA01", started.getStringExtra("appId"));
        assertEquals("g-5", started.getStringExtra("goodsId"));
    }

    @Test
    public void unpaidStoreClosesWithoutReport() {
        Told told = openPaymentDialog();
        // With paid false, the Google Play path must close with "googleplay unpaid" and report
        // nothing.
        bridge().beldelinGooglePlay("gem");

        assertEquals("googleplay unpaid", told.awaitCall().msg);
        assertTrue(server.reportedTransactions().isEmpty());
    }

    @Test
    public void eachStoresPaidAnswerIsReported() {
        GooglePlayBilling.setPaid(true);
        KtBilling.setPaid(true);
        TwMobileBilling.setPaid(true);
        AlipayBilling.setPaid(true);
        // Each prefix is the start of the transaction id the server is expected to record for that
        // store, in the same order as the switch below.
        String[] prefixes = { "GPA.gem.", "KT.KT1.gem.", "TWM.gem.", "ALI.100 gems.6.00." };
        for (int store = 0; store < prefixes.length; store++) {
            Told told = openPaymentDialog();
            BeldeLinDialog.JavaScriptInterface bridge = bridge();
            switch (store) {
            case 0: bridge.beldelinGooglePlay("gem"); break;
            case 1: bridge.beldelinKT("KT1", "gem"); break;
            case 2: bridge.beldelinTaiWanMobile("gem"); break;
            default: bridge.beldelinAlipay("100 gems", "6.00");
            }
            told.awaitCall();
            String prefix = prefixes[store];
            assertTrue(prefix, server.reportedTransactions().stream().anyMatch(t -> t.startsWith(prefix)));
        }
        // At least one successful report must have shown the "Pay Success." toast.
        awaitToast("Pay Success.");
    }

    /** A report that the platform does not get is kept and sent with the next one. */
    @Test
    public void unreachableReportIsResentWithTheNext() throws Exception {
        GooglePlayBilling.setPaid(true);
        Told told = openPaymentDialog();
        // Moving the server URL after the dialog opened makes this report fail, so it is kept
        // instead of sent.
        Beldelin.setServerUrl("http://localhost:" + closedPort());
        bridge().beldelinGooglePlay("first");
        told.awaitCall();
        assertTrue(server.reportedTransactions().isEmpty());

        Beldelin.setServerUrl("http://localhost:" + server.getPort());
        Told second = new Told();
        Beldelin.purchase(game, "p-78", second);
        bridge().beldelinGooglePlay("second");
        second.awaitCall();
        // Two transactions show that the kept first report went out during the second one's
        // report.
        assertEquals(2, server.reportedTransactions().size());
    }
}
