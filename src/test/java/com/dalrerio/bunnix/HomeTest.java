/*
 * Checks the home screen through MainActivity as host. Each test launches the game, clicks views
 * taken from Home or MusicManager by field name, and checks their visibility, the preferences, the
 * intents started and the engine log. Some tests destroy and relaunch the activity to show that
 * state written through MainActivity's setters comes back from preferences. They clear Home's
 * statics in between so that the values cannot survive in memory.
 */
package com.dalrerio.bunnix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The home screen's jobs: start, help, sound, links, saved state, lifecycle, rate prompt. */
public class HomeTest extends GameTestBase {

	/**
	 * The tests rely on this child order: 1 opens more games, 2 opens help and 3 opens the social
	 * page.
	 */
	private Button homeButton(int index) {
		return (Button) Home.getInstance().mainHomePageButtons.getChildAt(index);
	}

	@Test
	public void startShowsLoadingPageThenHomeButtonsAndAdStrip() throws Exception {
		// Built without surfaceCreated so that the loading page can be seen before the GL surface
		// exists.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		Home home = Home.getInstance();
		assertSame(home.getLayout(), ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
		assertTrue(shown(home.loadingPage));
		assertFalse(shown(home.mainHomePageButtons));

		// Creating the surface ends the loading: the buttons and the ad strip replace the loading
		// page.
		surfaceCreated();
		assertFalse(shown(home.loadingPage));
		assertTrue(shown(home.mainHomePageButtons));
		assertTrue(shown((View) field(home, "adViewContainer")));
		drawWindow();
		// The 640 by 360 size comes from the onSurfaceChanged call in surfaceCreated.
		assertTrue(engine().contains("nativeInit 640 360 paused=0 density=1.00"));
		assertTrue(engine().contains("nativeDisplayScreen -1"));
	}

	@Test
	public void helpShowsOverHomeHidingAdsAndCloses() {
		launch();
		Home home = Home.getInstance();
		homeButton(2).performClick();
		assertTrue(shown(home.helpPage));
		assertFalse(shown((View) field(home, "adViewContainer")));
		// Being the last child puts help above every other home view.
		assertSame(home.helpPage, home.getLayout().getChildAt(home.getLayout().getChildCount() - 1));

		home.helpPage.getChildAt(1).performClick();
		assertFalse(shown(home.helpPage));
	}

	@Test
	public void soundButtonsSwapAndMuteIsSavedAndFollowed() throws Exception {
		launch();
		Button sound = field(Home.getInstance(), "soundButton");
		Button mute = field(Home.getInstance(), "muteButton");
		assertTrue(shown(sound));
		assertFalse(shown(mute));

		sound.performClick();
		assertFalse(shown(sound));
		assertTrue(shown(mute));
		assertTrue(activity.getMuteInfo());
		assertTrue(MusicManager.isMuted);
		// Muting sets the menu player's volume to 0, and unmuting below brings it back to 0.5.
		assertEquals(0f, shadowOf((MediaPlayer) field(MusicManager.getInstance(), "menuMusicPlayer")).getLeftVolume(), 0);
		assertTrue(engine().contains("nativeSetMute 1"));

		// the next start reads the choice back
		controller.pause().stop().destroy();
		// A full destroy ran first, not a recreate, so this onCreate reloads the mute choice from
		// preferences.
		launch();
		assertTrue(Home.isMuteMode);
		assertTrue(shown((View) field(Home.getInstance(), "muteButton")));

		((Button) field(Home.getInstance(), "muteButton")).performClick();
		assertFalse(MusicManager.isMuted);
		assertEquals(0.5f, shadowOf((MediaPlayer) field(MusicManager.getInstance(), "menuMusicPlayer")).getLeftVolume(), 0);
		assertTrue(engine().contains("nativeSetMute 0"));
	}

	@Test
	public void facebookAndMoreGamesOpenTheirPages() {
		launch();
		homeButton(3).performClick();
		Intent like = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, like.getAction());
		assertEquals("http://www.facebook.com/examplestudio", like.getDataString());

		homeButton(1).performClick();
		assertEquals("market://search?q=pub:ExampleStudio", shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void savedStateSurvivesARestart() {
		launch();
		activity.setAddToTotalCarrots(1500);
		activity.setMinusFromTotalCarrots(200);
		activity.setHighScore(900);
		activity.setHighScore(400);
		activity.setCharacter(2, true);
		activity.setCharacterType(2);
		activity.setPowerTypeValue(3, 4);
		MediaPlayer dig = field(MusicManager.getInstance(), "digFastMusicPlayer");
		controller.pause().stop().destroy();
		// Destroying the activity releases the music players, which shows as the dig player's END
		// state.
		assertEquals("the old dig loop is released", ShadowMediaPlayer.State.END, shadowOf(dig).getState());
		// Clears the statics by hand so that the values checked after the relaunch can only come
		// from preferences.
		Home.totalNoOfCarrots = 0;
		Home.highScore = 0;
		Home.fluffyCharacter = false;
		Home.characterType = 1;
		Home.powerArray[3] = 0;

		launch();
		// 1500 - 200 = 1300. The high score stays 900 because 400 is lower.
		assertEquals(1300, Home.totalNoOfCarrots);
		assertEquals(900, Home.highScore);
		assertTrue(Home.getInstance().getCharacter(2));
		assertEquals(2, Home.characterType);
		assertEquals(4, Home.powerArray[3]);
		assertTrue(MainActivity.shouldDisplayAds());
	}

	@Test
	public void lifecyclePausesAndRecreatesWithTheSameScreens() throws Exception {
		launch();
		// Opens a level so that the recreate below happens with the play view in front.
		Home.getInstance().chooseLevel();
		controller.pause();
		assertFalse(((MediaPlayer) field(MusicManager.getInstance(), "menuMusicPlayer")).isPlaying());
		controller.resume();
		assertTrue(((MediaPlayer) field(MusicManager.getInstance(), "menuMusicPlayer")).isPlaying());

		View playView = Home.getInstance().playView;
		DemoGLSurfaceView oldView = AppObjects.getInstance().getmGLView();
		// A recreate is a configuration change: there is a new GL view, but the same Home layout
		// is attached as the content again.
		controller.recreate();
		activity = controller.get();
		assertNotSame(oldView, AppObjects.getInstance().getmGLView());
		assertSame(Home.getInstance().getLayout(), ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
		markEngine();
		surfaceCreated();
		// The engine is now started with paused=1, and the play view opened before the recreate
		// stays in front.
		assertTrue(engine().contains("nativeInit 640 360 paused=1 density=1.00"));
		assertFalse(shown(Home.getInstance().loadingPage));
		assertSame(playView, Home.getInstance().playView);
		assertTrue(shown(playView));
		assertFalse(shown(Home.getInstance().mainHomePageButtons));
	}

	@Test
	public void ratePromptComesAfterSevenLaunchesAndThreeDays() {
		launch();
		SharedPreferences rater = activity.getSharedPreferences("apprater", Context.MODE_PRIVATE);
		// launch itself does not count a launch, so these six calls bring launch_count to 6, one
		// short of the seven needed.
		for (int i = 0; i < 6; i++) {
			AppRater.app_launched(activity);
		}
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		AppRater.app_launched(activity);
		// The seventh call sets no dialog because the first-launch time was recorded at the first
		// call, moments ago.
		assertNull("not before three days", ShadowAlertDialog.getLatestAlertDialog());

		// Moving the first launch four days back meets the three-day rule, so the eighth call
		// shows the dialog.
		rater.edit().putLong("date_firstlaunch", System.currentTimeMillis() - 4L * 24 * 60 * 60 * 1000).commit();
		AppRater.app_launched(activity);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		idle();
		// Remind me later leaves the flag unset, so the next launch asks again.
		assertFalse(rater.getBoolean("dontshowagain", false));

		AppRater.app_launched(activity);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("market://details?id=com.dalrerio.bunnix", shadowOf(activity).getNextStartedActivity().getDataString());
		assertTrue(rater.getBoolean("dontshowagain", false));

		// After rating, app_launched returns at once on the dontshowagain flag, so no new dialog
		// appears.
		ShadowAlertDialog.reset();
		AppRater.app_launched(activity);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
