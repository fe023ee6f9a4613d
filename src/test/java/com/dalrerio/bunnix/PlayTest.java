/*
 * Exercises the play screen through the same host harness. Tests open the target screen with
 * Home's button at index 6 and wait out its one-second delay. They then drive the start, boost,
 * pause and game over buttons, checking visibility, the carrot totals in Home and preferences,
 * MusicManager's players and the engine log. Play.EnableGameOverButtons and Play.gameOver are
 * called directly to end a level or a run, and wait advances the main looper so that delayed
 * buttons appear. The last tests cover touch handling in the GL view and the renderer's texture
 * handover and frame pacing.
 */
package com.dalrerio.bunnix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.android.vending.billing.IabHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

/** The play screen's jobs: play, target boosts, pause, game over, next/replay, run end, touch, renderer. */
public class PlayTest extends GameTestBase {

	private Play play;

	/**
	 * Looks up a private view of the current Play screen by field name, so play must be set first.
	 */
	private View view(String name) {
		return field(play, name);
	}

	private MediaPlayer player(String name) {
		return field(MusicManager.getInstance(), name);
	}

	private boolean gameMusicPlaying() {
		return player("gameMainMusicPlayer").isPlaying();
	}

	/** Home's play button, then the target screen one second later. */
	private void play() {
		Home.getInstance().mainHomePageButtons.getChildAt(6).performClick();
		play = Play.getInstance();
		// The target options appear one second after the play button is pressed.
		wait(1000);
	}

	private void startGame() {
		play();
		view("startButton").performClick();
	}

	/** Wins level 0 and takes the next button to the target screen of level 1. */
	private void toLevelOne() {
		startGame();
		// As these tests use it, a first argument of 0 ends the level won and offers next, while 1
		// offers replay. The second argument is the score and the fourth the carrots credited.
		Play.EnableGameOverButtons(0, 100, 0, 0);
		// The game over buttons show after 2.8 seconds.
		wait(2800);
		view("nextLevelButton").performClick();
		wait(1000);
	}

