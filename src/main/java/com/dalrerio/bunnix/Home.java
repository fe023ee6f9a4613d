/*
 * Builds and runs the game's home screen as one lazily created object. getInstance creates it once
 * and calls setHomeScreen, which stacks the OpenGL view, the main-menu buttons, the help page, an
 * optional ad strip and a touch-absorbing loading page inside one RelativeLayout. Button listeners
 * call methods here that change which child is visible, bring a child to the front and request a
 * new layout. Game state such as level, score, mute mode and character flags lives in public
 * static fields. addNewGLview rebuilds the root around a fresh GL view and reattaches the existing
 * pages, so setHomeScreen must have run first.
 */
package com.dalrerio.bunnix;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

@SuppressLint("ParserError")
public class Home {
    private static Home homeInstance;

    /**
     * Initializes and returns a singleton instance of the home screen.
     **/
    public static synchronized Home getInstance() {
        // Creation and setHomeScreen both run while this method holds the lock, so concurrent
        // callers wait rather than building a second instance. homeInstance is assigned before
        // setHomeScreen runs, so a nested getInstance call returns the half-built object instead
        // of recursing, and isInitialized turns true only after the views exist.
        if (homeInstance == null) {

            homeInstance = new Home();
            homeInstance.setHomeScreen();
            isInitialized = true;
        }
        return homeInstance;
    }

    public RelativeLayout helpPage;
    public RelativeLayout mainHomePageButtons;
    public RelativeLayout loadingPage;
    /**
     * Created only when ads are enabled during setHomeScreen, otherwise it stays null;
     * displayHelp, chooseLevel and removeAds check for that.
     */
    private RelativeLayout adViewContainer = null;
    public RelativeLayout playView;
    public RelativeLayout shopView;
    public RelativeLayout layout;


    private RelativeLayout adhubViewContainer;

    /**
     * Screen identifiers: menu screens use zero or negative values and the play screen uses 1. Of
     * these, this class passes only SCREEN_HOME to the GL view's onDisplayScreen.
     */
    public static final int SCREEN_NONE = 0;
    public static final int SCREEN_HOME = -1;
    public static final int SCREEN_HELP = -2;
    public static final int SCREEN_SHOP = -3;
    public static final int SCREEN_LEVELS = -4;
    public static final int SCREEN_PLAY = 1;
    /**
     * Has the same value, -1, as SCREEN_HOME, so only the context in which it is used tells the
     * two apart.
     */
    public static final int GAME_OVER_LEVEL_FAILED = -1;
    public static final int NUM_LEVELS = 15;
    public static final int NUM_WORLDS = 3;

    /**
     * Market switches declared static final, so the compiler folds every test of them to a
     * constant.
     */
    public static final boolean isAmazonMarket = false;
    public static final boolean isAdhubSupported = false;
    public static final boolean isOtherMarket = false;
    public static final boolean isSamsumgMarket = false;
    public static final String samsungAdCode = "YOUR_SAMSUNG_AD_CODE";

    public static boolean googleGameCenterIntialized = true;
    /**
     * Seven achievement flags, indexed 0 to 6, all starting false.
     */
    public static boolean achievementArray[] = {false, false, false, false, false, false, false};


    public static boolean isInitialized = false;
    /**
     * Static, loaded from the activity's saved mute setting in setHomeScreen and flipped by
     * toggleSound.
     */
    public static boolean isMuteMode = false;

    /**
     * Copied from the main activity once, in setHomeScreen; setFullVersion changes only this copy.
     */
    private boolean fullVersion;

    public boolean isFullVersion() {
        return fullVersion;
    }

    public void setFullVersion(boolean fullVersion) {
        this.fullVersion = fullVersion;
    }


    public int prevWorld = 0;

    /**
     * Lets prepareToDisplay skip the ad reload and the GL screen switch on its first call.
     */
    private boolean firsttime = true;

    // App data on the home page.

    public static int highScore = 0;

    public static int totalNoOfCarrots = 0;

    /**
     * chooseLevel sets CurrentLevel and score back to 0 each time the level screen opens.
     */
    public static int CurrentLevel = 0;
    public static int score = 0;
    public static int targetToAcheive = 80;
    public static int startWithPortion = 0;
    public static int noOfTurns = 0;

    private Button soundButton;
    private Button muteButton;

    /**
     * Unlock flags for the four characters; getCharacter maps the indexes 1 to 4 onto them in its
     * own order.
     */
    public static boolean bunnyCharacter = true;

