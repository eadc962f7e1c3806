/*
 * Runs the 91 login, coin payment, platform centre and version check through BeldelinSdkMarket,
 * and reads NdCommplatform.lastRequest to see what was opened. nD91Init must come first, because
 * the SDK's login answers LOGIN_FAILED until it holds app info. loginCode is reset after each test
 * so a forced failure does not carry over.
 */
package com.beldelin.platform.android.gamecenter.nd91;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.beldelin.platform.android.BeldelinSdkMarket;
import com.beldelin.platform.android.PlatformTestCase;
import com.nd.commplatform.NdCallbackListener;
import com.nd.commplatform.NdCommplatform;

import org.junit.After;
import org.junit.Test;

public class Nd91Test extends PlatformTestCase {

    @After
    public void loginsSucceed() {
        NdCommplatform.loginCode = 0;
    }

    @Test
    public void loginPurchaseCentreAndVersionCheck() {
        BeldelinSdkMarket.nD91Init(game, "123", "key", true);
        Told told = new Told();
        BeldelinSdkMarket.nD91Login(game, "123", false, told);
        // The uin is "91" plus the app id 123, here 91123, shown behind the 91_ prefix.
        assertEquals("91_91123", told.awaitCall().user.getUserId());

        BeldelinSdkMarket.nD91Purchase(game, "p-5");
        // String.valueOf turns a still-null lastRequest into "null", so the poll cannot throw
        // before the payment opens; the order id follows the four-character "pay:" prefix.
        await(() -> String.valueOf(NdCommplatform.lastRequest).startsWith("pay:"));
        assertTrue(server.orders().contains(NdCommplatform.lastRequest.substring(4)));

        BeldelinSdkMarket.nD91EnterCenter(game);
        assertEquals("platform", NdCommplatform.lastRequest);

        int[] version = { -1 };
        BeldelinSdkMarket.nD91checkVersion(game, new NdCallbackListener<Integer>() {
            @Override
            public void callback(int ndcode, Integer bundle) {
                version[0] = ndcode;
            }
        });
        // The version check answers through the callback before the call returns, so the code can
        // be checked at once without polling.
        assertEquals(0, version[0]);
        // The overload without a listener is only called here to show that it completes without an
        // exception.
        BeldelinSdkMarket.nD91checkVersion(game);
    }

    @Test
    public void cancelledLogin() {
        BeldelinSdkMarket.nD91Init(game, "123", "key", false);
        NdCommplatform.loginCode = -12;
        Told told = new Told();
        BeldelinSdkMarket.nD91Login(game, "123", false, told);

        // Login code -12 comes back as -101, together with the cancel message the market layer
        // attaches to it.
        assertEquals("取消登录", told.awaitCall().msg);
        assertEquals(-101, told.code);
    }
}
