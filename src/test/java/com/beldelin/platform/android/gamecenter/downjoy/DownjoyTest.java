/*
 * Drives the v12 and the older Downjoy login and payment paths through BeldelinSdkMarket, then
 * reads back what the SDK classes on the test classpath record in their static fields. Each test
 * logs in before it buys, and the v12 payment query carries the member id that login returned.
 * Every payment is checked to carry an order id the test server handed out. The static controls
 * are cleared or reset around each test, so recorded requests and failure codes from one test
 * never reach the next.
 */
package com.beldelin.platform.android.gamecenter.downjoy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.beldelin.platform.android.BeldelinSdkMarket;
import com.beldelin.platform.android.BeldelinUtil;
import com.beldelin.platform.android.PlatformTestCase;
import com.downjoy.net.Downjoy;
import com.downjoy.v12.net.payment.DownjoyPayment;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class DownjoyTest extends PlatformTestCase {

    @Before
    public void noPaymentYet() {
        // Clearing the recorded requests makes the waits below see only this test's own payment,
        // not a value left over from an earlier test.
        DownjoyPayment.lastUrl = null;
        Downjoy.lastRequest = null;
    }

    /**
     * Tests that force a failed or cancelled login leave that code set; resetting both codes here
     * keeps the tests that follow logging in.
     */
    @After
    public void loginsSucceed() {
        Downjoy.loginErrorCode = 0;
        com.downjoy.v12.net.Downjoy.loginCode = 0;
    }

    @Test
    public void v12LoginThenSignedPaymentQuery() throws Exception {
        Told told = new Told();
        BeldelinSdkMarket.dJoyLogin(game, "g100", "gkey", false, told);
        assertEquals(0, told.awaitCall().code);
        // The v12 member id is "djv12" plus the game id, here djv12g100, shown behind the djoy_
        // prefix.
        assertEquals("djoy_djv12g100", told.user.getUserId());

        BeldelinSdkMarket.dJoyPurchase(game, "g100", "s1", "m7", "mkey", "p-3");
        // The payment address may be recorded only after the order has been created, so the test
        // polls for it instead of reading it at once.
        await(() -> DownjoyPayment.lastUrl != null);
        String[] url = DownjoyPayment.lastUrl.split("\\?");
        assertEquals("https://zf.d.cn/189pay2/wap2paylist.do", url[0]);
        Map<String, String> query = new HashMap<String, String>();
        // Each pair is split on its first '=' only, so a value that contains '=' stays whole, and
        // each value is URL-decoded before it is compared.
        for (String pair : url[1].split("&")) {
            String[] nameValue = pair.split("=", 2);
            query.put(nameValue[0], URLDecoder.decode(nameValue[1], "UTF-8"));
        }
        String orderId = query.get("eif");
        assertTrue(server.orders().contains(orderId));
        assertEquals("djv12g100", query.get("uif"));
        // The signature is the MD5 of the fields in this fixed order with the merchant key last;
        // the timestamp is taken from the query itself because the test cannot know when it was
        // made.
        assertEquals(BeldelinUtil.md5("mid=m7&gid=g100&sid=s1&uif=djv12g100&utp=0&eif=" + orderId
                + "&bakurl=djpayment://success&timestamp=" + query.get("timestamp")
                + "&merchantkey=mkey"), query.get("verstring"));
    }

    @Test
    public void v12CancelledLogin() {
        com.downjoy.v12.net.Downjoy.loginCode = com.downjoy.v12.net.Downjoy.CANCEL;
        Told told = new Told();
        BeldelinSdkMarket.dJoyLogin(game, "g100", "gkey", false, told);

        // The v12 dialog answers onCannel when loginCode equals CANCEL, and the market layer
        // reports that as -100.
        assertEquals(-100, told.awaitCall().code);
    }

    @Test
    public void loginUserCentreAndPayment() {
        Told told = new Told();
        BeldelinSdkMarket.downJoyLogin(game, "m1", "a1", "1", "key", false, told);
        // The old API's member id is "dj" plus merchant id and app id, here djm1a1, shown behind
        // the downjoy_ prefix.
        assertEquals("downjoy_djm1a1", told.awaitCall().user.getUserId());

        BeldelinSdkMarket.downJoyUserCenter(game);
        assertEquals("memberCenter", Downjoy.lastRequest);

        BeldelinSdkMarket.downJoyPurchase(game, "6", "gems", "p-4");
        await(() -> Downjoy.lastRequest.startsWith("pay:"));
        // The request reads "pay:money:product:extInfo", so the price "6" arrives as the float 6.0
        // and field 3 is the extInfo that carries the order id.
        String[] payment = Downjoy.lastRequest.split(":");
        assertEquals("6.0", payment[1]);
        assertTrue(server.orders().contains(payment[3]));
    }

    @Test
    public void failedLogin() {
        Downjoy.loginErrorCode = 1001;
        Told told = new Told();
        BeldelinSdkMarket.downJoyLogin(game, "m1", "a1", "1", "key", false, told);

        // Any non-zero error code from the old login dialog is reported as -101, and no user is
        // kept.
        assertEquals(-101, told.awaitCall().code);
        assertEquals(null, told.user);
    }
}
