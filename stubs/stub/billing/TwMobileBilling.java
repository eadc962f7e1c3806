package stub.billing;

import android.content.Context;

/**
 * Stand-in for Taiwan Mobile billing, for tests and tries: no store is reached and nothing is drawn. It
 * answers unpaid unless a test calls setPaid(true).
 */
public class TwMobileBilling {
	private static boolean paid = false;

	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	public static void purchase(Context context, String goodsId, BillingListener listener) {
		listener.onResult(paid, paid ? "TWM." + goodsId + "." + System.currentTimeMillis() : null);
	}
}
