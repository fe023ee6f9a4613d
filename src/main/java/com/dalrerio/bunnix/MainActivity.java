/*
 * Keeps the game's saved progress and links it to billing and game services. onCreate copies the
 * "bunnix" preferences into Home's static fields before building the GL view and the screens.
 * After that, each setter updates the same static field and commits the new value at once, so the
 * statics and the preferences stay in step. The static fullVersion flag decides whether ads show.
 * Both billing listeners pass purchases to grantPurchase, which turns a SKU into carrots, a
 * character or ad removal and then refreshes the shop.
 */
package com.dalrerio.bunnix;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.amazon.inapp.purchasing.PurchasingManager;
import com.android.vending.billing.IabHelper;
import com.google.android.gms.games.PlayGamesClient;
import com.vungle.publisher.VunglePub;

import java.util.Arrays;

/**
 * The game's only activity. It loads the engine, restores the saved game state, builds the GL
 * view and the screens, and keeps every change the screens make in its preferences.
 */
public class MainActivity extends Activity {

	public static final String MY_AD_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
	public static final int SDK_INT = Build.VERSION.SDK_INT;

	/**
	 * grantPurchase removes this many characters from the front of every SKU it handles, so each
	 * SKU must start with exactly this text.
	 */
	private static final String SKU_PREFIX = "com.dalrerio.bunnix.";
	/**
	 * CARROT_SKUS and CARROT_PACKS are parallel arrays: the SKU at index i grants CARROT_PACKS[i]
	 * carrots, so carrot2 gives 2500. Both arrays must keep the same length and order.
	 */
	private static final String[] CARROT_SKUS = { "carrot1", "carrot2", "carrot3", "carrot4" };
	private static final int[] CARROT_PACKS = { 1000, 2500, 4500, 10000 };

	static {
		// Loads the native engine library once, when the class is initialized, before any instance
		// is created.
		System.loadLibrary("bunnix");
	}

	/** Set only by a purchase of the remove-ads item. */
	private static boolean fullVersion = false;

	public IabHelper inAppHelper;
	private SharedPreferences prefs;
	private Handler handler;
	private String currentUser;
	private DemoGLSurfaceView mGLView;
	private final VunglePub vunglePub = new VunglePub();
	private final PlayGamesClient playGames = new PlayGamesClient();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The handler is bound to the main looper, so anything posted through getHandler runs on
		// the UI thread.
		handler = new Handler(Looper.getMainLooper());
		prefs = getSharedPreferences("bunnix", MODE_PRIVATE);

		// Restores saved progress into Home's statics before the screens are built. On a first
		// launch the defaults give 0 carrots, high score 0, character type 1 and every power at 0.
		fullVersion = prefs.getBoolean("fullVersion", false);
		Home.totalNoOfCarrots = prefs.getInt("carrots", 0);
		Home.highScore = prefs.getInt("highScore", 0);
		// These keys match what setCharacter writes as "character" + i.
		Home.fluffyCharacter = prefs.getBoolean("character2", false);
		Home.daisyCharacter = prefs.getBoolean("character3", false);
		Home.cocoCharacter = prefs.getBoolean("character4", false);
		Home.characterType = prefs.getInt("characterType", 1);
		// Reads one key per slot, from power0 up to one less than the array length, as
		// setPowerTypeValue writes them.
		for (int i = 0; i < Home.powerArray.length; i++) {
			Home.powerArray[i] = prefs.getInt("power" + i, 0);
		}

		mGLView = new DemoGLSurfaceView(this);
		// The GL view has to exist before AppObjects builds the screens around it. The home view
		// then becomes the content.
		AppObjects.getInstance().setUpViewObjects(this, mGLView);
		setContentView(AppObjects.getInstance().getHomeView());

