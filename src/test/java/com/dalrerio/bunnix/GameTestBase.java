package com.dalrerio.bunnix;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.amazon.inapp.purchasing.PurchasingManager;
import com.android.vending.billing.IabHelper;
import com.chartboost.sdk.Chartboost;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays the host's part for the tests: launches MainActivity as Robolectric's host, calls the GL
 * thread's renderer methods, and reads what reached the engine stand-in. Every test shares the
 * one sandbox of robolectric.properties, so statics left by a test are reset here.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
	protected ActivityController<MainActivity> controller;
	protected MainActivity activity;
	private long engineMark;

	@Before
	public void resetHost() throws IOException {
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		PurchasingManager.reset();
		if (Chartboost.hasInterstitial("Home Screen")) {
			Chartboost.showInterstitial("Home Screen");
		}
		IabHelper.reset();
		DalrerioBoardHandler.initializedLeaderboard = false;
		Home.CurrentLevel = 0;
		Home.score = 0;
		Home.bunnyCharacter = true;
		DemoGLSurfaceView.changeWorldBackGround = false;
		DemoGLSurfaceView.pause = false;
		markEngine();
	}

	@After
	public void finishActivity() {
		if (controller != null) {
			controller.pause().stop().destroy();
		}
	}

	/** Starts the game and lets the GL thread create the surface, as the host does. */
	protected MainActivity launch() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		surfaceCreated();
		return activity;
	}

	protected void surfaceCreated() {
		DemoRenderer renderer = AppObjects.getInstance().getmGLView().mRenderer;
		renderer.onSurfaceCreated(null, null);
		renderer.onSurfaceChanged(null, 640, 360);
		idle();
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void wait(int millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Draws the window as the screen would, which throws for a recycled bitmap. */
	protected void drawWindow() {
		activity.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(640, 360, Bitmap.Config.ARGB_8888)));
	}

	protected static boolean shown(View view) {
		return view.getVisibility() == View.VISIBLE;
	}

	protected void markEngine() throws IOException {
		try (RandomAccessFile log = new RandomAccessFile(System.getenv("BUNNIX_ENGINE_LOG"), "rw")) {
			engineMark = log.length();
		}
	}

	/** The lines the engine stand-in wrote since the last mark. */
	protected List<String> engine() throws IOException {
		List<String> lines = new ArrayList<String>();
		try (RandomAccessFile log = new RandomAccessFile(System.getenv("BUNNIX_ENGINE_LOG"), "r")) {
			log.seek(engineMark);
			for (String line = log.readLine(); line != null; line = log.readLine()) {
				lines.add(line.substring("engine: ".length()));
			}
		}
		return lines;
	}

	/** Reads a private view or value of one of the game's screens. */
	protected static <T> T field(Object owner, String name) {
		return org.robolectric.util.ReflectionHelpers.getField(owner, name);
	}
}
