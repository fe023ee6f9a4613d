/*
 * Drives the shop under Robolectric: each test launches the activity, reaches the shop through the
 * home and play buttons or Shop.getInstance, clicks views fetched by field name, then checks the
 * static totals and flags on Home and MainActivity, the preferences, dialog text and the engine
 * log. Paid purchases come only from the stubs. IabHelper.markPaid must come before the click
 * whose Google flow it should answer. Amazon receipts must be added before launch so they are on
 * hand once launch returns.
 */
package com.dalrerio.bunnix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.amazon.inapp.purchasing.PurchaseResponse;
import com.amazon.inapp.purchasing.PurchasingManager;
import com.amazon.inapp.purchasing.Receipt;
import com.android.vending.billing.IabHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** The shop's jobs: tabs, power-ups, characters, billing, Amazon purchases, grants by store id. */
public class ShopTest extends GameTestBase {

	/**
	 * Prefix of every SKU used here; a full SKU appends carrot1 to carrot4, coco, daisy or
	 * removeads.
	 */
	private static final String SKU = "com.dalrerio.bunnix.";

	/**
	 * Null until openShop or an explicit Shop.getInstance; view and text read through it.
	 */
	private Shop shop;

	/**
	 * Passes the name to the base class's field helper, so a wrong name fails at lookup rather
	 * than at compile time.
	 */
	private View view(String name) {
		return field(shop, name);
	}

	/**
	 * Throws ClassCastException if the named field is not a TextView.
	 */
	private String text(String name) {
		return ((TextView) view(name)).getText().toString();
	}

	/**
	 * The singleton is read only after the click, so the test holds whatever instance the click
	 * leaves in place.
	 */
	private void openShop() {
		Home.getInstance().mainHomePageButtons.getChildAt(0).performClick();
		shop = Shop.getInstance();
	}