    public static boolean daisyCharacter = false;

    public static boolean cocoCharacter = false;

    public static boolean fluffyCharacter = false;

    public static int characterType = 1;

    /**
     * Five power counters, all starting at zero.
     */
    public static int powerArray[] = {0, 0, 0, 0, 0};

    /**
     * Static, so cleanup leaves it in place even though it clears the instance.
     */
    public static AdView adView;

    /**
     * Private constructor to ensure only one instance is created throughout the application life cycle.
     **/

    private Home() {

    }

    /**
     * Adds the GLSurfaceView to the main layout
     */
    public void addNewGLview() {

        // A view can have only one parent, and addView throws IllegalStateException otherwise.
        // Each existing page is therefore detached from its old root before being added to the new
        // one.
        Activity context = AppObjects.getInstance().getMainActivity();

        layout = new RelativeLayout(context);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT);

        layout.setLayoutParams(lp);

        // Added first, so the GL view sits at the bottom of the drawing order and the pages draw
        // over it.
        layout.addView(AppObjects.getInstance().getmGLView());

        if (this.mainHomePageButtons.getParent() != null) {
            RelativeLayout parent = (RelativeLayout) this.mainHomePageButtons.getParent();
            parent.removeView(this.mainHomePageButtons);
        }

        if (this.helpPage.getParent() != null) {
            RelativeLayout parent = (RelativeLayout) this.helpPage.getParent();
            parent.removeView(this.helpPage);
        }

        // Touched only when ads are enabled, because setHomeScreen creates the container under the
        // same condition and leaves it null otherwise.
        if (MainActivity.shouldDisplayAds())

        {
            if (this.adViewContainer.getParent() != null) {
                RelativeLayout parent = (RelativeLayout) this.adViewContainer.getParent();
                parent.removeView(this.adViewContainer);
            }
        }

        if (loadingPage.getParent() != null) {
            RelativeLayout parent = (RelativeLayout) this.loadingPage.getParent();
            parent.removeView(this.loadingPage);
        }

        // The order of addView sets the drawing order: menu, then help, then ads, with the loading
        // page on top.
        layout.addView(this.mainHomePageButtons);
        layout.addView(this.helpPage);

        if (MainActivity.shouldDisplayAds()) {
            layout.addView(this.adViewContainer);
        }

