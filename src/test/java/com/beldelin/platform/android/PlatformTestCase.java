/*
 * Base of the Robolectric tests. Before each test it starts a PlatformServer on a free port,
 * points Beldelin at it, clears the static user and channel data, sets SERVER_ID to s1, grants
 * READ_PHONE_STATE with a fixed device id and builds a game activity; after each test it stops the
 * server. Tests wait with await, awaitToast and Told, which idle the main looper because Beldelin
 * posts every answer there.
 */
package com.beldelin.platform.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;

import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.platform.PlatformServer;

/**
 * Runs each test against the platform server stand-in on this machine, from a game activity that
 * holds READ_PHONE_STATE, as the game declares it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PlatformTestCase {
    protected PlatformServer server;
    protected Activity game;

    @Before
    public void startPlatform() throws Exception {
        // Port 0 takes any free port; the URL then reads the chosen one from getPort.
        server = new PlatformServer(0);
        Beldelin.setServerUrl("http://localhost:" + server.getPort());
        // Beldelin keeps its state in static fields, so each test must start with no user and no
        // channel data.
        Beldelin.BELDELIN_USER_ENTITY = null;
        Beldelin.THIRD_PARTY_INFO_DATA = null;
        Beldelin.SERVER_ID = "s1";
        Application application = RuntimeEnvironment.getApplication();
        // entrance reads the device id through TelephonyManager, which needs this permission.
        shadowOf(application).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) application.getSystemService(Context.TELEPHONY_SERVICE))
                .setDeviceId("356938035643809");
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stopPlatform() {
        server.stop();
    }

    /** A port of this machine that nothing listens on. */
    protected static int closedPort() throws Exception {
        // The socket closes on return, leaving a port that refuses connections.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /** Runs the main looper until the condition holds; the platform answers from another thread. */
    protected static void await(BooleanSupplier condition) {
        // Fails after 10 seconds; between checks it runs posted main-thread work and sleeps 5 ms.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static void awaitToast(String text) {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Records what a Beldelin listener was told. */
    public static class Told implements Beldelin.RegistListener, Beldelin.LoginListener,
            Beldelin.PurchaseDialogListener {
        /**
         * awaitCall waits until this is above 0, and tests compare it to count how often a
         * listener was told.
         */
        public volatile int calls;
        public int code;
        public String msg;
        public BeldelinUserEntity user;

        @Override
        public void onComplete(int retCode, String retMsg, BeldelinUserEntity user) {
            // Keeps the user, then counts through the two-argument form, so every listener kind
            // updates code, msg and calls the same way.
            this.user = user;
            onComplete(retCode, retMsg);
        }

        @Override
        public void onComplete(int retCode, String retMsg) {
            code = retCode;
            msg = retMsg;
            calls++;
        }

        public Told awaitCall() {
            await(() -> calls > 0);
            return this;
        }
    }
}
