package stub.billing;

import android.content.Context;

/**
 * Stand-in for Alipay billing, for tests and tries: no store is reached and nothing is drawn. It
 * answers unpaid unless a test calls setPaid(true).
 */
public class AlipayBilling {
	private static boolean paid = false;

	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	public static void pay(Context context, String goodsName, String price, BillingListener listener) {
		listener.onResult(paid, paid ? "ALI." + goodsName + "." + price + "." + System.currentTimeMillis() : null);
	}
}