        layout.addView(this.loadingPage);
        // The loading page is already the last child; bringing it to front keeps it above every
        // other layer.
        layout.bringChildToFront(loadingPage);
        layout.requestLayout();
    }


    /**
     * Creates the home page views including all initial buttons and layouts.
     **/
    @SuppressLint("ResourceAsColor")
    private void setHomeScreen() {

        Activity context = AppObjects.getInstance().getMainActivity();

        layout = new RelativeLayout(context);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT);

        layout.setLayoutParams(lp);

        // Read once here; later changes go through setFullVersion.
        fullVersion = AppObjects.getInstance().getMainActivity().getFullVersion();

        // Setup the OpenGL view.
        layout.addView(AppObjects.getInstance().getmGLView());

        loadSettings();

        // Add the main menu home page
        mainHomePageButtons = AppObjects.createRelativeLayout(480f, 320f, 0d, 0d, -1);
        layout.addView(mainHomePageButtons);
        // Starts hidden; the loading page covers the screen until the menu is shown.
        mainHomePageButtons.setVisibility(View.INVISIBLE);

        // Add the buttons for the main menu
        Button shopTextButton = AppObjects.createButton(55f, 13f, 5d, 290d, R.drawable.buttons_shop3);
        shopTextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each listener catches any exception and prints a line to standard error, so a
                // failing action stops inside the handler instead of escaping the click callback.
                try {
                    MusicManager.getInstance().playButtonsSound();

                    // Tab 0 is the tab the shop opens on from this button.
                    showShopWithTab(0);
                } catch (Exception ex) {
                    System.err.println("Error in click");

                }
            }
        });

        mainHomePageButtons.addView(shopTextButton);

        Button moreGames = AppObjects.createButton(100f, 15f, 370d, 287d, R.drawable.buttons_moregames);
        moreGames.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    MusicManager.getInstance().playButtonsSound();

                    moreGames();
                } catch (Exception ex) {
                    System.err.println("Error in click");

                }
            }
        });

        mainHomePageButtons.addView(moreGames);

        Button infoButton = AppObjects.createButton(40f, 40f, 150D, 270D, R.drawable.buttons_help_2, R.drawable.buttons_help_2);
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    MusicManager.getInstance().playButtonsSound();

                    displayHelp();
                } catch (Exception ex) {
                    System.err.println("Error in click");

                }
            }
        });

        mainHomePageButtons.addView(infoButton);

        Button fbButton = AppObjects.createButton(40f, 40f, 220D, 270D, R.drawable.buttons_fb_2, R.drawable.buttons_fb_2);
        fbButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    MusicManager.getInstance().playButtonsSound();

                    facebookLike();
                } catch (Exception ex) {
                    System.err.println("Error in click");

                }
            }
        });

        mainHomePageButtons.addView(fbButton);

        // The sound and mute buttons share the position 290,270. Only one is visible at a time,
        // and toggleSound swaps them.
        soundButton = AppObjects.createButton(40f, 40f, 290d, 270d, R.drawable.buttons_sound_2, R.drawable.buttons_sound_2);
        soundButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Unlike the other buttons, the sound toggles play no click sound.
                try {

                    toggleSound();
                } catch (Exception ex) {
                    System.err.println("Error in click");

                }
            }
        });

        mainHomePageButtons.addView(soundButton);

        muteButton = AppObjects.createButton(40f, 40f, 290d, 270d, R.drawable.buttons_sound_mute_2, R.drawable.buttons_sound_mute_2);
        muteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {

                    toggleSound();
                } catch (Exception ex) {
                    System.err.println("Error in click");

                }
            }
        });

        mainHomePageButtons.addView(muteButton);

        // Restore the saved mute state and show the matching sound button
        isMuteMode = AppObjects.getInstance().getMainActivity().getMuteInfo();
        // Starts the two toggle buttons in the same state that toggleSound would leave them for
        // the saved value.
        if (isMuteMode) {
            soundButton.setVisibility(View.INVISIBLE);
            muteButton.setVisibility(View.VISIBLE);
        } else {
            soundButton.setVisibility(View.VISIBLE);
            muteButton.setVisibility(View.INVISIBLE);
        }


        Button playButton = AppObjects.createButton(80f, 80f, 190d, 150d, R.drawable.buttons_play_2, R.drawable.buttons_play_2);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Taps made before DemoGLSurfaceView.gameLoaded becomes true are ignored
                    // without any feedback.
                    if (DemoGLSurfaceView.gameLoaded) {
                        MusicManager.getInstance().playButtonsSound();

                        chooseLevel();
                    }
                } catch (Exception ex) {
                    System.err.println("Error in click");

                }

            }
        });

        mainHomePageButtons.addView(playButton);

        // Called after the menu buttons are added, so the help page lands above them in the
        // layout; setHelpScreen adds itself to layout, which must already exist.
        this.setHelpScreen(context);

        // The ad strip is 480 by 65 at the origin, with the ad view placed at 0,0 inside it.
        if (MainActivity.shouldDisplayAds()) {
            adViewContainer = AppObjects.createRelativeLayout(480f, 65f, 0d, 0d, -1);
            layout.addView(this.adViewContainer);
            adView = AppObjects.getInstance().createAdView(0.0, 0.0);
            adViewContainer.addView(adView);
        } else {
            adjustAdSpace();
        }


        // Added last, so it covers every layer created above.
        loadingPage = AppObjects.createRelativeLayout(480f, 320f, 0d, 0d, R.drawable.loading);
        layout.addView(this.loadingPage);
        // Swallow all touches while the loading page is shown
        loadingPage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes every touch, so taps cannot reach the buttons underneath
                // while loading is shown.
                return true;
            }
        });

        loadingPage.setVisibility(View.VISIBLE);
        layout.bringChildToFront(loadingPage);
    }


    /**
     * Creates the help page views.
     *
     * @param context Activity
     */
    @SuppressLint("ResourceAsColor")
    private void setHelpScreen(Activity context) {
        // scroller view.
        helpPage = new RelativeLayout(context);
        ViewGroup.LayoutParams lp2 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);

        helpPage.setLayoutParams(lp2);

        // The help image sits in a vertical LinearLayout inside a horizontal scroller whose width
        // wraps its content, so an image wider than the screen can be scrolled sideways.
        HorizontalScrollView home_scroll = new HorizontalScrollView(context);
        LinearLayout home_linear = new LinearLayout(context);
        home_linear.setOrientation(LinearLayout.VERTICAL);
        Resources res = context.getResources();
        Drawable drawable = res.getDrawable(R.drawable.help);
        ImageView backGrdImage = new ImageView(context);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT, android.view.ViewGroup.LayoutParams.FILL_PARENT);
        params.leftMargin = 0;
        params.topMargin = 0;
        backGrdImage.setLayoutParams(params);
        backGrdImage.setImageDrawable(drawable);
        // FIT_XY stretches the image to the ImageView's bounds without keeping its aspect ratio.
        backGrdImage.setScaleType(ImageView.ScaleType.FIT_XY);
        home_linear.addView(backGrdImage);

        home_scroll.setLayoutParams(new android.view.ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.FILL_PARENT));
        home_scroll.addView(home_linear, new android.view.ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT, android.view.ViewGroup.LayoutParams.FILL_PARENT));

        // create back button for the help screen
        Button backButton = AppObjects.createButton(30f, 30f, 445d, 5D, R.drawable.buttons_close);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The page closes before the click sound plays, so if the sound call throws,
                    // the help page is still hidden.
                    closeHelp();
                    MusicManager.getInstance().playButtonsSound();

                } catch (Exception ex) {
                    System.err.println("Error in click");
                }
            }
        });

        helpPage.addView(home_scroll);
        helpPage.addView(backButton);
        layout.addView(helpPage);

        // Hidden until displayHelp shows it.
        helpPage.setVisibility(View.INVISIBLE);
    }

    /**
     * Returns the user to the main page from the level screen.
     **/

    protected void backFromLevelToHome() {
        // Hides the play, shop and help pages, shows the menu, then reloads an ad and tells the GL
        // view to draw the home screen.
        playView.setVisibility(View.INVISIBLE);
        mainHomePageButtons.setVisibility(View.VISIBLE);
        shopView.setVisibility(View.INVISIBLE);
        helpPage.setVisibility(View.INVISIBLE);
        displayAds();


        AppObjects.getInstance().getmGLView().onDisplayScreen(SCREEN_HOME);
        layout.requestLayout();

    }

    /**
     * Opens the Facebook page in a browser.
     **/

    protected void facebookLike() {
        String url = "http://www.facebook.com/examplestudio";
        // ACTION_VIEW with an http URI is handled by a browser. If no app can handle it,
        // startActivity throws ActivityNotFoundException, which the click listener catches.
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        AppObjects.getInstance().getMainActivity().startActivity(i);
    }

    /**
     * Closes the shop page.
     **/

    protected void closeShop() {
        // Only hides the shop; whatever page lies beneath becomes visible again.
        shopView.setVisibility(View.INVISIBLE);
        layout.requestLayout();

    }

    /**
     * Displays the shop page with the given tab selected.
     **/

    protected void showShopWithTab(int tabIndex) {
        // The tab is stored and shown before prepareToDisplay runs, and the shop is then brought
        // in front of the menu so it draws on top.
        Shop.getInstance().selectedTab = tabIndex;
        Shop.getInstance().showTab(tabIndex);
        Shop.getInstance().prepareToDisplay();
        shopView.setVisibility(View.VISIBLE);
        layout.bringChildToFront(shopView);

        layout.requestLayout();

    }

    /**
     * Closes the help page.
     **/

    protected void closeHelp() {
        helpPage.setVisibility(View.INVISIBLE);
        layout.requestLayout();
    }

    /**
     * Dispalys the help page and hides the ads.
     **/

    protected void displayHelp() {
        helpPage.setVisibility(View.VISIBLE);

        // The container exists only when ads are enabled. closeHelp does not show it again; a
        // later displayAds call does.
        if (adViewContainer != null) {
            adViewContainer.setVisibility(View.INVISIBLE);
        }

        layout.bringChildToFront(helpPage);
        layout.requestLayout();
    }

    /**
     * Creates a new bitmap for the given coordinates
     *
     * @param bitmap the original image
     * @param x      x coordinate
     * @param y      y coordinate
     * @param w      width
     * @param h      height
     **/

    private Bitmap ourCreateBitmap(Bitmap bitmap, int x, int y, int w, int h) {
        // Bitmap.createBitmap throws IllegalArgumentException when x + w or y + h exceeds the
        // source bitmap's size.
        return Bitmap.createBitmap(bitmap, x, y, w, h);
    }

    private void initLevelImages() {


    }

    /**
     * Redirects the end user to the market for more games by the publisher
     */
    protected void moreGames() {
        Intent i = new Intent(Intent.ACTION_VIEW);
        // The market: scheme is resolved by the installed store app to a publisher search; without
        // one, startActivity throws and the click listener catches it.
        i.setData(Uri.parse("market://search?q=pub:ExampleStudio"));
        AppObjects.getInstance().getMainActivity().startActivity(i);
    }


    private void loadSettings() {


    }

    /**
     * Navigate to the Levels screen.
     */
    public void chooseLevel() {
        // Every visit to the level screen starts from level 0 with a score of 0. The shop page is
        // not hidden here.
        CurrentLevel = 0;
        score = 0;
        playView.setVisibility(View.VISIBLE);
        mainHomePageButtons.setVisibility(View.INVISIBLE);
        helpPage.setVisibility(View.INVISIBLE);
        if (adViewContainer != null) {
            adViewContainer.setVisibility(View.INVISIBLE);
        }


        Play.getInstance().prepareToDisplay();
        layout.requestLayout();
    }

    /**
     * Toggle sound on and off.
     */
    protected void toggleSound() {
        // The flag flips first, then both buttons are synced to it, the new value is saved through
        // the main activity, and the sound manager is updated last.
        isMuteMode = !isMuteMode;

        if (isMuteMode) {
            soundButton.setVisibility(View.INVISIBLE);
            muteButton.setVisibility(View.VISIBLE);
        } else {
            soundButton.setVisibility(View.VISIBLE);
            muteButton.setVisibility(View.INVISIBLE);
        }

        AppObjects.getInstance().getMainActivity().setMuteInfo(isMuteMode);
        MusicManager.getInstance().setSoundsStatus();

    }


    private void adjustAdSpace() {


    }

    /**
     * @return the app layout
     */
    public RelativeLayout getLayout() {
        // Returns the current root; addNewGLview replaces it with a new layout.
        return layout;
    }

    public void prepareToDisplay() {
        // On the first call, ads and the GL screen state are left alone because setHomeScreen has
        // just built them. Later calls reload an ad and tell the GL view to show SCREEN_HOME.
        if (firsttime) {
            firsttime = false;
        } else {
            displayAds();


            AppObjects.getInstance().getmGLView().onDisplayScreen(SCREEN_HOME);
        }
        // Goes through Home.getInstance(), which returns this same object while the instance
        // exists.
        updateLevelsViews();
        Home.getInstance().layout.requestLayout();

        // Menu music is started on every call, including the first.
        MusicManager.getInstance().startMenuMusic();


    }

    public void updateLevelsViews() {


    }

    /**
     * Shows the ad container and loads a new ad when ads are enabled, otherwise hides the ads.
     */
    public void displayAds() {
        // A fresh AdRequest is built on each call. Nothing is loaded until adView exists, and any
        // exception is dropped so a failed ad load cannot break a screen change.
        if (MainActivity.shouldDisplayAds()) {
            try {
                if (adView != null) {
                    AdRequest adRequest = new AdRequest.Builder().build();
                    adViewContainer.setVisibility(View.VISIBLE);
                    adView.loadAd(adRequest);

                }
            } catch (Exception ex) {
            }
        } else {
            // With ads disabled, this only hides an existing container.
            this.removeAds();
        }
    }

    /**
     * Clean up the instance of the home class
     */
    static public void cleanup() {
        // Only the reference is cleared; static fields keep their values, and the next getInstance
        // builds a new view tree.
        homeInstance = null;
    }

    void removeAds() {

        // Hides the container rather than removing the ad, so a later displayAds can show and
        // reload the same adView.
        if (adView != null && adViewContainer != null) {
            adViewContainer.setVisibility(View.INVISIBLE);
        }

    }

    public boolean getCharacter(int i) {
        // The index order differs from the order in which the fields are declared: getCharacter(2)
        // returns fluffyCharacter, and getCharacter(3) returns daisyCharacter. The default
        // characterType of 1 maps to bunnyCharacter. Any index outside 1 to 4, such as 0 or 5,
        // returns false.
        switch (i) {
            case 1:
                return bunnyCharacter;

            case 2:
                return fluffyCharacter;

            case 3:
                return daisyCharacter;

            case 4:
                return cocoCharacter;

            default:
                return false;

        }
    }
}