	/**
	 * Matches line prefixes over what the engine logged since the last markEngine.
	 */
	private boolean engineSaid(String start) throws Exception {
		for (String line : engine()) {
			if (line.startsWith(start)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void playWaitsForLoadThenShowsTargetScreenAndStarts() throws Exception {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		Home.getInstance().mainHomePageButtons.getChildAt(6).performClick();
		// Before surfaceCreated the game has not loaded, so the click is ignored.
		assertFalse("ignored before the game has loaded", shown(Home.getInstance().playView));
		surfaceCreated();
		activity.setAddToTotalCarrots(5);

		Home.getInstance().mainHomePageButtons.getChildAt(6).performClick();
		play = Play.getInstance();
		assertTrue(shown(Home.getInstance().playView));
		// Starting hands the engine the saved state: character 1, the 5 carrots just added, no
		// high score and five power slots at 0.
		assertTrue(engine().contains("initializeData character=1 carrots=5 highScore=0 powers=0,0,0,0,0"));
		assertTrue(engine().contains("nativeReset level=0 0"));
		assertFalse(shown(view("targetOptions")));
		wait(1000);
		assertTrue(shown(view("targetOptions")));
		assertTrue(shown(view("tutorialButton")));
		// Level 0 shows no boost buttons; they appear from level 1.
		assertFalse("no boosts on level 0", shown(view("targetMinusButton")));

		view("startButton").performClick();
		assertFalse(shown(view("targetOptions")));
		assertTrue(shown(play.pauseButton));
		assertTrue(Play.gameInProgress);
		assertTrue(gameMusicPlaying());
		// Level 0 starts with its defaults: target 80, start 0 and lives 0.
		assertTrue(engine().contains("nativeStartGameFromTargetScreen target=80 start=0 lives=0"));

		// After these two calls, in this order, the fast dig player is silent and the slow one
		// plays at full volume.
		MusicManager.controlDigSound(true, true);
		MusicManager.controlDigSound(true, false);
		assertEquals("only the slow dig loop sounds", 0f, org.robolectric.Shadows.shadowOf(player("digFastMusicPlayer")).getLeftVolume(), 0);
		assertEquals(1f, org.robolectric.Shadows.shadowOf(player("digMusicPlayer")).getLeftVolume(), 0);
	}

	@Test
	public void targetBoostsChargeByTheirCostRulesUpToTheirLimits() throws Exception {
		launch();
		toLevelOne();
		assertEquals(1, Home.CurrentLevel);
		assertTrue(shown(view("targetMinusButton")));
		// target 80 down to 70: 10 + 20 + ... + 100; start 0 up to 40: 5 * 1 + 1 + ... + 35;
		// lives 0 up to 8: 40 + 40 + 40 + 80 + ... + 240
		activity.setAddToTotalCarrots(550 + 635 + 920);

		view("targetMinusButton").performClick();
		// The first step down costs 10 carrots: 2105 becomes 2095, and the target drops to 79.
		assertEquals(2105 - 10, Home.totalNoOfCarrots);
		assertEquals(79, Play.getTargetArea());
		for (int i = 0; i < 9; i++) {
			view("targetMinusButton").performClick();
		}
		assertEquals(70, Play.getTargetArea());
		assertFalse(shown(view("targetMinusButton")));
		// Ten steps cost 550 in all, leaving 1555. 70 is the floor, so the button hides.
		assertEquals(1555, Home.totalNoOfCarrots);

		for (int i = 0; i < 40; i++) {
			view("startAddButton").performClick();
		}
		assertEquals(40, Play.getStartWithPortion());
		assertFalse(shown(view("startAddButton")));
		// Forty start steps cost 635: 1555 - 635 = 920, and 40 is the cap.
		assertEquals(920, Home.totalNoOfCarrots);

		for (int i = 0; i < 3; i++) {
			view("lifeAddButton").performClick();
		}
		// The first three lives cost 40 each, 120 in all.
		assertEquals(920 - 120, Home.totalNoOfCarrots);
		for (int i = 0; i < 5; i++) {
			view("lifeAddButton").performClick();
		}
		assertEquals(8, Play.getLifeLeft());
		assertFalse(shown(view("lifeAddButton")));
		// The last five lives cost 800 and use up the last carrot. Each charge is committed, so
		// the stored total is 0 too.
		assertEquals(0, Home.totalNoOfCarrots);
		assertEquals(0, activity.getSharedPreferences("bunnix", Context.MODE_PRIVATE).getInt("carrots", -1));
		// The engine is told each new target with the carrots left after it, such as 70 with 1555.
		assertTrue(engine().contains("minusTargetArea target=70 carrots=1555"));

		view("startButton").performClick();
		assertTrue(engine().contains("nativeStartGameFromTargetScreen target=70 start=40 lives=8"));
	}

	@Test
	public void boostsWithoutEnoughCarrotsOfferTheShopOnTabTwo() {
		launch();
		toLevelOne();
		for (String button : new String[] { "targetMinusButton", "startAddButton", "lifeAddButton" }) {
			// Reset so that each button's dialog is read fresh.
			ShadowAlertDialog.reset();
			view(button).performClick();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("You don't have enough carrots. Get some from store?", org.robolectric.Shadows.shadowOf(dialog).getMessage());
			// Yes opens the shop on its more-carrots tab, and closing it brings back the target
			// screen for the next button.
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			idle();
			assertTrue(shown(Home.getInstance().shopView));
			assertTrue(shown((View) field(Shop.getInstance(), "moreCarrotstabView")));
			Home.getInstance().closeShop();
		}
		// The refused boosts leave every value at the level's default.
		assertEquals(80, Play.getTargetArea());
		assertEquals(0, Play.getStartWithPortion());
		assertEquals(0, Play.getLifeLeft());
	}

	@Test
	public void pauseResumeAndDiscardGoHome() throws Exception {
		launch();
		startGame();
		RelativeLayout pauseOptions = field(play, "pauseOptions");
		play.pauseButton.performClick();
		assertTrue(shown(pauseOptions));
		assertTrue(shown(view("shopButton")));
		// Pausing sets the GL view's static pause flag, stops the game music and tells the engine.
		assertTrue(DemoGLSurfaceView.pause);
		assertFalse(gameMusicPlaying());
		assertTrue(engine().contains("nativePause"));

		// Child 0 of the pause options resumes the game; child 1 asks whether to discard it.
		pauseOptions.getChildAt(0).performClick();
		assertFalse(shown(pauseOptions));
		assertFalse(DemoGLSurfaceView.pause);
		assertTrue(gameMusicPlaying());
		assertTrue(engine().contains("nativeResume"));

		play.pauseButton.performClick();
		pauseOptions.getChildAt(1).performClick();
		AlertDialog discard = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Discard Game and go back to home?", org.robolectric.Shadows.shadowOf(discard).getMessage());
		// The play view stays until the dialog is answered.
		assertTrue(shown(Home.getInstance().playView));
		discard.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertFalse(shown(Home.getInstance().playView));
		assertTrue(shown(Home.getInstance().mainHomePageButtons));
		assertFalse(Play.gameInProgress);
	}

	@Test
	public void gameOverCreditsCarrotsShowsStatsAndButtonsByStatus() throws Exception {
		launch();
		startGame();
		Play.EnableGameOverButtons(1, 1200, 0, 30);
		// Carrots are added by the call itself, while the high score is saved only after idle runs
		// the posted work.
		assertEquals("credited at once", 30, Home.totalNoOfCarrots);
		idle();
		assertEquals(1200, Home.highScore);
		assertEquals(1200, activity.getSharedPreferences("bunnix", Context.MODE_PRIVATE).getInt("highScore", 0));
		assertTrue(shown(view("statsView")));
		// The score label's width scales 250 of a 480 design width to the 640 surface: 640 * 250 /
		// 480 = 333.
		assertEquals("score label no wider than 250 of 480", 640 * 250 / 480, play.ScoresMessage.getMaxWidth());
		assertTrue(play.globalRank.getText().toString().startsWith("Global Rank: "));
		assertTrue(shown((View) field(play.rankBlocks.get(0), "layout")));
		assertTrue(shown(view("shopButton")));
		// The replay button waits the same 2.8 seconds.
		assertFalse(shown(view("replayLevelButton")));
		wait(2800);
		assertTrue(shown(view("replayLevelButton")));
		assertTrue(shown(view("backToMenuButton")));
		assertFalse(shown(view("nextLevelButton")));
		// ads on: the interstitial is only requested, Chartboost has none cached, so the strip shows
		assertTrue(shown(view("gameOverAdContainerView")));
		assertTrue(Play.interstitial.isLoaded());

		view("replayLevelButton").performClick();
		wait(1000);
		view("startButton").performClick();
		Play.EnableGameOverButtons(0, 300, 0, 0);
		idle();
		assertEquals("a lower score is not kept", 1200, Home.highScore);
		// This second game over shows the interstitial that was loaded at the first one.
		assertFalse("the loaded interstitial is shown instead", Play.interstitial.isLoaded());
		wait(2800);
		assertTrue(shown(view("nextLevelButton")));
		assertTrue(shown(view("backToMenuButton")));
		// A won level shows no stats panel.
		assertFalse(shown(view("statsView")));

		view("nextLevelButton").performClick();
		wait(1000);
		// Level 49 is the last, so winning it offers no next button.
		Home.CurrentLevel = 49;
		Play.EnableGameOverButtons(0, 300, 0, 0);
		idle();
		wait(2800);
		assertFalse("the last level has no next", shown(view("nextLevelButton")));
		assertTrue(shown(view("backToMenuButton")));
	}

	@Test
	public void nextAdvancesTheLevelAndReplayStartsAgainFromZero() throws Exception {
		launch();
		toLevelOne();
		assertEquals(1, Home.CurrentLevel);
		// nativeReset carries the level and the running score, here 100 carried over from level 0.
		assertTrue("the score so far goes along", engine().contains("nativeReset level=1 100"));
		assertTrue(shown(view("targetOptions")));
		assertFalse(shown(view("nextLevelButton")));

		view("startButton").performClick();
		Play.EnableGameOverButtons(1, 50, 0, 0);
		wait(2800);
		markEngine();
		view("replayLevelButton").performClick();
		// Replay restarts from level 0 with score 0, not from the level just lost.
		assertEquals(0, Home.CurrentLevel);
		assertTrue(engine().contains("nativeReset level=0 0"));
		assertFalse(shown(view("targetOptions")));
		wait(1000);
		assertTrue(shown(view("targetOptions")));
	}

	@Test
	public void runEndGoesHomeAfterTheAdCountdownOrAtOnceWithoutAds() {
		launch();
		startGame();
		// Ending a run disables pause and counts one launch for the rate prompt.
		Play.gameOver(500f, 3);
		idle();
		assertFalse(play.pauseButton.isEnabled());
		assertEquals(1, activity.getSharedPreferences("apprater", 0).getLong("launch_count", 0));
		assertTrue(shown(Home.getInstance().playView));
		// With ads on, the game goes home only after a countdown that is over within ten seconds.
		wait(10000);
		assertFalse(shown(Home.getInstance().playView));
		assertTrue(shown(Home.getInstance().mainHomePageButtons));
		assertTrue(play.pauseButton.isEnabled());

		startGame();
		Play.EnableGameOverButtons(1, 50, 0, 0);
		Play.gameOver(300f, 1);
		idle();
		wait(2800);
		view("replayLevelButton").performClick();
		wait(1000);
		view("startButton").performClick();
		// Seven seconds in, still within the countdown, the replayed game stays on screen, so the
		// countdown does not go home under it.
		wait(7000);
		assertTrue("a replay taken during the countdown stays", shown(Home.getInstance().playView));
		assertTrue(Play.gameInProgress);

		// Buying remove-ads through the shop turns ads off, so the next run end goes home at once.
		IabHelper.markPaid("com.dalrerio.bunnix.removeads");
		Shop.getInstance().buyInApp(9);
		startGame();
		Play.gameOver(800f, 1);
		idle();
		assertFalse(shown(Home.getInstance().playView));
		assertTrue(shown(Home.getInstance().mainHomePageButtons));
	}

	/**
	 * Builds one pointer per x,y pair, with pointer ids 0, 1 and so on in order.
	 */
	private static MotionEvent touch(int action, float... xy) {
		int count = xy.length / 2;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		return MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void touchesReachTheEngineFlippedOnlyWhileAGameRuns() throws Exception {
		launch();
		DemoGLSurfaceView glView = AppObjects.getInstance().getmGLView();
		glView.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
		// Touches on the home screen are dropped.
		assertFalse("not on the home screen", engineSaid("nativeTouch"));

		startGame();
		glView.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
		glView.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 120, 90));
		glView.onTouchEvent(touch(MotionEvent.ACTION_UP, 120, 90));
		List<String> lines = engine();
		// y is flipped against the 360-pixel surface height (360 - 100 = 260, 360 - 90 = 270), and
		// x passes through unchanged. A move also carries the previous point.
		assertTrue(lines.contains("nativeTouchDown 100.0 260.0"));
		assertTrue(lines.contains("nativeTouchMove 120.0 270.0 from 100.0 260.0"));
		assertTrue(lines.contains("nativeTouchUp 120.0 270.0"));

		// The second finger goes down at pointer index 1. The gap then grows from 200 to 240 and
		// then to 260, and the logged values equal each step's growth over 200.
		glView.onTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 300, 100));
		glView.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 100, 100, 340, 100));
		glView.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 100, 100, 360, 100));
		assertTrue(engine().contains("nativeTwoFingerPinch 0.200"));
		assertTrue(engine().contains("nativeTwoFingerPinch 0.100"));

		play.pauseButton.performClick();
		markEngine();
		glView.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 50, 50));
		// Touches while paused are dropped too.
		assertFalse("not while paused", engineSaid("nativeTouch"));
	}

	@Test
	public void rendererHandsTexturesAndFontOverPacesFramesAndSwapsTheCharacter() throws Exception {
		launch();
		List<String> lines = engine();
		// Every texture id from 0 to 31 is handed over when the surface is created.
		for (int id = 0; id < 32; id++) {
			assertTrue("texture " + id, engineSaid("setTexture id=" + id + " "));
		}
		// Id 6 holds the character: 64 x 64 at 4 bytes a pixel is 16384 bytes. After the switch to
		// character 2 it is 64 x 56, which is 14336 bytes.
		assertTrue(lines.contains("setTexture id=6 64x64 bytes=16384"));
		assertTrue(lines.contains("setFont size=759720"));
		assertTrue(lines.contains("nativeResize 640 360"));

		DemoRenderer renderer = AppObjects.getInstance().getmGLView().mRenderer;
		renderer.onDrawFrame(null);
		long start = System.nanoTime();
		renderer.onDrawFrame(null);
		// Two frames drawn back to back take at least 20 ms, so the renderer waits between frames.
		assertTrue("frames at least 25 ms apart", System.nanoTime() - start >= 20_000_000L);

		markEngine();
		activity.setCharacter(2, true);
		activity.setCharacterType(2);
		renderer.onDrawFrame(null);
		assertTrue(engine().contains("setTexture id=6 64x56 bytes=14336"));
		// The renderer clears the flag once it has swapped the texture.
		assertFalse(DemoGLSurfaceView.changeWorldBackGround);
	}
}
