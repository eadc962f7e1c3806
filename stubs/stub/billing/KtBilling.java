package stub.billing;

import android.content.Context;

/**
 * Stand-in for KT billing, for tests and tries: no store is reached and nothing is drawn. It
 * answers unpaid unless a test calls setPaid(true).
 */
public class KtBilling {
	private static boolean paid = false;

	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	public static void purchase(Context context, String appId, String goodsId, BillingListener listener) {
		listener.onResult(paid, paid ? "KT." + appId + "." + goodsId + "." + System.currentTimeMillis() : null);
	}
}
