/*
 * Receives callbacks from the Amazon in-app purchasing library and applies the results to the
 * game's state. The chain starts in onSdkAvailable, which requests the user ID. A successful reply
 * stores the user on the activity and requests purchase updates from an offset kept in a per-user
 * SharedPreferences file. Purchase updates first reverse revoked SKUs and then grant entitled
 * ones: the remove-ads flag on Home and the activity, and characters 3 and 4. A single purchase
 * response grants entitlements the same way and also credits carrot packs. The Home and Shop
 * singletons are refreshed after each change.
 */
package com.dalrerio.bunnix;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;

import com.amazon.inapp.purchasing.BasePurchasingObserver;
import com.amazon.inapp.purchasing.GetUserIdResponse;
import com.amazon.inapp.purchasing.ItemDataResponse;
import com.amazon.inapp.purchasing.Offset;
import com.amazon.inapp.purchasing.PurchaseResponse;
import com.amazon.inapp.purchasing.PurchaseUpdatesResponse;
import com.amazon.inapp.purchasing.PurchasingManager;
import com.amazon.inapp.purchasing.Receipt;

import java.util.LinkedList;
import java.util.List;

/**
 * A BasePurchasingObserver implementation which invokes the appropriate callbacks for
 * the purchase request. The events it responds to are SDKAvailable,
 * ItemDataResponse, PurchaseResponse, and PurchasingUpdatesResponse.
 */
public class ButtonClickerObserver extends BasePurchasingObserver
{
	/** TAG used while logging messages to Logcat. */
	private static final String TAG       = "Amazon-IAP";

	/** SharedPreferences key used to store the purchase offset value. */
	private static final String OFFSET    = "offset";

	/** SharedPreferences key used to store start date value. */
	@SuppressWarnings("unused")
	private static final String START_DATE = "startDate";

	/** The MainActivity to respond to callbacks. */
	private final MainActivity baseActivity;

	/**
	 * Creates a new ButtonClicker observer (implementation) for the MainActivity.
	 *
	 * @param buttonClickerActivity MainActivity instance which is created.
	 */
	public ButtonClickerObserver(final MainActivity buttonClickerActivity)
	{
		// The activity serves both as the library's context and as the target for user, flag and
		// character updates.
		super(buttonClickerActivity);
		baseActivity = buttonClickerActivity;
	}

	/**
	 * @inheritDoc
	 */
	@Override
	public void onSdkAvailable(final boolean isSandboxMode)
	{
		Log.v(TAG, "onSdkAvailable recieved: Response -" + isSandboxMode);
		// The user ID arrives asynchronously in onGetUserIdResponse, which continues the chain.
		PurchasingManager.initiateGetUserIdRequest();
	}

	/**
	 * @inheritDoc
	 */
	@Override
	public void onGetUserIdResponse(final GetUserIdResponse getUserIdResponse)
	{
			Log.v(TAG, "onGetUserIdResponse recieved: Response -" + getUserIdResponse);
			Log.v(TAG, "RequestId:" + getUserIdResponse.getRequestId());
			Log.v(TAG, "IdRequestStatus:" + getUserIdResponse.getUserIdRequestStatus());

		if (getUserIdResponse.getUserIdRequestStatus() == GetUserIdResponse.GetUserIdRequestStatus.SUCCESSFUL)
		{
			final String userId = getUserIdResponse.getUserId();
			baseActivity.setCurrentUser(userId);
			// The preferences file is named after the user ID, so each user keeps their own
			// offset. A missing key falls back to Offset.BEGINNING, so a new user receives their
			// full purchase history.
			PurchasingManager.initiatePurchaseUpdatesRequest(Offset
					.fromString(baseActivity.getApplicationContext().
							getSharedPreferences(baseActivity.getCurrentUser(), Context.MODE_PRIVATE).
							getString(OFFSET, Offset.BEGINNING.toString())));
		}
		else
		{
			Log.v(TAG, "onGetUserIdResponse: Unable to get user ID.");
		}
	}

	/**
	 * @inheritDoc
	 */
	@Override
	public void onItemDataResponse(final ItemDataResponse itemDataResponse)
	{
			Log.v(TAG, "onItemDataResponse recieved");
			Log.v(TAG, "ItemDataRequestStatus" + itemDataResponse.getItemDataRequestStatus());
			Log.v(TAG, "ItemDataRequestId" + itemDataResponse.getRequestId());
	}

