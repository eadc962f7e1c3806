/*
 * Checks the UC login, payment request, user centre and role notice through BeldelinSdkMarket.
 * After each call the test reads UCGameSdk.lastRequest, where the SDK class on the test classpath
 * records what was sent. loginCode is reset after each test.
 */
package com.beldelin.platform.android.gamecenter.uc;

import static org.junit.Assert.assertEquals;

import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinSdkMarket;
import com.beldelin.platform.android.PlatformTestCase;

import cn.uc.gamesdk.UCGameSdk;

import org.junit.After;
import org.junit.Test;

public class UCSdkTest extends PlatformTestCase {

    @After
    public void loginsSucceed() {
        UCGameSdk.loginCode = UCGameSdk.SUCCESS;
    }

    @Test
    public void loginPurchaseCentreAndRole() {
        Told told = new Told();
        BeldelinSdkMarket.uCLogin(game, "uc1", "g1", "9", false, told);
        // The session is "uc" plus app id, game id and server id joined by '-', here ucuc1-g1-9;
        // the user id is the hex of its hashCode behind uc_.
        assertEquals("uc_" + Integer.toHexString("ucuc1-g1-9".hashCode()),
                told.awaitCall().user.getUserId());

        BeldelinSdkMarket.uCpurchase(game, "p-9");
        // The custom data is the purchase data Beldelin holds, and server id and amount go out as
        // 0. setPaid is never called here, so the payment answers cancelled and the cancel toast
        // follows.
        assertEquals("pay:" + Beldelin.getPurchaseCustomData() + ":0:0", UCGameSdk.lastRequest);
        awaitToast("取消购买");

        BeldelinSdkMarket.uCEnterCenter(game);
        assertEquals("userCenter", UCGameSdk.lastRequest);
        BeldelinSdkMarket.uCnotifyRoleCreated(game, "r1", "Hero", "9");
        assertEquals("role:r1:Hero:9", UCGameSdk.lastRequest);
    }

    @Test
    public void cancelledLogin() {
        UCGameSdk.loginCode = UCGameSdk.CANCEL;
        Told told = new Told();
        BeldelinSdkMarket.uCLogin(game, "uc1", "g1", "9", false, told);

        // A UC login cancel is reported as -103.
        assertEquals(-103, told.awaitCall().code);
    }
}
