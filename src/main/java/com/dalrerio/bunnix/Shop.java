/*
 * Builds and drives the in-game shop screen as one lazily created view tree. On the first
 * getInstance call, setShopScreen decodes a series of texture sheets, crops sprites out of them
 * and assembles three tab panels (power-up upgrades, character unlocks and carrot packs), along
 * with tab, close and restore buttons, inside one RelativeLayout. prepareToDisplay reads the
 * carrot total, owned characters, selected character, power levels and full-version flag from Home
 * and Play, and sets labels, images and visibility to match; it runs again after every purchase or
 * selection. Click handlers route to showTab, powerUpstabsButtonAction, selectBunny,
 * characterPurchase and buyInApp. Carrot purchases write through the main activity's setters,
 * real-money purchases go through the activity's in-app helper, and boughtInApp applies the effect
 * of a purchased item id.
 */
package com.dalrerio.bunnix;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class Shop {
	public RelativeLayout layout;
	/**
	 * The single instance; it is created and fully built on the first getInstance call and kept
	 * for the life of the process.
	 */
	private static Shop shopInstance = null;
	/**
	 * Divisor of the most recent successful texture decode in setShopScreen. ourBitmap divides
	 * every crop rectangle by it, so the crop coordinates in setShopScreen are written for the
	 * full-resolution sheet. It must not change between a decode loop and the crops that follow
	 * it.
	 */
	private int sampleSize = 1;
	
	public RelativeLayout getLayout() {
		return layout;
	}
	/**
	 * Synchronized so that two threads cannot both see null and build the screen twice. The first
	 * call also runs setShopScreen, which reads the main activity from AppObjects, so the activity
	 * must already be registered there.
	 */
	public static synchronized Shop getInstance() {
		if (null == shopInstance) {
			shopInstance = new Shop();
			shopInstance.setShopScreen();
		}
		return shopInstance;
	}

	/**
	 * Private so the shop is only obtained through getInstance; every view field stays null until
	 * setShopScreen has run.
	 */
	private Shop() {

	}

	/**
	 * Cuts the rectangle (x, y, w, h) out of sheet b after scaling it down by the current
	 * sampleSize, so one set of full-size coordinates works for every decode size.
	 */
	private Bitmap ourBitmap(Bitmap b, int x, int y, int w, int h) {
		Bitmap bitmap = null;
		int textureLoaded = 0;
		int XsampleSize = sampleSize;
		// Makes at most two attempts. A success pushes the counter past 2 to leave the loop; each
		// caught Error (such as an out-of-memory error) runs the collector and counts one failure.
		// After two failures the loop ends and null is returned.
		while (textureLoaded < 2) {
			opts.inSampleSize = XsampleSize;

			try {
				// Integer division truncates. For example, with sampleSize 2 a request for (0,
				// 306, 280, 206) cuts (0, 153, 140, 103) from the decoded sheet.
				bitmap = Bitmap.createBitmap(b, x / XsampleSize, y / XsampleSize, w / XsampleSize, h / XsampleSize);
				textureLoaded = 1515;
			} catch (Error e) {
				System.gc();
				textureLoaded += 1;
			}
		}
		return bitmap;
	}

	/**
	 * Views kept as fields because prepareToDisplay, showTab and the purchase handlers change
	 * their text, image or visibility after construction; views that are only set once stay local
	 * to setShopScreen.
	 */
	private TextView totalCarrots;
	private RelativeLayout powerUpstabView;
	private RelativeLayout characterstabView;
	private RelativeLayout moreCarrotstabView;
	private ImageView fluffyCarrortImageView;
	public Button removeAdsButton;
	private Button powerUpstabButton;
	private Button characterstabButton;
	private Button moreCarrotstabButton;
	private Button speedUpdateButton;
	private Button dazeUpdateButton;
	private Button sleepUpdateButton;
	private Button protectUpdateButton;
	private Button multiplierUpdateButton;
	private ImageView speedUpdateBar;
	private ImageView dazeUpdateBar;
	private ImageView sleepUpdateBar;
	private ImageView protectUpdateBar;
	private ImageView multiplierUpdateBar;
	private TextView speedCostLabel;
	private TextView dazeCostLabel;
	private TextView sleepCostLabel;
	private TextView protectCostLabel;
	private TextView multiplierCostLabel;
	private TextView fluffyCarrortCost;
	private Button fluffyUpgradeButton;
	private Button daisyUpgradeButton;
	private Button cocoUpgradeButton;
	private TextView bunnyTextLabel;
	private TextView daisyTextLabel;
	private TextView fluffyTextLabel;
	private TextView cocoTextLabel;

	/**
	 * Decode options shared by every decode in setShopScreen: 32-bit ARGB with density scaling
	 * off, so decoded pixel sizes follow only inSampleSize. Each decode loop overwrites
	 * inSampleSize before decoding.
	 */
	private BitmapFactory.Options opts = new BitmapFactory.Options();

	/**
	 * Builds the whole screen in a fixed order. For each sheet it decodes with a retry loop, takes
	 * every crop that sheet supplies, then recycles it before decoding the next. The crops for a
	 * sheet must stay between its decode loop and its recycle call, and the panels must exist
	 * before the buttons and labels added to them.
	 */
	private void setShopScreen() {
		sampleSize = 1;
		Activity context = AppObjects.getInstance().getMainActivity();
		opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
		opts.inDensity = 0;
		opts.inScaled = false;
		opts.inPurgeable = true;

		DisplayMetrics metrics = new DisplayMetrics();
		AppObjects.getInstance().getMainActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Only DENSITY_LOW counts as low density. The shared flag is read by every decode loop
		// below, where it stops the full-size branch from being used.
		switch (metrics.densityDpi) {
		case DisplayMetrics.DENSITY_LOW:
			DemoGLSurfaceView.islowDpi = true;
			break;
		default:
			DemoGLSurfaceView.islowDpi = false;
			break;
		}
		
		Bitmap bitmap = null;
		boolean textureLoaded = false;
		
		sampleSize = 2;
		// Starts at sampleSize 2, which decodes the secondary sheet at inSampleSize 1. After an
		// Error, sampleSize becomes 4, the sheet is decoded at inSampleSize 2, and ourBitmap
		// divides the crops by 4 to match. The loop has no attempt limit and keeps halving
		// resolution until a decode succeeds.
		while (!textureLoaded) {
			try {
				if (sampleSize == 1) {
					if (DemoGLSurfaceView.islowDpi) {
						sampleSize = 2;
						continue;
					}
					opts.inSampleSize = 1;
					bitmap = BitmapFactory.decodeResource(AppObjects.getInstance().getMainActivity().getResources(),
							R.drawable.new_home_screen, opts);
				} else {
					opts.inSampleSize = sampleSize / 2;
					bitmap = BitmapFactory.decodeResource(AppObjects.getInstance().getMainActivity().getResources(),
							R.drawable.new_home_screen_2, opts);
				}
				textureLoaded = true;
			} catch (Error e) {
				// Catches Error rather than Exception because a failed bitmap allocation raises
				// OutOfMemoryError, which an Exception handler would not see.
				sampleSize = sampleSize * 2;
			}
		}
		// With sampleSize 2 this crops (0, 0, 256, 182) and uses it as the background of the 480
		// by 320 root, whose coordinate space every child position below is given in.
		Bitmap tempImage = ourBitmap(bitmap, 0, 0, 512, 364);
		layout = AppObjects.createRelativeLayout(480, 320, 0, 0, tempImage);
		layout.setSoundEffectsEnabled(false);
		// Setting any click listener makes the root clickable, so taps on the shop background are
		// consumed here instead of reaching views behind it. Sound effects are turned off so those
		// taps stay silent.
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		// The background crop is already taken, so this sheet can be recycled before the next
		// decode.
		bitmap.recycle();
		System.gc();
		
		textureLoaded = false;
		// This sheet has a single resource, so the loop starts at full size (sampleSize 1), or at
		// 2 on low-density screens.
		sampleSize = 1;
		if(DemoGLSurfaceView.islowDpi) sampleSize = 2;
		
		while (!textureLoaded) {
			try {
				if (sampleSize == 1) {
					if (DemoGLSurfaceView.islowDpi) {
						sampleSize = 2;
						continue;
					}
					opts.inSampleSize = 1;
					bitmap = BitmapFactory.decodeResource(AppObjects.getInstance().getMainActivity().getResources(),
							R.drawable.gameover_texture, opts);
				} else {
					// Unlike the other loops, inSampleSize equals sampleSize here because the same
					// resource is decoded at every size. On low density, inSampleSize 2 pairs with
					// crops divided by 2.
					opts.inSampleSize = sampleSize;
					bitmap = BitmapFactory.decodeResource(AppObjects.getInstance().getMainActivity().getResources(),
							R.drawable.gameover_texture, opts);
				}
				textureLoaded = true;
			} catch (Error e) {
				sampleSize = sampleSize * 2;
			}
		}
		// Crops (0, 306, 280, 206) at sampleSize 1 as the panel backdrop below the top bar.
		tempImage = ourBitmap(bitmap, 0, 306, 280, 206);
		ImageView backImg = AppObjects.createImageView(480, 290, 0, 30, tempImage);
		layout.addView(backImg);

		selectedTab = 0;
		
		
		// Tag 10 makes buyInApp ask the in-app helper for the items already owned instead of
		// starting a purchase.
		Button restoreButton = AppObjects.createButton(60, 30, 407, 43, R.drawable.buttons_restore);
		restoreButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					buyInApp(10);
				} catch (Exception e) {
					System.err.println("Error in click");
				}

			}
		});
		layout.addView(restoreButton);
		
		
		Button closeShop = AppObjects.createButton(30, 30, 445, 5, R.drawable.buttons_close);
		closeShop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Closing is delegated to Home; the button sound plays only if closeShop
					// returns without throwing.
					closeShop();
					MusicManager.getInstance().playButtonsSound();
				} catch (Exception e) {
					System.err.println("Error in click");
				}
			}
		});
		layout.addView(closeShop);

		// Typeface shared by every label on the screen, loaded from the named asset file.
		Typeface font = Typeface.createFromAsset(context.getAssets(), "helsinki.mp3");

		DisplayMetrics metrics1 = new DisplayMetrics();
		AppObjects.getInstance().getMainActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics1);
		float window_width = metrics1.widthPixels;
		// Scales text with the screen width measured against 320 scaled-density units. For
		// example, 800 px wide at scaledDensity 1.5 gives 800 / 480 ≈ 1.67, so a base size of 10
		// becomes (int) 16.7 = 16 dip.
		double fontsizeratio = window_width / (320.0 * metrics1.scaledDensity);

		// TOTAL CARROTS

		tempImage = ourBitmap(bitmap, 0, 240, 152, 64);
		// This crop comes from the game-over sheet decoded above, so it has to run before that
		// sheet is recycled a few lines below.
		RelativeLayout totalCarrotsView = AppObjects.createRelativeLayout(100, 50, 350, 68, tempImage);
		layout.addView(totalCarrotsView);
		// The initial "100" is replaced with the real total by prepareToDisplay.
		totalCarrots = AppObjects.createText(80, 30, 30, 24, "100");
		totalCarrots.setTextColor(Color.WHITE);
		totalCarrots.setTypeface(font);
		totalCarrots.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (int) (10 * fontsizeratio));
		totalCarrots.setGravity(Gravity.CENTER_HORIZONTAL);
		totalCarrotsView.addView(totalCarrots);

		bitmap.recycle();
		System.gc();

		textureLoaded = false;
		// Same halving scheme as the first loop: the secondary sheet at inSampleSize 1, then
		// progressively smaller after each Error.
		sampleSize = 2;
		while (!textureLoaded) {
			try {
				if (sampleSize == 1) {
					if (DemoGLSurfaceView.islowDpi) {
						sampleSize = 2;
						continue;
					}
					opts.inSampleSize = 1;
					bitmap = BitmapFactory.decodeResource(AppObjects.getInstance().getMainActivity().getResources(),
							R.drawable.shop_texture1, opts);
				} else {
					opts.inSampleSize = sampleSize / 2;
					bitmap = BitmapFactory.decodeResource(AppObjects.getInstance().getMainActivity().getResources(),
							R.drawable.shop_texture1_2, opts);
				}
				textureLoaded = true;
			} catch (Error e) {
				sampleSize = sampleSize * 2;
			}
		}

		// POWER UP TAB
		tempImage = ourBitmap(bitmap, 0, 0, 892, 464);
		// At sampleSize 2 the power-up panel image is (0, 0, 446, 232) of the decoded sheet,
		// placed as a 410 by 210 panel at (30, 100). It is the only panel left visible, matching
		// showTab(0).
		powerUpstabView = AppObjects.createRelativeLayout(410, 210, 30, 100, tempImage);
		layout.addView(powerUpstabView);

		bitmap.recycle();
		System.gc();

		textureLoaded = false;
		sampleSize = 2;
		while (!textureLoaded) {
			try {
				if (sampleSize == 1) {
					if (DemoGLSurfaceView.islowDpi) {
						sampleSize = 2;
						continue;
					}
					opts.inSampleSize = 1;
					bitmap = BitmapFactory.decodeResource(AppObjects.getInstance().getMainActivity().getResources(),
							R.drawable.shop_texture2, opts);
				} else {
					opts.inSampleSize = sampleSize / 2;
					bitmap = BitmapFactory.decodeResource(AppObjects.getInstance().getMainActivity().getResources(),
							R.drawable.shop_texture2_2, opts);
				}
				textureLoaded = true;
			} catch (Error e) {
				sampleSize = sampleSize * 2;
			}
		}

		// MORE CARROTS TAB
		tempImage = ourBitmap(bitmap, 0, 0, 904, 360);
		// The carrot-pack panel shares the power-up panel's position; showTab keeps only one of
		// the three panels visible at a time.
		moreCarrotstabView = AppObjects.createRelativeLayout(410, 210, 30, 100, tempImage);
		layout.addView(moreCarrotstabView);

		// Taken from this sheet before it is recycled, but added to the characters panel only
		// after that panel is created further down.
		tempImage = ourBitmap(bitmap, 615, 42, 262, 54);
		fluffyCarrortImageView = AppObjects.createImageView(80, 30, 110, 115, tempImage);

		bitmap.recycle();
		System.gc();

		textureLoaded = false;
		// This loop starts at sampleSize 1, so unless the screen is low density, the first attempt
		// decodes the full-size sheet and crops are used unscaled.
		sampleSize = 1;
		while (!textureLoaded) {
			try {
				if (sampleSize == 1) {
					if (DemoGLSurfaceView.islowDpi) {
						sampleSize = 2;
						continue;
					}
					opts.inSampleSize = 1;
					bitmap = BitmapFactory.decodeResource(AppObjects.getInstance().getMainActivity().getResources(),
							R.drawable.shop_texture3, opts);
				} else {
					opts.inSampleSize = sampleSize / 2;
					bitmap = BitmapFactory.decodeResource(AppObjects.getInstance().getMainActivity().getResources(),
							R.drawable.shop_texture3_2, opts);
				}
				textureLoaded = true;
			} catch (Error e) {
				sampleSize = sampleSize * 2;
			}
		}

		// CHARACTERS TAB
		tempImage = ourBitmap(bitmap, 29, 22, 889, 343);
		// Characters panel at (30, 115); it is hidden again once its children are added.
		characterstabView = AppObjects.createRelativeLayout(410, 200, 30, 115, tempImage);
		layout.addView(characterstabView);

		bitmap.recycle();
		System.gc();

		textureLoaded = false;
		sampleSize = 2;
		while (!textureLoaded) {
			try {
				if (sampleSize == 1) {
					if (DemoGLSurfaceView.islowDpi) {
						sampleSize = 2;
						continue;
					}
					opts.inSampleSize = 1;
					bitmap = BitmapFactory.decodeResource(AppObjects.getInstance().getMainActivity().getResources(),
							R.drawable.shop_texture4, opts);
				} else {
					opts.inSampleSize = sampleSize / 2;
					bitmap = BitmapFactory.decodeResource(AppObjects.getInstance().getMainActivity().getResources(),
							R.drawable.shop_texture4_2, opts);
				}
				textureLoaded = true;
			} catch (Error e) {
				sampleSize = sampleSize * 2;
			}
		}

		// Five level strips, each 56 tall and 59 apart starting at y 12: strip j sits at y = 12 +
		// 59j, e.g. j = 4 at y 248. prepareShopPowerDisplay shows strip level - 1 for power levels
		// 1 to 5.
		powerNumImages = new Bitmap[5];
		for (int j = 0; j < 5; j++) {
			powerNumImages[j] = ourBitmap(bitmap, 10, j * 59 + 12, 528, 56);
		}

		bitmap.recycle();
		System.gc();

		textureLoaded = false;
		sampleSize = 2;
		while (!textureLoaded) {
			try {
				if (sampleSize == 1) {
					if (DemoGLSurfaceView.islowDpi) {
						sampleSize = 2;
						continue;
					}
					opts.inSampleSize = 1;
					bitmap = BitmapFactory.decodeResource(AppObjects.getInstance().getMainActivity().getResources(),
							R.drawable.shop_texture5, opts);
				} else {
					opts.inSampleSize = sampleSize / 2;
					bitmap = BitmapFactory.decodeResource(AppObjects.getInstance().getMainActivity().getResources(),
							R.drawable.shop_texture5_2, opts);
				}
				textureLoaded = true;
			} catch (Error e) {
				sampleSize = sampleSize * 2;
			}
		}

		// Power up tab button
		tempImage = ourBitmap(bitmap, 0, 360, 324, 80);
		// The tab buttons' starting sizes and positions equal showTab(0): the selected tab is 40
		// tall at y 35 and the others 35 tall at y 40.
		powerUpstabButton = AppObjects.createButton(80, 40, 20, 35, tempImage);
		powerUpstabButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					tabsButtonAction(0);
				} catch (Exception e) {
					System.err.println("Error in click");
				}
			}
		});
		layout.addView(powerUpstabButton);

		// Characters tab button
		tempImage = ourBitmap(bitmap, 332, 360, 324, 80);
		characterstabButton = AppObjects.createButton(80, 35, 100, 40, tempImage);
		characterstabButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					tabsButtonAction(1);
				} catch (Exception e) {
					System.err.println("Error in click");
				}
			}
		});
		layout.addView(characterstabButton);

		// More carrots tab button
		tempImage = ourBitmap(bitmap, 660, 362, 364, 80);
		moreCarrotstabButton = AppObjects.createButton(80, 35, 180, 40, tempImage);
		moreCarrotstabButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					tabsButtonAction(2);
				} catch (Exception e) {
					System.err.println("Error in click");
				}
			}
		});
		layout.addView(moreCarrotstabButton);

		tempImage = ourBitmap(bitmap, 660, 210, 260, 76);
		// One cropped image serves all five upgrade buttons. Each button's tag, 0 to 4, indexes
		// both Home.powerArray and a row of powerCostInCarrorts.
		speedUpdateButton = AppObjects.createButton(50, 15, 130, 43, tempImage);
		speedUpdateButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					powerUpstabsButtonAction(0);
				} catch (Exception e) {
					System.err.println("Error in click");
				}
			}
		});
		powerUpstabView.addView(speedUpdateButton);

		dazeUpdateButton = AppObjects.createButton(50, 15, 350, 43, tempImage);
		dazeUpdateButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					powerUpstabsButtonAction(1);
				} catch (Exception e) {
					System.err.println("Error in click");
				}
			}
		});
		powerUpstabView.addView(dazeUpdateButton);

		sleepUpdateButton = AppObjects.createButton(50, 15, 130, 108, tempImage);
		sleepUpdateButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					powerUpstabsButtonAction(2);
				} catch (Exception e) {
					System.err.println("Error in click");
				}
			}
		});
		powerUpstabView.addView(sleepUpdateButton);

		protectUpdateButton = AppObjects.createButton(50, 15, 350, 108, tempImage);
		protectUpdateButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					powerUpstabsButtonAction(3);
				} catch (Exception e) {
					System.err.println("Error in click");
				}
			}
		});
		powerUpstabView.addView(protectUpdateButton);

		multiplierUpdateButton = AppObjects.createButton(50, 15, 130, 172, tempImage);
		multiplierUpdateButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					powerUpstabsButtonAction(4);
				} catch (Exception e) {
					System.err.println("Error in click");
				}
			}
		});
		powerUpstabView.addView(multiplierUpdateButton);

		tempImage = ourBitmap(bitmap, 660, 286, 362, 76);
		// Tag 9 starts the remove-ads purchase. prepareShopPowerDisplay hides this button once
		// Home reports the full version.
		removeAdsButton = AppObjects.createButton(120, 40, 280, 150, tempImage);
		removeAdsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					buyInApp(9);
				} catch (Exception e) {
					System.err.println("Error in click");
				}
			}
		});
		powerUpstabView.addView(removeAdsButton);
		
		
		tempImage = ourBitmap(bitmap, 0, 302, 528, 56);
		// All five bars start with the same crop; prepareShopPowerDisplay swaps in the level strip
		// or hides the bar at level 0.
		speedUpdateBar = AppObjects.createImageView(122, 14, 62, 29, tempImage);
		powerUpstabView.addView(speedUpdateBar);
		dazeUpdateBar = AppObjects.createImageView(122, 14, 284, 29, tempImage);
		powerUpstabView.addView(dazeUpdateBar);
		sleepUpdateBar = AppObjects.createImageView(122, 14, 62, 94, tempImage);
		powerUpstabView.addView(sleepUpdateBar);
		protectUpdateBar = AppObjects.createImageView(122, 14, 284, 94, tempImage);
		powerUpstabView.addView(protectUpdateBar);
		multiplierUpdateBar = AppObjects.createImageView(122, 14, 62, 158, tempImage);
		powerUpstabView.addView(multiplierUpdateBar);
		
		// The "100" text on each cost label is overwritten by prepareShopPowerDisplay with the
		// cost of the next level.
		speedCostLabel = AppObjects.createText(40, 20, 160, 60, "100");
		speedCostLabel.setTextColor(0xFF00994C);
		speedCostLabel.setTypeface(font);
		speedCostLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (int) (8 * fontsizeratio));
		speedCostLabel.setGravity(Gravity.LEFT);
		powerUpstabView.addView(speedCostLabel);
		
		dazeCostLabel = AppObjects.createText(40, 20, 380, 60, "100");
		dazeCostLabel.setTextColor(0xFF00994C);
		dazeCostLabel.setTypeface(font);
		dazeCostLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (int) (8 * fontsizeratio));
		dazeCostLabel.setGravity(Gravity.LEFT);
		powerUpstabView.addView(dazeCostLabel);
		
		sleepCostLabel = AppObjects.createText(40, 20, 160, 125, "100");
		sleepCostLabel.setTextColor(0xFF00994C);
		sleepCostLabel.setTypeface(font);
		sleepCostLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (int) (8 * fontsizeratio));
		sleepCostLabel.setGravity(Gravity.LEFT);
		powerUpstabView.addView(sleepCostLabel);
		
		protectCostLabel = AppObjects.createText(40, 20, 380, 125, "100");
		protectCostLabel.setTextColor(0xFF00994C);
		protectCostLabel.setTypeface(font);
		protectCostLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (int) (8 * fontsizeratio));
		protectCostLabel.setGravity(Gravity.LEFT);
		powerUpstabView.addView(protectCostLabel);
		
		multiplierCostLabel = AppObjects.createText(40, 20, 160, 187, "100");
		multiplierCostLabel.setTextColor(0xFF00994C);
		multiplierCostLabel.setTypeface(font);
		multiplierCostLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (int) (8 * fontsizeratio));
		multiplierCostLabel.setGravity(Gravity.LEFT);
		powerUpstabView.addView(multiplierCostLabel);
		
		setPowerUpTabsValuesandImages();

		// Hidden at start so only the power-up panel shows; showTab(1) reveals it.
		characterstabView.setVisibility(View.INVISIBLE);
		characterstabView.addView(fluffyCarrortImageView);
		
		// Four 80-wide white tap areas spaced 100 apart. From left to right they select characters
		// 1 to 4, the values Home.characterType uses.
		RelativeLayout bunnyBurrow = AppObjects.createRelativeLayout(80, 190, 0, 20, 0xFFFFFFFF);
		bunnyBurrow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					selectBunny(1);
					MusicManager.getInstance().playButtonsSound();
				} catch (Exception e) {
					System.err.println("Error in click");
				}
			}
		});
		characterstabView.addView(bunnyBurrow);
		RelativeLayout fluffyBurrow = AppObjects.createRelativeLayout(80, 190, 100, 20, 0xFFFFFFFF);
		fluffyBurrow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					selectBunny(2);
					MusicManager.getInstance().playButtonsSound();
				} catch (Exception e) {
					System.err.println("Error in click");
				}
				
			}
		});
		characterstabView.addView(fluffyBurrow);
		RelativeLayout daisyBurrow = AppObjects.createRelativeLayout(80, 190, 200, 20, 0xFFFFFFFF);
		daisyBurrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					selectBunny(3);
					MusicManager.getInstance().playButtonsSound();
				} catch (Exception e) {
					System.err.println("Error in click");
				}
				
			}
		});
		characterstabView.addView(daisyBurrow);
		RelativeLayout cocoBurrow = AppObjects.createRelativeLayout(80, 190, 300, 20, 0xFFFFFFFF);
		cocoBurrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					selectBunny(4);
					MusicManager.getInstance().playButtonsSound();
				} catch (Exception e) {
					System.err.println("Error in click");
				}
			}
		});
		characterstabView.addView(cocoBurrow);
		
		// Every label starts as "Selected"; prepareShopCharacterDisplay rewrites the text and sets
		// visibility from the owned flags and characterType.
		bunnyTextLabel = AppObjects.createText(60, 20, 20, 120, "Selected");
		bunnyTextLabel.setTextColor(0xFFFF3300);
		bunnyTextLabel.setTypeface(font);
		bunnyTextLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (int) (8 * fontsizeratio));
		bunnyTextLabel.setGravity(Gravity.LEFT);
		characterstabView.addView(bunnyTextLabel);
		
		daisyTextLabel = AppObjects.createText(60, 20, 220, 120, "Selected");
		daisyTextLabel.setTextColor(0xFFFF3300);
		daisyTextLabel.setTypeface(font);
		daisyTextLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (int) (8 * fontsizeratio));
		daisyTextLabel.setGravity(Gravity.LEFT);
		characterstabView.addView(daisyTextLabel);
		
		fluffyTextLabel = AppObjects.createText(60, 20, 120, 120, "Selected");
		fluffyTextLabel.setTextColor(0xFFFF3300);
		fluffyTextLabel.setTypeface(font);
		fluffyTextLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (int) (8 * fontsizeratio));
		fluffyTextLabel.setGravity(Gravity.LEFT);
		characterstabView.addView(fluffyTextLabel);
		
		cocoTextLabel = AppObjects.createText(60, 20, 330, 120, "Selected");
		cocoTextLabel.setTextColor(0xFFFF3300);
		cocoTextLabel.setTypeface(font);
		cocoTextLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (int) (8 * fontsizeratio));
		cocoTextLabel.setGravity(Gravity.LEFT);
		characterstabView.addView(cocoTextLabel);
		
		// This price is literal text while characterPurchase charges fluffyCostInCarrorts, so the
		// two change together.
		fluffyCarrortCost = AppObjects.createText(50, 20, 130, 122, "1000");
		fluffyCarrortCost.setTextColor(Color.WHITE);
		fluffyCarrortCost.setTypeface(font);
		fluffyCarrortCost.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (int) (8 * fontsizeratio));
		fluffyCarrortCost.setGravity(Gravity.LEFT);
		characterstabView.addView(fluffyCarrortCost);
		
		tempImage = ourBitmap(bitmap, 658, 45, 257, 73);
		// Tag 2 is bought with carrots in characterPurchase; tags 3 and 4 on the next two buttons
		// go to the store through buyInApp.
		fluffyUpgradeButton = AppObjects.createButton(60, 30, 120, 150, tempImage);
		fluffyUpgradeButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					characterPurchase(2);
				} catch (Exception e) {
					System.err.println("Error in click");
				}
				
			}
		});
		characterstabView.addView(fluffyUpgradeButton);
		
		tempImage = ourBitmap(bitmap, 660, 118, 176, 84);
		daisyUpgradeButton = AppObjects.createButton(60, 30, 220, 150, tempImage);
		daisyUpgradeButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					characterPurchase(3);
				} catch (Exception e) {
					System.err.println("Error in click");
				}
				
			}
		});
		characterstabView.addView(daisyUpgradeButton);
		
		cocoUpgradeButton = AppObjects.createButton(60, 30, 330, 150, tempImage);
		cocoUpgradeButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					characterPurchase(4);
				} catch (Exception e) {
					System.err.println("Error in click");
				}
			}
		});
		characterstabView.addView(cocoUpgradeButton);
		
		
		moreCarrotstabView.setVisibility(View.INVISIBLE);
		
		// The carrot-pack buy buttons reuse the same crop as the daisy and coco buttons.
		tempImage = ourBitmap(bitmap, 660, 118, 176, 84);
		// Tags follow the amount labels beside each button rather than the order buttons are
		// added. This button sits by "1000" (tag 5), the one at (335, 60) by "4500" (tag 7), the
		// one at (115, 170) by "2500" (tag 6), and the last by "10000" (tag 8).
		Button buyButton1 = AppObjects.createButton(60, 30, 115, 60, tempImage);
		buyButton1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					buyInApp(5);
				} catch (Exception e) {
					System.err.println("Error in click");
				}
			}
		});
		moreCarrotstabView.addView(buyButton1);
		
		Button buyButton2 = AppObjects.createButton(60, 30, 335, 60, tempImage);
		buyButton2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					buyInApp(7);
				} catch (Exception e) {
					System.err.println("Error in click");
				}
			}
		});
		moreCarrotstabView.addView(buyButton2);
		
		Button buyButton3 = AppObjects.createButton(60, 30, 115, 170, tempImage);
		buyButton3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					buyInApp(6);
				} catch (Exception e) {
					System.err.println("Error in click");
				}
			}
		});
		moreCarrotstabView.addView(buyButton3);
		
		Button buyButton4 = AppObjects.createButton(60, 30, 335, 170, tempImage);
		buyButton4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					buyInApp(8);
				} catch (Exception e) {
					System.err.println("Error in click");
				}
			}
		});
		moreCarrotstabView.addView(buyButton4);
		
		// These amounts are literal text; the carrots actually credited are set in boughtInApp,
		// which adds 1000, 2500, 4500 and 10000.
		TextView carrot1Get = AppObjects.createText(50, 20, 95, 35, "1000");
		carrot1Get.setTextColor(Color.WHITE);
		carrot1Get.setTypeface(font);
		carrot1Get.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (int) (12 * fontsizeratio));
		carrot1Get.setGravity(Gravity.LEFT);
		moreCarrotstabView.addView(carrot1Get);
		TextView carrot2Get = AppObjects.createText(50, 20, 95, 145, "2500");
		carrot2Get.setTextColor(Color.WHITE);
		carrot2Get.setTypeface(font);
		carrot2Get.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (int) (12 * fontsizeratio));
		carrot2Get.setGravity(Gravity.LEFT);
		moreCarrotstabView.addView(carrot2Get);
		TextView carrot3Get = AppObjects.createText(50, 20, 315, 35, "4500");
		carrot3Get.setTextColor(Color.WHITE);
		carrot3Get.setTypeface(font);
		carrot3Get.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (int) (12 * fontsizeratio));
		carrot3Get.setGravity(Gravity.LEFT);
		moreCarrotstabView.addView(carrot3Get);
		TextView carrot4Get = AppObjects.createText(50, 20, 310, 145, "10000");
		carrot4Get.setTextColor(Color.WHITE);
		carrot4Get.setTypeface(font);
		carrot4Get.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (int) (12 * fontsizeratio));
		carrot4Get.setGravity(Gravity.LEFT);
		moreCarrotstabView.addView(carrot4Get);

	}


	/**
	 * Refreshes every dynamic part of the screen. It is called after each purchase, selection or
	 * refused action, so the display always reflects the current Home state.
	 */
	public void prepareToDisplay() {
		totalCarrots.setText("" + Play.getTotalCarrots());
		prepareShopCharacterDisplay();
		prepareShopPowerDisplay();
	}

	/**
	 * Reads the full-version flag and the five power levels from Home and mirrors them onto the
	 * ads button, bars, cost labels and upgrade buttons.
	 */
	private void prepareShopPowerDisplay() {
		// hide power up buttons which are maxed and show each update button
		// with correct cost

		if (Home.getInstance().isFullVersion())
			removeAdsButton.setVisibility(View.INVISIBLE);
		else
			removeAdsButton.setVisibility(View.VISIBLE);
		// Levels run from 0 to 5. Level 0 hides the bar, levels 1 to 5 show strip level - 1, and
		// level 5 hides the cost label and button, so column 5 of the cost table is never read.
		for (int i = 0; i < 5; i++) {
			int powerIndex = Home.powerArray[i];
			switch (i) {
			case 0:
				if (powerIndex == 0)
					speedUpdateBar.setVisibility(View.INVISIBLE);
				else {
					speedUpdateBar.setVisibility(View.VISIBLE);
					// For example, multiplier level 4 shows powerNumImages[3] and the cost label
					// reads powerCostInCarrorts[4][4] = 1000.
					speedUpdateBar.setImageBitmap(powerNumImages[powerIndex - 1]);
				}

				if (powerIndex == 5) {
					speedCostLabel.setVisibility(View.INVISIBLE);
					speedUpdateButton.setVisibility(View.INVISIBLE);
				} else {
					// Only the cost label is made visible in this branch; the upgrade button's
					// visibility is set only in the maxed branch.
					speedCostLabel.setVisibility(View.VISIBLE);
					speedCostLabel.setText(powerCostInCarrorts[i][powerIndex] + "");
				}

				break;
			case 1:
				if (powerIndex == 0)
					dazeUpdateBar.setVisibility(View.INVISIBLE);
				else {
					dazeUpdateBar.setVisibility(View.VISIBLE);
					dazeUpdateBar.setImageBitmap(powerNumImages[powerIndex - 1]);
				}

				if (powerIndex == 5) {
					dazeCostLabel.setVisibility(View.INVISIBLE);
					dazeUpdateButton.setVisibility(View.INVISIBLE);
				} else {
					dazeCostLabel.setVisibility(View.VISIBLE);
					dazeCostLabel.setText(powerCostInCarrorts[i][powerIndex] + "");
				}
				break;
			case 2:
				if (powerIndex == 0)
					sleepUpdateBar.setVisibility(View.INVISIBLE);
				else {
					sleepUpdateBar.setVisibility(View.VISIBLE);
					sleepUpdateBar.setImageBitmap(powerNumImages[powerIndex - 1]);
				}

				if (powerIndex == 5) {
					sleepCostLabel.setVisibility(View.INVISIBLE);
					sleepUpdateButton.setVisibility(View.INVISIBLE);
				} else {
					sleepCostLabel.setVisibility(View.VISIBLE);
					sleepCostLabel.setText(powerCostInCarrorts[i][powerIndex] + "");
				}
				break;
			case 3:
				if (powerIndex == 0)
					protectUpdateBar.setVisibility(View.INVISIBLE);
				else {
					protectUpdateBar.setVisibility(View.VISIBLE);
					protectUpdateBar.setImageBitmap(powerNumImages[powerIndex - 1]);
				}

				if (powerIndex == 5) {
					protectCostLabel.setVisibility(View.INVISIBLE);
					protectUpdateButton.setVisibility(View.INVISIBLE);
				} else {
					protectCostLabel.setVisibility(View.VISIBLE);
					protectCostLabel.setText(powerCostInCarrorts[i][powerIndex] + "");
				}
				break;
			case 4:
				if (powerIndex == 0)
					multiplierUpdateBar.setVisibility(View.INVISIBLE);
				else {
					multiplierUpdateBar.setVisibility(View.VISIBLE);
					multiplierUpdateBar.setImageBitmap(powerNumImages[powerIndex - 1]);
				}

				if (powerIndex == 5) {
					multiplierCostLabel.setVisibility(View.INVISIBLE);
					multiplierUpdateButton.setVisibility(View.INVISIBLE);
				} else {
					multiplierCostLabel.setVisibility(View.VISIBLE);
					multiplierCostLabel.setText(powerCostInCarrorts[i][powerIndex] + "");
				}
				break;
			}

		}
	}

	/**
	 * Owned characters lose their purchase controls and show their selection label; unowned ones
	 * show the purchase controls and hide the label. Only fluffy has a carrot-price image and cost
	 * text to toggle.
	 */
	private void prepareShopCharacterDisplay() {
		// update the status of the characters and prices here
		if(Home.fluffyCharacter){
			fluffyCarrortImageView.setVisibility(View.INVISIBLE);
			fluffyCarrortCost.setVisibility(View.INVISIBLE);
			fluffyUpgradeButton.setVisibility(View.INVISIBLE);
			fluffyTextLabel.setVisibility(View.VISIBLE);
		} else {
			fluffyCarrortImageView.setVisibility(View.VISIBLE);
			fluffyCarrortCost.setVisibility(View.VISIBLE);
			fluffyUpgradeButton.setVisibility(View.VISIBLE);
			fluffyTextLabel.setVisibility(View.INVISIBLE);
		}
		if(Home.daisyCharacter){
			daisyUpgradeButton.setVisibility(View.INVISIBLE);
			daisyTextLabel.setVisibility(View.VISIBLE);
		} else {
			daisyUpgradeButton.setVisibility(View.VISIBLE);
			daisyTextLabel.setVisibility(View.INVISIBLE);
		}
		if(Home.cocoCharacter){
			cocoUpgradeButton.setVisibility(View.INVISIBLE);
			cocoTextLabel.setVisibility(View.VISIBLE);
		} else {
			cocoUpgradeButton.setVisibility(View.VISIBLE);
			cocoTextLabel.setVisibility(View.INVISIBLE);
		}
		// bunny is always free and available to select
		bunnyTextLabel.setVisibility(View.VISIBLE);
		
		// Marks exactly one label "Selected". A characterType outside 1 to 4 leaves all the label
		// texts as they were.
		switch (Home.characterType) {
		case 1:
			bunnyTextLabel.setText("Selected");
			fluffyTextLabel.setText("Select");
			daisyTextLabel.setText("Select");
			cocoTextLabel.setText("Select");
			break;
		case 2:
			bunnyTextLabel.setText("Select");
			fluffyTextLabel.setText("Selected");
			daisyTextLabel.setText("Select");
			cocoTextLabel.setText("Select");
			break;
		case 3:
			bunnyTextLabel.setText("Select");
			fluffyTextLabel.setText("Select");
			daisyTextLabel.setText("Selected");
			cocoTextLabel.setText("Select");
			break;
		case 4:
			bunnyTextLabel.setText("Select");
			fluffyTextLabel.setText("Select");
			daisyTextLabel.setText("Select");
			cocoTextLabel.setText("Selected");
			break;
		}
	}

	/**
	 * Tag 2 is bought with in-game carrots; tags 3 and 4 hand off to the store. A tag that Home
	 * already reports as owned only refreshes the screen, so repeat taps never charge twice.
	 */
	protected void characterPurchase(int tag) {
		MusicManager.getInstance().playButtonsSound();
		
		if (Home.getInstance().getCharacter(tag)) {
			prepareToDisplay();
		} else {
			switch (tag) {
			case 2:
				// For example, with 1200 carrots and a cost of 1000, the activity subtracts 1000,
				// marks character 2 owned and selects it, then the screen is refreshed.
				if (Home.totalNoOfCarrots >= fluffyCostInCarrorts) {
					AppObjects.getInstance().getMainActivity().setMinusFromTotalCarrots(fluffyCostInCarrorts);
					AppObjects.getInstance().getMainActivity().setCharacter(tag, true);
					AppObjects.getInstance().getMainActivity().setCharacterType(tag);
					// The user has bought Fluffy, refresh the shop screen
					prepareToDisplay();
				} else {
					// The dialog cannot be dismissed with Back; "Ok" switches to the carrot-pack
					// tab (showTab(2)) so the player can buy carrots.
					AlertDialog.Builder builder = new AlertDialog.Builder(AppObjects.getInstance().getMainActivity());
					builder.setMessage("You don't have enough carrots. Get some from store? ").setCancelable(false)
							.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									showTab(2);
									dialog.cancel();
								}
							}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									dialog.cancel();
								}
							});
					AlertDialog shopConfirm = builder.create();
					shopConfirm.show();
				}
				break;
			case 3:
				buyInApp(tag);
				break;
			case 4:
				buyInApp(tag);
				break;
			}
		}
	}
	
	/**
	 * Tapping the character already selected only refreshes. Otherwise the selection changes only
	 * when Home reports the character as owned; an unowned tap still refreshes but leaves the
	 * selection as it was.
	 */
	protected void selectBunny(int tag) {
		if(tag == Home.characterType){
			prepareToDisplay();
		} else{
			MusicManager.getInstance().playButtonsSound();
			
			if(Home.getInstance().getCharacter(tag)){
				Home.characterType = tag;
				// Home.characterType is updated here directly so the refresh below shows the new
				// selection, and the activity is told as well.
				AppObjects.getInstance().getMainActivity().setCharacterType(tag);
			}
			prepareToDisplay();
		}
	}
	private void setPowerUpTabsValuesandImages() {
	}

	/**
	 * Maps a shop tag to a store action: 3 and 4 are characters, 5 to 8 carrot packs, 9 remove
	 * ads, and 10 restore. Any other tag does nothing beyond the button sound.
	 */
	protected void buyInApp(int tag) {
		MusicManager.getInstance().playButtonsSound();
		
		// When the activity has no in-app helper, every store action is skipped silently.
		if(AppObjects.getInstance().getMainActivity().inAppHelper != null){
			switch (tag) {
			case 3:
				// daisy
				try {
					// Every purchase uses request code 1001 and the activity's single
					// purchase-finished listener, so that listener must tell items apart by their
					// product id.
					AppObjects.getInstance().getMainActivity().inAppHelper.launchPurchaseFlow(
							AppObjects.getInstance().getMainActivity(), "com.dalrerio.bunnix.daisy", 1001,
							AppObjects.getInstance().getMainActivity().mPurchaseFinishedListener, "");
				} catch (Exception e) {
				}
				break;
			case 4:
				// coco
				try {
					AppObjects.getInstance().getMainActivity().inAppHelper.launchPurchaseFlow(
							AppObjects.getInstance().getMainActivity(), "com.dalrerio.bunnix.coco", 1001,
							AppObjects.getInstance().getMainActivity().mPurchaseFinishedListener, "");
				} catch (Exception e) {
				}
				break;
			case 5:
				// carrot1
				try {
					AppObjects.getInstance().getMainActivity().inAppHelper.launchPurchaseFlow(
							AppObjects.getInstance().getMainActivity(), "com.dalrerio.bunnix.carrot1", 1001,
							AppObjects.getInstance().getMainActivity().mPurchaseFinishedListener, "");
				} catch (Exception e) {
					System.err.println("Error in click");
				}
				break;
			case 6:
				// carrot2
				try {
					AppObjects.getInstance().getMainActivity().inAppHelper.launchPurchaseFlow(
							AppObjects.getInstance().getMainActivity(), "com.dalrerio.bunnix.carrot2", 1001,
							AppObjects.getInstance().getMainActivity().mPurchaseFinishedListener, "");
				} catch (Exception e) {
					System.err.println("Error in click");
				}
				break;
			case 7:
				// carrot3
				try {
					AppObjects.getInstance().getMainActivity().inAppHelper.launchPurchaseFlow(
							AppObjects.getInstance().getMainActivity(), "com.dalrerio.bunnix.carrot3", 1001,
							AppObjects.getInstance().getMainActivity().mPurchaseFinishedListener, "");
				} catch (Exception e) {
					System.err.println("Error in click");
				}
				break;
			case 8:
				// carrot4
				try {
					AppObjects.getInstance().getMainActivity().inAppHelper.launchPurchaseFlow(
							AppObjects.getInstance().getMainActivity(), "com.dalrerio.bunnix.carrot4", 1001,
							AppObjects.getInstance().getMainActivity().mPurchaseFinishedListener, "");
				} catch (Exception e) {
					System.err.println("Error in click");
				}
				break;
			case 9:
				// removeads
				try {
					AppObjects.getInstance().getMainActivity().inAppHelper.launchPurchaseFlow(
							AppObjects.getInstance().getMainActivity(), "com.dalrerio.bunnix.removeads", 1001,
							AppObjects.getInstance().getMainActivity().mPurchaseFinishedListener, "");
				} catch (Exception e) {
					System.err.println("Error in click");
				}
				break;
			case 10:
				// RESTORE
				try {
					// Restore starts an asynchronous inventory query; its results arrive in the
					// activity's inventory listener, not here.
					AppObjects.getInstance().getMainActivity().inAppHelper.queryInventoryAsync(AppObjects.getInstance()
							.getMainActivity().mGotInventoryListener);
				} catch (Exception e) {
					System.err.println("Error in click");
				}
				break;
			}
		}
	}

	public int selectedTab;

	/**
	 * Applies a purchased item by matching itemId against entries of inapppurchasenumbers. Entries
	 * 3 to 6 are consumable carrot packs and are skipped when onlyNonConsumable is true. Entries
	 * 1, 2 and 7 (daisy, coco, remove ads) apply in either case.
	 */
	public void boughtInApp(String itemId, boolean onlyNonConsumable) {
		if (itemId.equals("" + inapppurchasenumbers[0][3]) && !onlyNonConsumable) {
			// carrot1
			AppObjects.getInstance().getMainActivity().setAddToTotalCarrots(1000);
			Shop.getInstance().prepareToDisplay();
		} else if (itemId.equals("" + inapppurchasenumbers[0][4]) && !onlyNonConsumable) {
			// carrot2
			AppObjects.getInstance().getMainActivity().setAddToTotalCarrots(2500);
			Shop.getInstance().prepareToDisplay();
		} else if (itemId.equals("" + inapppurchasenumbers[0][5]) && !onlyNonConsumable) {
			// carrot3
			AppObjects.getInstance().getMainActivity().setAddToTotalCarrots(4500);
			Shop.getInstance().prepareToDisplay();
		} else if (itemId.equals("" + inapppurchasenumbers[0][6]) && !onlyNonConsumable) {
			// carrot4
			AppObjects.getInstance().getMainActivity().setAddToTotalCarrots(10000);
			Shop.getInstance().prepareToDisplay();
		} else if (itemId.equals("" + inapppurchasenumbers[0][1])) {
			// daisy
			AppObjects.getInstance().getMainActivity().setCharacter(3, true);
			AppObjects.getInstance().getMainActivity().setCharacterType(3);
			Shop.getInstance().prepareToDisplay();
		} else if (itemId.equals("" + inapppurchasenumbers[0][2])) {
			// coco
			AppObjects.getInstance().getMainActivity().setCharacter(4, true);
			AppObjects.getInstance().getMainActivity().setCharacterType(4);
			Shop.getInstance().prepareToDisplay();
		} else if (itemId.equals("" + inapppurchasenumbers[0][7])) {
			// remove ads
			if(Home.getInstance() != null && Shop.getInstance() != null && !Home.getInstance().isFullVersion()){
				Home.getInstance().setFullVersion(true);
				AppObjects.getInstance().getMainActivity().setFullVersion(true);
				// Home is told before the button is hidden and the screen refreshed, so displayAds
				// sees the new full-version state.
				Home.getInstance().displayAds();
				if(Shop.getInstance().removeAdsButton!=null)
					Shop.getInstance().removeAdsButton.setVisibility(View.INVISIBLE); 
				Shop.getInstance().prepareToDisplay();
			}
		}
		
	}

	/**
	 * Charges the cost of the next level from powerCostInCarrorts[tag], raises the level by one
	 * through the activity, and refreshes; at level 5 or above it only refreshes. Funds are
	 * checked against Home.totalNoOfCarrots.
	 */
	protected void powerUpstabsButtonAction(int tag) {
		MusicManager.getInstance().playButtonsSound();
		
		int powerIndex = Home.powerArray[tag];
		if (powerIndex >= 5) {
			// user is maxed out
			prepareToDisplay();
		} else {
			// For example, speed at level 2 costs 400; with 450 carrots the activity subtracts
			// 400, leaving 50, and the level becomes 3.
			if (Home.totalNoOfCarrots >= powerCostInCarrorts[tag][powerIndex]) {
				AppObjects.getInstance().getMainActivity().setMinusFromTotalCarrots(powerCostInCarrorts[tag][powerIndex]);
				// increment value and display changes
				AppObjects.getInstance().getMainActivity().setPowerTypeValue(tag, ++powerIndex);
				// after incrementing the power up the labels get updated
				prepareToDisplay();
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(AppObjects.getInstance().getMainActivity());
				builder.setMessage("You don't have enough carrots. Get some from store? ").setCancelable(false)
						.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								showTab(2);
								dialog.cancel();
							}
						}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
				AlertDialog shopConfirm = builder.create();
				shopConfirm.show();
			}
		}
	}

	/**
	 * Hides all three panels and then shows the one for the tag. A tag outside 0 to 2 leaves every
	 * panel hidden and the tab buttons where they were.
	 */
	protected void showTab(int tag) {
		powerUpstabView.setVisibility(View.INVISIBLE);
		characterstabView.setVisibility(View.INVISIBLE);
		moreCarrotstabView.setVisibility(View.INVISIBLE);

		switch (tag) {
		case 0:
			// The selected tab button grows to 40 tall and moves up 5 so it appears raised; the
			// other two return to 35 tall at y 40.
			AppObjects.setNewLayout(powerUpstabButton, 80, 40, 20, 35);
			AppObjects.setNewLayout(characterstabButton, 80, 35, 100, 40);
			AppObjects.setNewLayout(moreCarrotstabButton, 80, 35, 180, 40);
			powerUpstabView.setVisibility(View.VISIBLE);
			break;
		case 1:
			AppObjects.setNewLayout(powerUpstabButton, 80, 35, 20, 40);
			AppObjects.setNewLayout(characterstabButton, 80, 40, 100, 35);
			AppObjects.setNewLayout(moreCarrotstabButton, 80, 35, 180, 40);
			characterstabView.setVisibility(View.VISIBLE);
			break;
		case 2:
			AppObjects.setNewLayout(powerUpstabButton, 80, 35, 20, 40);
			AppObjects.setNewLayout(characterstabButton, 80, 35, 100, 40);
			AppObjects.setNewLayout(moreCarrotstabButton, 80, 40, 180, 35);
			moreCarrotstabView.setVisibility(View.VISIBLE);
			break;
		}

	}

	/**
	 * Tab buttons play the sound here; showTab itself is silent because the dialogs also call it.
	 */
	protected void tabsButtonAction(int tag) {
		MusicManager.getInstance().playButtonsSound();
		
		showTab(tag);
	}

	/**
	 * Home owns removing the shop layout and restoring its own screen.
	 */
	protected void closeShop() {
		Home.getInstance().closeShop();
	}
	
	/**
	 * Carrot price of character 2, the only character bought with carrots.
	 */
	private int fluffyCostInCarrorts = 1000;
	/**
	 * Static and filled during setShopScreen; index level - 1 holds the strip for power levels 1
	 * to 5.
	 */
	public static Bitmap[] powerNumImages;
	/**
	 * Row is the power tag 0 to 4 and column is the current level 0 to 4, giving the cost of
	 * reaching the next level. Only the last row differs, with 1000 for its final level.
	 */
	private int[][] powerCostInCarrorts = {{ 100, 200, 400, 600, 800 }, 
			{ 100, 200, 400, 600, 800 }, 
			{ 100, 200, 400, 600, 800 }, 
			{ 100, 200, 400, 600, 800 },
			{ 100, 200, 400, 600, 1000 } };

	/**
	 * A single row whose entries boughtInApp compares item ids against: 1 and 2 for the paid
	 * characters, 3 to 6 for the carrot packs in ascending size, and 7 for remove ads.
	 */
	private String[][] inapppurchasenumbers = { { "100000100078", "000001000484", "000001000485", "000001000480", "000001000481", "000001000482", "000001000483","000001000486" } };

}
