/*
 * Follows the 360 login, login check and payment with Robolectric. The login starts the SDK's
 * container activity for a result. The test builds that activity itself to get the token it
 * returns, has the server check the token, and then inspects the intent the payment starts.
 */
package com.beldelin.platform.android.gamecenter.qihoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinSdkMarket;
import com.beldelin.platform.android.PlatformTestCase;
import com.qihoopay.insdk.activity.ContainerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

@Config(application = QihooApp.class)
public class QihooTest extends PlatformTestCase {

    @Test
    public void loginScreenCheckAndPurchase() {
        BeldelinSdkMarket.qihooLogin(game, true, false);
        ShadowActivity.IntentForResult login = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(101, login.requestCode);
        // Taking the login intent from the plain started-activity queue empties that queue.
        // Otherwise the wait for the payment intent below would return at once on the login
        // intent.
        assertEquals(login.intent, shadowOf(game).getNextStartedActivity());
        assertEquals(1, login.intent.getIntExtra("function_code", 0));
        assertEquals("356938035643809", login.intent.getStringExtra("app_imei"));

        // setup() takes the activity through create, start and resume, and the token is then read
        // from the result it set.
        Activity screen = Robolectric.buildActivity(ContainerActivity.class, login.intent).setup().get();
        String token = shadowOf(screen).getResultIntent().getStringExtra("token");
        Told told = new Told();
        BeldelinSdkMarket.qihooLoginCheck(game, "2001", token, false, told);
        assertEquals(0, told.awaitCall().code);

        BeldelinSdkMarket.qihooPruchase(game, "gems", "Game", "10", true, "p-6");
        // The payment intent may be started only after the order exists, so the test polls; peek
        // leaves the intent in the queue for the next line.
        await(() -> shadowOf(game).peekNextStartedActivity() != null);
        Intent pay = shadowOf(game).getNextStartedActivity();
        assertEquals(2, pay.getIntExtra("function_code", 0));
        assertTrue(server.orders().contains(pay.getStringExtra("app_order_id")));
        assertEquals(token, pay.getStringExtra("access_token"));
        // The 360 user id is expected to be the hex form of the token's String.hashCode().
        assertEquals(Integer.toHexString(token.hashCode()), pay.getStringExtra("qihoo_user_id"));
        assertEquals(told.user.getUserId(), pay.getStringExtra("app_user_id"));
        assertEquals(Beldelin.QIHOO_360_PAYMENT_INTERFACE, pay.getStringExtra("notify_uri"));
    }
}
