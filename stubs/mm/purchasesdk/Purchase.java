/*
 * Stand-in for the billing SDK (mm.purchasesdk), which can't be had here. No payment is ever
 * taken: every order is answered unpaid, unless a test's own call sets paid.
 */
package mm.purchasesdk;

import android.content.Context;

import java.util.HashMap;

public final class Purchase {

	/** Billing finished and paid. */
	public static final int ORDER_OK = 102;

	/** Billing finished without payment. */
	public static final int ORDER_UNPAID = 401;

	/** Only a test may set this. */
	public static boolean paid = false;

	private static Purchase instance = null;

	private String appId = null;

	private Purchase() {
	}

	public static synchronized Purchase getInstance() {
		if (instance == null) {
			instance = new Purchase();
		}
		return instance;
	}

	public void setAppInfo(String appId, String appKey) {
		this.appId = appId;
	}

	/**
	 * Answers the order at once through the listener, with the paycode and count in the info.
	 */
	public void order(Context context, String paycode, int count, String tradeId, boolean thirdType,
			OnPurchaseListener listener) {
		HashMap<String, Object> info = new HashMap<String, Object>();
		info.put("Paycode", paycode);
		info.put("OrderCount", count);
		info.put("AppId", appId);
		listener.onBillingFinish(paid ? ORDER_OK : ORDER_UNPAID, info);
	}
}
