// Stand-in for Amazon In-App Purchasing v1 (no store): it answers every request at once through
// the registered observer, for one local user who has bought nothing. Only a test's own call
// adds a paid receipt, a revoked SKU or a purchase response.
package com.amazon.inapp.purchasing;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class PurchasingManager {
	public static final String LOCAL_USER = "local-user";

	private static BasePurchasingObserver observer;
	private static final List<Receipt> receipts = new ArrayList<Receipt>();
	private static final Set<String> revokedSkus = new HashSet<String>();
	private static int lastRequestId;

	private PurchasingManager() {
	}

	public static void registerObserver(BasePurchasingObserver purchasingObserver) {
		observer = purchasingObserver;
		observer.onSdkAvailable(true);
	}

	public static String initiateGetUserIdRequest() {
		String requestId = "" + ++lastRequestId;
		observer.onGetUserIdResponse(new GetUserIdResponse(requestId,
				GetUserIdResponse.GetUserIdRequestStatus.SUCCESSFUL, LOCAL_USER));
		return requestId;
	}

	/** Answers with the receipts from the offset on and every revoked SKU. */
	public static String initiatePurchaseUpdatesRequest(Offset offset) {
		String requestId = "" + ++lastRequestId;
		int from = Math.min(offset.position, receipts.size());
		observer.onPurchaseUpdatesResponse(new PurchaseUpdatesResponse(requestId,
				PurchaseUpdatesResponse.PurchaseUpdatesRequestStatus.SUCCESSFUL,
				new LinkedHashSet<Receipt>(receipts.subList(from, receipts.size())),
				new HashSet<String>(revokedSkus)));
		return requestId;
	}

	/** Test hook: the store records a paid receipt. */
	public static void addReceipt(Receipt receipt) {
		receipts.add(receipt);
	}

	/** Test hook: the store takes a purchase back. */
	public static void revoke(String sku) {
		for (int i = receipts.size() - 1; i >= 0; i--) {
			if (receipts.get(i).getSku().equals(sku)) {
				receipts.remove(i);
			}
		}
		revokedSkus.add(sku);
	}

	/** Test hook: the store finishes a purchase for the given user. */
	public static void respondToPurchase(String userId, PurchaseResponse.PurchaseRequestStatus status, Receipt receipt) {
		observer.onPurchaseResponse(new PurchaseResponse("" + ++lastRequestId, userId, status, receipt));
	}

	/** Test hook: forget every receipt and revocation. */
	public static void reset() {
		receipts.clear();
		revokedSkus.clear();
	}
}
