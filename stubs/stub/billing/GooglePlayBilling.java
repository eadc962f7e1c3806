package stub.billing;

import android.content.Context;

/**
 * Stand-in for Google Play billing, for tests and tries: no store is reached and nothing is drawn. It
 * answers unpaid unless a test calls setPaid(true).
 */
public class GooglePlayBilling {
	private static boolean paid = false;

	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	public static void purchase(Context context, String productId, BillingListener listener) {
		listener.onResult(paid, paid ? "GPA." + productId + "." + System.currentTimeMillis() : null);
	}
}