		inAppHelper = new IabHelper(this);
		PurchasingManager.registerObserver(new ButtonClickerObserver(this));
		DalrerioBoardHandler.initialize(this);
	}

	/**
	 * Pauses the GL thread and all audio together with the activity, and onResume resumes both.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		mGLView.onPause();
		MusicManager.getInstance().pauseMusicAndSounds();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mGLView.onResume();
		MusicManager.getInstance().resumeMusicAndSounds();
	}

	/**
	 * A configuration change keeps the screens for the new activity. Leaving the game frees them,
	 * so the next launch loads the game from the start.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (!isChangingConfigurations()) {
			mGLView.onDestroy();
			AppObjects.cleanup();
			MusicManager.cleanup();
			DemoGLSurfaceView.gameLoaded = false;
		}
	}

	/**
	 * Static, so callers without the activity can ask. It returns true until a saved flag or a
	 * remove-ads purchase sets fullVersion.
	 */
	public static boolean shouldDisplayAds() {
		return !fullVersion;
	}

	public boolean getFullVersion() {
		return fullVersion;
	}

	/**
	 * Commits the flag so the next onCreate restores it. Turning it on also removes the play
	 * screen's ads; turning it off changes only the flag.
	 */
	public void setFullVersion(boolean full) {
		fullVersion = full;
		prefs.edit().putBoolean("fullVersion", full).commit();
		if (full) {
			Play.getInstance().removeAds();
		}
	}

	public boolean getMuteInfo() {
		return prefs.getBoolean("mute", false);
	}

	public void setMuteInfo(boolean mute) {
		prefs.edit().putBoolean("mute", mute).commit();
	}

	public Handler getHandler() {
		return handler;
	}

	public String getCurrentUser() {
		return currentUser;
	}

	public void setCurrentUser(String user) {
		currentUser = user;
	}

	/** i is 1 bunny, 2 fluffy, 3 daisy or 4 coco, as Home.getCharacter reads them. */
	public void setCharacter(int i, boolean owned) {
		switch (i) {
		case 1:
			Home.bunnyCharacter = owned;
			break;
		case 2:
			Home.fluffyCharacter = owned;
			break;
		case 3:
			Home.daisyCharacter = owned;
			break;
		case 4:
			Home.cocoCharacter = owned;
			break;
		}
		// Saved under "character" + i, so daisy is stored as character3. An i outside 1 to 4
		// changes no field but still writes its key.
		prefs.edit().putBoolean("character" + i, owned).commit();
	}

	/** The renderer swaps the character's texture on its next frame. */
	public void setCharacterType(int type) {
		Home.characterType = type;
		prefs.edit().putInt("characterType", type).commit();
		DemoGLSurfaceView.changeWorldBackGround = true;
	}

	public void setAddToTotalCarrots(int carrots) {
		// Commits the new total, not the amount added. For example, adding 1500 and then
		// subtracting 200 stores 1300.
		Home.totalNoOfCarrots += carrots;
		prefs.edit().putInt("carrots", Home.totalNoOfCarrots).commit();
	}

	public void setMinusFromTotalCarrots(int carrots) {
		Home.totalNoOfCarrots -= carrots;
		prefs.edit().putInt("carrots", Home.totalNoOfCarrots).commit();
	}

	/** Keeps the best score only. */
	public void setHighScore(int score) {
		// A lower or equal score changes nothing: 900 followed by 400 keeps 900.
		if (score > Home.highScore) {
			Home.highScore = score;
			prefs.edit().putInt("highScore", score).commit();
		}
	}

	public void setPowerTypeValue(int power, int value) {
		// The index picks both the array slot and the key, so power 3 with value 4 stores "power3"
		// = 4.
		Home.powerArray[power] = value;
		prefs.edit().putInt("power" + power, value).commit();
	}

	public void submitScore(int score) {
		DalrerioBoardHandler.submitScore(this, score, 0);
	}

	public void gotoHomeScreen() {
		Home.getInstance().backFromLevelToHome();
	}

	public boolean isVungleAdReady() {
		return vunglePub.isAdPlayable();
	}

	public void playVungleAds() {
		vunglePub.playAd();
	}

	public boolean playrSignedIn() {
		return playGames.isSignedIn();
	}

	public void signIn() {
		playGames.signIn();
	}

	public void signOut() {
		playGames.signOut();
	}

	public void showLeaderBoard() {
		startActivity(playGames.getLeaderboardsIntent());
	}

	public void showAchievement() {
		startActivity(playGames.getAchievementsIntent());
	}

	public IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		// Only a successful purchase is granted; a failed one changes nothing.
		public void onIabPurchaseFinished(IabHelper.IabResult result, IabHelper.Purchase purchase) {
			if (!result.isFailure()) {
				grantPurchase(purchase, false);
			}
		}
	};

	public IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		// Grants every purchase in the inventory again, passing true so that only non-consumable
		// items take effect.
		public void onQueryInventoryFinished(IabHelper.IabResult result, IabHelper.Inventory inventory) {
			if (!result.isFailure()) {
				for (IabHelper.Purchase purchase : inventory.getAllPurchases()) {
					grantPurchase(purchase, true);
				}
			}
		}
	};

	/**
	 * Grants a paid item by its SKU: a carrot pack adds its carrots and is consumed, daisy and
	 * coco are owned and selected, remove-ads gives the full version. A restore passes
	 * onlyNonConsumable and so skips carrot packs.
	 */
	private void grantPurchase(IabHelper.Purchase purchase, boolean onlyNonConsumable) {
		// For example, "com.dalrerio.bunnix.carrot2" becomes "carrot2", which is at index 1 and so
		// adds 2500 carrots. Any other item gives -1 and falls through to the branches below.
		String item = purchase.getSku().substring(SKU_PREFIX.length());
		int pack = Arrays.asList(CARROT_SKUS).indexOf(item);
		if (pack >= 0) {
			if (onlyNonConsumable) {
				return;
			}
			setAddToTotalCarrots(CARROT_PACKS[pack]);
			// Consumed after the carrots are credited, so the same pack can be bought again.
			inAppHelper.consumeAsync(purchase);
		} else if (item.equals("daisy") || item.equals("coco")) {
			// Maps the item to setCharacter's index, daisy 3 and coco 4, and also selects it as
			// the character type.
			int character = item.equals("daisy") ? 3 : 4;
			setCharacter(character, true);
			setCharacterType(character);
		} else if (item.equals("removeads") && !Home.getInstance().isFullVersion()) {
			Home.getInstance().setFullVersion(true);
			setFullVersion(true);
			Home.getInstance().displayAds();
		}
		// Reached on every path except a carrot pack during a restore, which returns early.
		Shop.getInstance().prepareToDisplay();
	}
}