	/**
	 * @inheritDoc
	 */
	@Override
	public void onPurchaseResponse(final PurchaseResponse purchaseResponse)
	{
			Log.v(TAG, "onPurchaseResponse recieved");
			Log.v(TAG, "PurchaseRequestStatus:" + purchaseResponse.getPurchaseRequestStatus());
		final String userId = baseActivity.getCurrentUser();

		// A purchase made by a different user than the stored one switches the current user and
		// re-syncs that user's updates; this receipt is still processed below.
		if (!purchaseResponse.getUserId().equals(userId))
		{
			baseActivity.setCurrentUser(purchaseResponse.getUserId());
			PurchasingManager.initiatePurchaseUpdatesRequest(Offset.fromString(baseActivity.
					getSharedPreferences(baseActivity.getCurrentUser(), Context.MODE_PRIVATE).
					getString(OFFSET, Offset.BEGINNING.toString())));

		}

		getSharedPreferencesForCurrentUser();
		getSharedPreferencesEditor();

		switch (purchaseResponse.getPurchaseRequestStatus())
		{
		// Only successful purchases change state; every other status falls to default and does
		// nothing.
		case SUCCESSFUL:
			final Receipt receipt = purchaseResponse.getReceipt();
			final String key = receipt.getSku();

			switch(receipt.getItemType())
			{
			case ENTITLED:
				if(key.equals("com.dalrerio.bunnix.removeads")){

					// The grant runs only when both singletons exist and the game is not already
					// full version, so a repeated receipt does nothing. The flag is set on Home
					// and the activity before displayAds, which therefore sees the new value.
					if(Home.getInstance() != null && Shop.getInstance() != null) {
						if (Home.getInstance().isFullVersion() == false) {
							Home.getInstance().setFullVersion(true);
						baseActivity.setFullVersion(true);
							Home.getInstance().displayAds();

							if (Shop.getInstance().removeAdsButton != null) {
								Shop.getInstance().removeAdsButton.setVisibility(View.INVISIBLE);
							}
							Shop.getInstance().prepareToDisplay();
						}
					}
				} else if(key.equals("com.dalrerio.bunnix.daisy")){

					// The daisy SKU unlocks character index 3 and also selects it; the coco SKU
					// below does the same for index 4. The unlock happens even when Shop is
					// absent, and only the refresh is skipped.
					baseActivity.setCharacter(3, true);
					baseActivity.setCharacterType(3);

					if(Shop.getInstance() != null) {
						Shop.getInstance().prepareToDisplay();
					}
				} else if(key.equals("com.dalrerio.bunnix.coco")){

					baseActivity.setCharacter(4, true);
					baseActivity.setCharacterType(4);

					if(Shop.getInstance() != null){
						Shop.getInstance().prepareToDisplay();
					}		
				}
				break;
			case CONSUMABLE:
				// Carrot packs map to fixed amounts: carrot1 1000, carrot2 2500, carrot3 4500 and
				// carrot4 10000, added to the total through the activity held by AppObjects.
				if(key.equals("com.dalrerio.bunnix.carrot1")){

					AppObjects.getInstance().getMainActivity().setAddToTotalCarrots(1000);
					Shop.getInstance().prepareToDisplay();
				} else if(key.equals("com.dalrerio.bunnix.carrot2")){

					AppObjects.getInstance().getMainActivity().setAddToTotalCarrots(2500);
					Shop.getInstance().prepareToDisplay();
				} else if(key.equals("com.dalrerio.bunnix.carrot3")){

					AppObjects.getInstance().getMainActivity().setAddToTotalCarrots(4500);
					Shop.getInstance().prepareToDisplay();
				} else if(key.equals("com.dalrerio.bunnix.carrot4")){

					AppObjects.getInstance().getMainActivity().setAddToTotalCarrots(10000);
					Shop.getInstance().prepareToDisplay();
				}
				break;
			default:
				break;
			}

			break;
		default:
			break;
		}

	}

