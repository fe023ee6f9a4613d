// Stand-in for Google Play in-app billing behind MainActivity.inAppHelper (no store): it
// answers unpaid, so a purchase flow ends without a purchase and the inventory owns nothing.
// Only a test's own call marks a SKU paid.
package com.android.vending.billing;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class IabHelper {
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;

	private static final Set<String> paidSkus = new LinkedHashSet<String>();

	public IabHelper(Context context) {
	}

	/** Test hook: the store has been paid for this SKU. */
	public static void markPaid(String sku) {
		paidSkus.add(sku);
	}

	/** Test hook: forget every payment. */
	public static void reset() {
		paidSkus.clear();
	}

	public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData) {
		if (paidSkus.contains(sku)) {
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK), new Purchase(sku));
		} else {
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED), null);
		}
	}

	public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
		List<Purchase> owned = new ArrayList<Purchase>();
		for (String sku : paidSkus) {
			owned.add(new Purchase(sku));
		}
		listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK), new Inventory(owned));
	}

	/** A consumed purchase is no longer owned, so it can be bought again. */
	public void consumeAsync(Purchase purchase) {
		paidSkus.remove(purchase.getSku());
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase purchase);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}

	public static class IabResult {
		private final int response;

		IabResult(int response) {
			this.response = response;
		}

		public boolean isFailure() {
			return response != BILLING_RESPONSE_RESULT_OK;
		}
	}

	public static class Purchase {
		private final String sku;

		Purchase(String sku) {
			this.sku = sku;
		}

		public String getSku() {
			return sku;
		}
	}

	public static class Inventory {
		private final List<Purchase> purchases;

		Inventory(List<Purchase> purchases) {
			this.purchases = purchases;
		}

		public List<Purchase> getAllPurchases() {
			return purchases;
		}
	}
}
