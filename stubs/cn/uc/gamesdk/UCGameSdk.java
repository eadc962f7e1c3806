package cn.uc.gamesdk;

import android.content.Context;

/**
 * Stand-in for the UC game SDK, for tests and tries: not UC's code. No screen is drawn; each
 * call answers its callback at once. Login answers a session derived from the ids it is given;
 * payment answers cancelled unless a test calls setPaid(true); the user centre answers closed.
 */
public class UCGameSdk {
	public static final int SUCCESS = 0;
	public static final int CANCEL = -10;

	/** Test control: the code that the next logins answer. */
	public static int loginCode = SUCCESS;
	/** What the SDK last sent to UC (a payment, the user centre, a role), for tests to read. */
	public static String lastRequest;
	private static boolean paid = false;

	public interface Callback {
		void onResult(int code, String data);
	}

	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	public static void login(Context context, String appId, String gameId, String serverId,
			boolean debug, Callback callback) {
		callback.onResult(loginCode, loginCode == SUCCESS
				? "uc" + appId + "-" + gameId + "-" + serverId : null);
	}

	public static void pay(Context context, String customInfo, String serverId, String amount,
			String roleId, String roleName, String grade, Callback callback) {
		lastRequest = "pay:" + customInfo + ":" + serverId + ":" + amount;
		callback.onResult(paid ? SUCCESS : CANCEL,
				paid ? "uc-order-" + System.currentTimeMillis() : null);
	}

	public static void enterUserCenter(Context context, Callback callback) {
		lastRequest = "userCenter";
		callback.onResult(SUCCESS, null);
	}

	public static void notifyRoleCreated(Context context, String roleId, String roleName,
			String serverId) {
		lastRequest = "role:" + roleId + ":" + roleName + ":" + serverId;
	}
}