	/**
	 * @inheritDoc
	 */
	@Override
	public void onPurchaseUpdatesResponse(final PurchaseUpdatesResponse purchaseUpdatesResponse)
	{
			Log.v(TAG, "onPurchaseUpdatesRecived recieved: Response -" + purchaseUpdatesResponse);
			Log.v(TAG, "PurchaseUpdatesRequestStatus:" + purchaseUpdatesResponse.getPurchaseUpdatesRequestStatus() );
			Log.v(TAG, "RequestID:" + purchaseUpdatesResponse.getRequestId());
		
		// Revocations are applied whatever the request status. Because they run before the
		// receipts loop, a SKU that is both revoked and present in the receipts ends up granted.
		for(String sku : purchaseUpdatesResponse.getRevokedSkus()){
			final String key = sku;
			if(key.equals("com.dalrerio.bunnix.removeads")){

				if(Home.getInstance() != null && Shop.getInstance() != null)
				{
				if(Home.getInstance().isFullVersion())
				{
					// This is the exact reverse of the grant: the flag is cleared, ads are
					// redisplayed and the remove-ads button is shown again.
					Home.getInstance().setFullVersion(false);
					baseActivity.setFullVersion(false);
					Home.getInstance().displayAds();
					
					if(Shop.getInstance().removeAdsButton != null)
					{
						Shop.getInstance().removeAdsButton.setVisibility(View.VISIBLE);
					}
					Shop.getInstance().prepareToDisplay();
					
				}
				}
				
			} else if(key.equals("com.dalrerio.bunnix.daisy")){

				// Revoking a character locks it and resets the selected type to 1, even if another
				// character was selected.
				baseActivity.setCharacter(3, false);
				baseActivity.setCharacterType(1);

				if(Shop.getInstance() != null){
					Shop.getInstance().prepareToDisplay();
				}

			} else if(key.equals("com.dalrerio.bunnix.coco")){

				baseActivity.setCharacter(4, false);
				baseActivity.setCharacterType(1);
				if(Shop.getInstance() != null){
					Shop.getInstance().prepareToDisplay();
				}
			}
		}

		switch (purchaseUpdatesResponse.getPurchaseUpdatesRequestStatus()) {
		case SUCCESSFUL:
			final List<Receipt> receipts = new LinkedList<Receipt>();

			// Only entitlements are restored from the history; consumable receipts fall through
			// without effect, so carrots are credited only in onPurchaseResponse.
			for (final Receipt receipt : purchaseUpdatesResponse.getReceipts()) {
				final String sku = receipt.getSku();

				switch(receipt.getItemType())
				{				

				case ENTITLED:
					if(sku.equals("com.dalrerio.bunnix.removeads")){

						// Besides Home and Shop, this also requires AppObjects to still hold a
						// main activity before any flag is changed.
						if(AppObjects.getInstance().getMainActivity()!= null &&
								Home.getInstance() != null && Shop.getInstance() != null)
						{
							if(Home.getInstance().isFullVersion() == false)
							{
								Home.getInstance().setFullVersion(true);
								baseActivity.setFullVersion(true);
								Home.getInstance().displayAds();
								
								if(Shop.getInstance().removeAdsButton != null)
								{
									Shop.getInstance().removeAdsButton.setVisibility(View.INVISIBLE);
								}
								
								Shop.getInstance().prepareToDisplay();
							}
						}

					} else if(sku.equals("com.dalrerio.bunnix.daisy")){

						baseActivity.setCharacter(3, true);
						baseActivity.setCharacterType(3);

						if(AppObjects.getInstance().getMainActivity()!= null
								&& Shop.getInstance() != null) {

							Shop.getInstance().prepareToDisplay();
						}
					} else if(sku.equals("com.dalrerio.bunnix.coco")){

						baseActivity.setCharacter(4, true);
						baseActivity.setCharacterType(4);

						if(AppObjects.getInstance().getMainActivity()!= null
								&& Shop.getInstance() != null){

							Shop.getInstance().prepareToDisplay();
						}
					}
					break;
				case CONSUMABLE:
					break;
				default:
					break;
				}
			}

			break;

		// A failed request, or any other status, changes nothing further; revocations above have
		// already been applied.
		case FAILED:
			break;
		}

	}

	/**
	 * Logs the receipt data to Logcat.
	 *
	 * @param receipt Receipt which is logged into the Logcat.
	 */
	private void printReceipt(final Receipt receipt) {
			Log.v(TAG, String.format("Receipt: ItemType: %s Sku: %s SubscriptionPeriod: %s",
					receipt.getItemType(), receipt.getSku(),
					receipt.getSubscriptionPeriod()));
	}

	/**
	 * Obtains the sharedPreferences for the current Amazon user.
	 *
	 * @return sharedPreferences for current Amazon user.
	 */
	private SharedPreferences getSharedPreferencesForCurrentUser() {
		// The file name is the current user ID, the same store onGetUserIdResponse reads the
		// offset from.
		final SharedPreferences settings = baseActivity.getSharedPreferences(
				baseActivity.getCurrentUser(), Context.MODE_PRIVATE);
		return settings;
	}

	/**
	 * Obtains an instance of the editor for the SharedPreferences of the current user.
	 *
	 * @return an instance of the editor for the SharedPreferences of the current user.
	 */
	private SharedPreferences.Editor getSharedPreferencesEditor() {
		return getSharedPreferencesForCurrentUser().edit();
	}


}
