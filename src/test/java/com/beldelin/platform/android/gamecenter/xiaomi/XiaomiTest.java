/*
 * Exercises the Xiaomi login, the online purchase and the card purchase form. The form is tested
 * by building XiaomiCardPayActivity from the intent the purchase starts, then driving its widgets
 * as a user would. It finds the widgets by walking the view tree rather than by id, so it expects
 * exactly three text fields, one spinner and one button. MiCommplatform's login code and paid flag
 * are reset after each test.
 */
package com.beldelin.platform.android.gamecenter.xiaomi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinSdkMarket;
import com.beldelin.platform.android.PlatformTestCase;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.entry.CardBuyInfo;
import com.xiaomi.gamecenter.sdk.entry.CardType;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@Config(application = XiaomiApp.class)
public class XiaomiTest extends PlatformTestCase {

    @After
    public void unpaid() {
        MiCommplatform.loginCode = 0;
        MiCommplatform.setPaid(false);
    }

    /**
     * Waits for the login callback, so any purchase that follows runs with a logged-in user.
     */
    private Told logIn() {
        Told told = new Told();
        BeldelinSdkMarket.xiaoMiLogin(game, "2882303", "key", false, told);
        return told.awaitCall();
    }

    @Test
    public void loginAndOnlinePurchase() {
        assertEquals("xiaomi_mi2882303", logIn().user.getUserId());

        BeldelinSdkMarket.xiaoMiPurchase(game, 10, "p-7");
        awaitToast("取消购买");
        // A single order exists on the server even though the payment was cancelled.
        assertEquals(1, server.orders().size());
    }

    @Test
    public void cancelledLogin() {
        // Login code -12 is reported as -103.
        MiCommplatform.loginCode = -12;

        assertEquals(-103, logIn().code);
    }

    /**
     * Walks the tree depth first, parent before children, so views ends up holding every view
     * under the given root, the root included.
     */
    private static void collect(View view, List<View> views) {
        views.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), views);
            }
        }
    }

    @Test
    public void cardPurchaseThroughTheCardForm() {
        logIn();
        BeldelinSdkMarket.xiaoMiCardPurchase(game, "p-8");
        // The form is started only after the order is made, so the test polls for the intent.
        await(() -> shadowOf(game).peekNextStartedActivity() != null);
        Intent form = shadowOf(game).getNextStartedActivity();
        XiaomiCardPayActivity activity = Robolectric.buildActivity(XiaomiCardPayActivity.class, form)
                .setup().get();
        List<View> views = new ArrayList<View>();
        collect(activity.getWindow().getDecorView(), views);
        List<EditText> fields = new ArrayList<EditText>();
        Spinner carrier = null;
        Button buy = null;
        // If the form held more than one spinner or button, the last one found in tree order would
        // be used.
        for (View view : views) {
            if (view instanceof EditText) {
                fields.add((EditText) view);
            } else if (view instanceof Spinner) {
                carrier = (Spinner) view;
            } else if (view instanceof Button) {
                buy = (Button) view;
            }
        }
        assertEquals(3, fields.size());
        assertEquals(3, carrier.getCount());
        // Index 1 of the three carriers is expected to be UNICOM. Idling the main looper lets the
        // spinner's posted selection callback run before the fields are filled.
        carrier.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        fields.get(0).setText("1234567890");
        // The third field, the amount, is left empty on purpose for the first attempt.
        fields.get(1).setText("9876");

        buy.performClick();
        // Idling again lets the work the click posted to the main thread run, including the toast,
        // before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
        CardBuyInfo sent = MiCommplatform.lastCardBuyInfo;
        assertEquals(CardType.UNICOM, sent.cardType);
        assertEquals("1234567890", sent.cardNumber);
        assertEquals("9876", sent.cardPassword);
        // An empty amount field reaches the SDK as 0.
        assertEquals(0, sent.amount);
        assertTrue(server.orders().contains(sent.cpOrderId));
        assertEquals(Beldelin.getPurchaseCustomData(), sent.cpUserInfo);
        // The failure toast shows the SDK's error code, and the form stays open so the user can
        // correct the input.
        assertEquals("购买失败:-18003", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // With payment set to succeed and 50 entered, the same form sends that amount and then
        // finishes itself.
        MiCommplatform.setPaid(true);
        fields.get(2).setText("50");
        buy.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(50, MiCommplatform.lastCardBuyInfo.amount);
        assertTrue(activity.isFinishing());
    }
}
