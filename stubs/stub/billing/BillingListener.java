package stub.billing;

/** The answer of the billing stand-ins in this package: paid, with the store's transaction id. */
public interface BillingListener {
	void onResult(boolean paid, String transactionId);
}
