// Stand-in for Amazon In-App Purchasing v1: the user's receipts and revocations since an offset.
package com.amazon.inapp.purchasing;

import java.util.Set;

/**
 * Unlike Amazon's v1 class, this stub has no getUserId, getOffset or isMore.
 */
public class PurchaseUpdatesResponse {
	public enum PurchaseUpdatesRequestStatus { SUCCESSFUL, FAILED }

	private final String requestId;
	private final PurchaseUpdatesRequestStatus status;
	private final Set<Receipt> receipts;
	private final Set<String> revokedSkus;

	public PurchaseUpdatesResponse(String requestId, PurchaseUpdatesRequestStatus status, Set<Receipt> receipts,
			Set<String> revokedSkus) {
		this.requestId = requestId;
		this.status = status;
		this.receipts = receipts;
		this.revokedSkus = revokedSkus;
	}

	public String getRequestId() {
		return requestId;
	}

	public PurchaseUpdatesRequestStatus getPurchaseUpdatesRequestStatus() {
		return status;
	}

	public Set<Receipt> getReceipts() {
		return receipts;
	}

	public Set<String> getRevokedSkus() {
		return revokedSkus;
	}
}
