// Stand-in for Amazon In-App Purchasing v1: one paid item.
package com.amazon.inapp.purchasing;

public class Receipt {
	public enum ItemType { CONSUMABLE, ENTITLED, SUBSCRIPTION }

	private final String sku;
	private final ItemType itemType;

	public Receipt(String sku, ItemType itemType) {
		this.sku = sku;
		this.itemType = itemType;
	}

	public String getSku() {
		return sku;
	}

	public ItemType getItemType() {
		return itemType;
	}

	/** Only subscriptions have a period, and this game sells none. */
	public String getSubscriptionPeriod() {
		return null;
	}
}