	/**
	 * Maps pack to child index 0, 2, 1, 3: pack 1 (carrot2) is child 2. A pack above 3 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private View carrotPackButton(int pack) {
		// the buttons are added for carrot1, carrot3, carrot2, carrot4
		return ((android.view.ViewGroup) view("moreCarrotstabView")).getChildAt(new int[] { 0, 2, 1, 3 }[pack]);
	}

	/**
	 * Needs a dialog to have been shown; idle runs the work the positive button posts before the
	 * tab is checked.
	 */
	private void okNotEnoughCarrotsGoesToTabTwo() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("You don't have enough carrots. Get some from store? ", org.robolectric.Shadows.shadowOf(dialog).getMessage());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(shown(view("moreCarrotstabView")));
		assertFalse(shown(view("powerUpstabView")));
	}

	@Test
	public void shopOpensOnItsTabSwitchesTabsAndCloses() {
		launch();
		// Carrots are added before opening so the label starts at "250".
		activity.setAddToTotalCarrots(250);
		openShop();
		assertTrue(shown(Home.getInstance().shopView));
		assertTrue(shown(view("powerUpstabView")));
		assertEquals("250", text("totalCarrots"));
		drawWindow();

		view("characterstabButton").performClick();
		assertTrue(shown(view("characterstabView")));
		assertFalse(shown(view("powerUpstabView")));
		view("moreCarrotstabButton").performClick();
		assertTrue(shown(view("moreCarrotstabView")));
		assertFalse(shown(view("characterstabView")));

		// Child 2 of the shop layout closes the shop.
		shop.layout.getChildAt(2).performClick();
		assertFalse(shown(Home.getInstance().shopView));

		// Child 6 opens play; the shop reached from its pause menu must open on the power-ups tab
		// again.
		Home.getInstance().mainHomePageButtons.getChildAt(6).performClick();
		Play.getInstance().pauseButton.performClick();
		((View) field(Play.getInstance(), "shopButton")).performClick();
		assertTrue(shown(Home.getInstance().shopView));
		assertTrue(shown(view("powerUpstabView")));
	}

	@Test
	public void powerUpsChargeTheCostTableUpToLevelFive() {
		launch();
		// 4400 covers five speed levels (2100) plus five multiplier levels (2300), ending at
		// exactly 0.
		activity.setAddToTotalCarrots(2100 + 2300);
		openShop();
		assertEquals("100", text("speedCostLabel"));
		assertFalse(shown(view("speedUpdateBar")));

		// First level costs 100: 4400 becomes 4300 and the label moves to the next price, 200.
		view("speedUpdateButton").performClick();
		assertEquals(4300, Home.totalNoOfCarrots);
		assertEquals(1, Home.powerArray[0]);
		assertEquals("200", text("speedCostLabel"));
		assertTrue(shown(view("speedUpdateBar")));
		for (int i = 0; i < 4; i++) {
			view("speedUpdateButton").performClick();
		}
		assertEquals(2300, Home.totalNoOfCarrots);
		// Speed is index 0, stored under "power0" in the "bunnix" preferences.
		assertEquals(5, activity.getSharedPreferences("bunnix", Context.MODE_PRIVATE).getInt("power0", 0));
		assertFalse(shown(view("speedUpdateButton")));
		assertFalse(shown(view("speedCostLabel")));
		// performClick still fires the hidden button's listener, so the unchanged total shows the
		// handler refuses level 6.
		view("speedUpdateButton").performClick();
		assertEquals("nothing past level 5", 2300, Home.totalNoOfCarrots);

		for (int i = 0; i < 4; i++) {
			view("multiplierUpdateButton").performClick();
		}
		// Four multiplier levels cost 1300 (3600 down to 2300), leaving the fifth at 1000.
		assertEquals("1000", text("multiplierCostLabel"));
		view("multiplierUpdateButton").performClick();
		assertEquals(0, Home.totalNoOfCarrots);
		assertEquals(5, Home.powerArray[4]);

		// With 0 carrots the daze upgrade must fail, leave level 0 and raise the not-enough
		// dialog.
		view("dazeUpdateButton").performClick();
		assertEquals(0, Home.powerArray[1]);
		okNotEnoughCarrotsGoesToTabTwo();
	}

	@Test
	public void fluffyCostsAThousandCarrotsAndOwnedCharactersAreSelectable() throws Exception {
		launch();
		// One carrot short of fluffy's 1000.
		activity.setAddToTotalCarrots(999);
		openShop();
		view("characterstabButton").performClick();
		assertEquals("Selected", text("bunnyTextLabel"));
		view("fluffyUpgradeButton").performClick();
		assertFalse(Home.fluffyCharacter);
		okNotEnoughCarrotsGoesToTabTwo();

		// 999 + 1 is exactly 1000, so the purchase leaves 0.
		activity.setAddToTotalCarrots(1);
		view("fluffyUpgradeButton").performClick();
		assertEquals(0, Home.totalNoOfCarrots);
		assertTrue(Home.fluffyCharacter);
		assertEquals(2, Home.characterType);
		assertEquals("Selected", text("fluffyTextLabel"));
		assertEquals("Select", text("bunnyTextLabel"));
		assertFalse(shown(view("fluffyUpgradeButton")));
		// The test draws a frame itself so the renderer pushes the selected character's texture to
		// the engine.
		AppObjects.getInstance().getmGLView().mRenderer.onDrawFrame(null);
		assertTrue(engine().contains("setTexture id=6 64x56 bytes=14336"));

		View characters = view("characterstabView");
		((android.view.ViewGroup) characters).getChildAt(1).performClick();
		assertEquals(1, Home.characterType);
		assertEquals(1, activity.getSharedPreferences("bunnix", Context.MODE_PRIVATE).getInt("characterType", 0));
		assertEquals("Selected", text("bunnyTextLabel"));
		assertTrue(DemoGLSurfaceView.changeWorldBackGround);

		((android.view.ViewGroup) characters).getChildAt(3).performClick();
		assertEquals("daisy is not owned", 1, Home.characterType);
		view("daisyUpgradeButton").performClick();
		assertFalse("billing answers unpaid", Home.daisyCharacter);
	}

	@Test
	public void billingGrantsNothingUnpaidAndEachPackOrCharacterOncePaid() {
		launch();
		openShop();
		// Nothing is marked paid, so the stub answers each flow as cancelled and nothing is
		// granted.
		for (int pack = 0; pack < 4; pack++) {
			carrotPackButton(pack).performClick();
		}
		view("cocoUpgradeButton").performClick();
		shop.removeAdsButton.performClick();
		assertEquals(0, Home.totalNoOfCarrots);
		assertFalse(Home.cocoCharacter);
		assertTrue(MainActivity.shouldDisplayAds());

		// 1000 + 2500 + 4500 + 10000 = 18000, the label's final value.
		int[] packs = { 1000, 2500, 4500, 10000 };
		int total = 0;
		for (int pack = 0; pack < 4; pack++) {
			IabHelper.markPaid(SKU + "carrot" + (pack + 1));
			carrotPackButton(pack).performClick();
			total += packs[pack];
			assertEquals(total, Home.totalNoOfCarrots);
			// A repeat click gains nothing only if the first purchase was consumed, as the stub
			// forgets a SKU on consumeAsync.
			carrotPackButton(pack).performClick();
			assertEquals("consumed", total, Home.totalNoOfCarrots);
		}
		assertEquals("18000", text("totalCarrots"));

		IabHelper.markPaid(SKU + "coco");
		view("cocoUpgradeButton").performClick();
		assertTrue(Home.cocoCharacter);
		assertEquals(4, Home.characterType);
		assertEquals("Selected", text("cocoTextLabel"));
	}

	@Test
	public void removeAdsAndRestoreGrantNonConsumablesForGood() throws Exception {
		launch();
		openShop();
		IabHelper.markPaid(SKU + "daisy");
		IabHelper.markPaid(SKU + "carrot2");
		// Child 1 runs restore; the stub's inventory lists daisy and carrot2, but only daisy is
		// granted.
		shop.layout.getChildAt(1).performClick();
		assertTrue(Home.daisyCharacter);
		assertEquals(3, Home.characterType);
		assertEquals("restore skips carrot packs", 0, Home.totalNoOfCarrots);

		IabHelper.markPaid(SKU + "removeads");
		shop.removeAdsButton.performClick();
		assertFalse(MainActivity.shouldDisplayAds());
		assertFalse(shown(shop.removeAdsButton));
		assertFalse(shown((View) field(Home.getInstance(), "adViewContainer")));

		controller.pause().stop().destroy();
		// Payments are forgotten before relaunch, so ads staying off and daisy staying owned must
		// come from saved state, not from billing.
		IabHelper.reset();
		launch();
		assertFalse(MainActivity.shouldDisplayAds());
		assertTrue(Home.daisyCharacter);
		// Daisy's texture is 64x48, unlike fluffy's 64x56.
		assertTrue(engine().contains("setTexture id=6 64x48 bytes=12288"));
	}

	@Test
	public void amazonPurchasesGrantReceiptsAndTakeBackRevocations() {
		PurchasingManager.addReceipt(new Receipt(SKU + "daisy", Receipt.ItemType.ENTITLED));
		PurchasingManager.addReceipt(new Receipt(SKU + "removeads", Receipt.ItemType.ENTITLED));
		PurchasingManager.addReceipt(new Receipt(SKU + "carrot1", Receipt.ItemType.CONSUMABLE));
		launch();
		assertEquals(PurchasingManager.LOCAL_USER, activity.getCurrentUser());
		assertTrue(Home.daisyCharacter);
		assertEquals(3, Home.characterType);
		assertFalse(MainActivity.shouldDisplayAds());
		assertEquals("updates skip consumables", 0, Home.totalNoOfCarrots);

		// A successful response grants a consumable right away: carrot2 adds 2500.
		PurchasingManager.respondToPurchase(PurchasingManager.LOCAL_USER, PurchaseResponse.PurchaseRequestStatus.SUCCESSFUL,
				new Receipt(SKU + "carrot2", Receipt.ItemType.CONSUMABLE));
		assertEquals(2500, Home.totalNoOfCarrots);
		PurchasingManager.respondToPurchase(PurchasingManager.LOCAL_USER, PurchaseResponse.PurchaseRequestStatus.FAILED,
				new Receipt(SKU + "coco", Receipt.ItemType.ENTITLED));
		assertFalse(Home.cocoCharacter);

		// The stub carries revoked SKUs only in an updates response, so the losses asserted below
		// need one made after these calls.
		PurchasingManager.revoke(SKU + "daisy");
		PurchasingManager.revoke(SKU + "removeads");
		PurchasingManager.respondToPurchase("another-user", PurchaseResponse.PurchaseRequestStatus.SUCCESSFUL,
				new Receipt(SKU + "coco", Receipt.ItemType.ENTITLED));
		assertEquals("another-user", activity.getCurrentUser());
		assertFalse(Home.daisyCharacter);
		assertTrue(MainActivity.shouldDisplayAds());
		assertTrue(Home.cocoCharacter);
		assertEquals(4, Home.characterType);
	}

	@Test
	public void storeItemIdsGrantWhatTheirBranchSays() {
		launch();
		shop = Shop.getInstance();
		// The second argument decides which ids grant: true leaves these packs unpaid, false adds
		// all four (18000).
		String[] carrotIds = { "000001000480", "000001000481", "000001000482", "000001000483" };
		for (String id : carrotIds) {
			shop.boughtInApp(id, true);
		}
		// An id outside the branches grants nothing.
		shop.boughtInApp("100000100078", false);
		assertEquals(0, Home.totalNoOfCarrots);
		for (String id : carrotIds) {
			shop.boughtInApp(id, false);
		}
		assertEquals(18000, Home.totalNoOfCarrots);

		// Character and remove-ads ids grant with true.
		shop.boughtInApp("000001000484", true);
		assertTrue(Home.daisyCharacter);
		shop.boughtInApp("000001000485", true);
		assertTrue(Home.cocoCharacter);
		assertEquals(4, Home.characterType);
		shop.boughtInApp("000001000486", true);
		assertFalse(MainActivity.shouldDisplayAds());
		assertFalse(shown(shop.removeAdsButton));
	}
}
