/*
 * Covers TStoreActivity's purchase flow against the T store library on the test classpath. A
 * purchase runs the payment dialog and reports the transaction to the test server. Transactions
 * not yet reported stay in a local table, are resent before a new purchase, and are dropped after
 * seven days. Each test clears the activity's shared table manager, logs in, and opens its own
 * manager on the same table to add and count rows.
 */
package com.beldelin.platform.android.tstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;

import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinSdkMarket;
import com.beldelin.platform.android.BeldelinUtil;
import com.beldelin.platform.android.PlatformTestCase;
import com.feelingk.iap.IAPActivity;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class TStoreActivityTest extends PlatformTestCase {
    /**
     * One day in milliseconds, used to age rows on either side of the seven-day limit.
     */
    private static final long DAY = 86400000L;
    /**
     * Receives the result of the purchase that buy() started; it is replaced on every call.
     */
    private Told closed;
    /**
     * The test's own manager, which sees the rows the activity writes, used to add rows and count
     * what is left.
     */
    private TStroeDBManager table;

    @Before
    public void logIn() throws Exception {
        // tStoreDBmgr is a private static field, so it is cleared through reflection; this keeps
        // the activity from reusing a manager made in an earlier test.
        Field shared = TStoreActivity.class.getDeclaredField("tStoreDBmgr");
        shared.setAccessible(true);
        shared.set(null, null);
        Told login = new Told();
        // The rows and the reports depend on the logged-in user's id, so the login must finish
        // before any purchase.
        BeldelinSdkMarket.OneMobileLogin(game, login);
        login.awaitCall();
        table = new TStroeDBManager(game);
    }

    @After
    public void unpaid() {
        IAPActivity.setPaid(false);
    }

    /** Starts the T store purchase as the payment page's bridge does. */
    private TStoreActivity buy(String goodsId) {
        // The purchase only places the activity's intent in the shadow queue, so the activity is
        // built from that intent and run through setup() here.
        closed = new Told();
        Beldelin.purchase(game, "p-9", closed);
        Beldelin.tStorePurchase(game, "OA01", goodsId);
        return Robolectric.buildActivity(TStoreActivity.class,
                shadowOf(game).getNextStartedActivity()).setup().get();
    }

    private int rows(String userId) {
        // Counts the rows for the user on this server and closes the cursor, so repeated calls do
        // not leave cursors open.
        Cursor rows = table.queryOrderList(userId, Beldelin.SERVER_ID);
        int count = rows.getCount();
        rows.close();
        return count;
    }

    @Test
    public void unpaidClosesThePurchase() {
        TStoreActivity activity = buy("g-1");

        // With paid unset, the dialog answers cancelled: the purchase closes with the cancel
        // message, the activity finishes and nothing is reported.
        assertEquals("Tstore onDlgPurchaseCancel", closed.awaitCall().msg);
        assertTrue(activity.isFinishing());
        assertTrue(server.reportedTransactions().isEmpty());
    }

    @Test
    public void paidOrderIsUsedReportedAndDeleted() {
        IAPActivity.setPaid(true);
        TStoreActivity activity = buy("g-1");

        assertEquals("Tstore onItemUseQuery", closed.awaitCall().msg);
        String tid = server.reportedTransactions().iterator().next();
        // The transaction id starts with the goods id and the device id, joined by underscores;
        // the rest of it varies from run to run.
        assertTrue(tid, tid.startsWith("g-1_356938035643809_"));
        // Once the server has accepted the report, the row is deleted.
        assertEquals(0, rows(Beldelin.BELDELIN_USER_ENTITY.getUserId()));
        awaitToast("Pay Success.");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void refusedReportIsKeptAndSentWithTheNext() throws Exception {
        IAPActivity.setPaid(true);
        // closedPort() is expected to give a port where nothing listens, so the report fails and
        // the transaction must stay in the table.
        Beldelin.setServerUrl("http://localhost:" + closedPort());
        buy("g-1");
        closed.awaitCall();
        assertTrue(server.reportedTransactions().isEmpty());

        Beldelin.setServerUrl("http://localhost:" + server.getPort());
        buy("g-2");
        closed.awaitCall();
        // The kept transaction and the new one both reach the server with the second purchase,
        // which makes two.
        assertEquals(2, server.reportedTransactions().size());
    }

    @Test
    public void pendingRowIsResentInsteadOfANewPurchase() {
        String userId = Beldelin.BELDELIN_USER_ENTITY.getUserId();
        // Seeds a pending row for the logged-in user, with the first argument set to the MD5 of
        // its transaction id.
        table.add(BeldelinUtil.md5("tid-7"), "tid-7", "g-7", userId, "u", Beldelin.SERVER_ID,
                String.valueOf(System.currentTimeMillis()), "p-7");
        IAPActivity.setPaid(true);
        buy("g-1");

        assertEquals("Tstore onItemUseQuery", closed.awaitCall().msg);
        // The paid purchase of g-1 reports only the pending tid-7 with its own goods g-7, so the
        // pending row is resent instead of a new transaction being made.
        assertEquals("[tid-7]", server.reportedTransactions().toString());
        assertEquals("g-7", server.reportedGoods("tid-7"));
        assertEquals(0, rows(userId));
    }

    @Test
    public void rowsOlderThanSevenDaysAreDropped() {
        long now = System.currentTimeMillis();
        // At 8 days the row is past the limit and at 6 days it is within it. Both rows belong to
        // another user, so this purchase does not resend them and only the age check can remove
        // one.
        table.add("old", "tid-old", "g", "other", "o", Beldelin.SERVER_ID, String.valueOf(now - 8 * DAY), "p");
        table.add("new", "tid-new", "g", "other", "o", Beldelin.SERVER_ID, String.valueOf(now - 6 * DAY), "p");
        buy("g-1");

        closed.awaitCall();
        Cursor left = table.queryOrderList("other", Beldelin.SERVER_ID);
        left.moveToFirst();
        // Only the six-day-old row, tid-new, is left after the purchase.
        assertEquals(1, left.getCount());
        assertEquals("tid-new", left.getString(left.getColumnIndex("orderId")));
        left.close();
    }
}
