/*
 * Shows short toasts from any thread: on the main thread at once, from other threads by posting to
 * it.
 */
package com.beldelin.platform.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class BeldelinToastUtil {
    /** Shows a toast; from another thread it is posted to the main thread. */
    public static void showMessage(final Context context, final String msg) {
        Runnable show = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        };
        // Toast must run on the main looper, so a call from a network thread is posted there
        // instead of run directly.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            new Handler(Looper.getMainLooper()).post(show);
        }
    }
}
