/*
 * Starts MainActivity under Robolectric, feeds the renderer its surface and one frame as the GL
 * thread would, writes the drawn window to target/start.png, then prints the engine log lines
 * added during this run.
 */
package com.dalrerio.bunnix;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.FileOutputStream;
import java.io.RandomAccessFile;

/**
 * The start command (README): Robolectric hosts MainActivity, this plays the GL thread's part,
 * then the window is written to target/start.png and the engine stand-in's lines are printed.
 */
@RunWith(RobolectricTestRunner.class)
public class StartRunner {

	@Test
	public void start() throws Exception {
		// BUNNIX_ENGINE_LOG must be set; a missing variable passes null and the constructor
		// throws.
		RandomAccessFile engineLog = new RandomAccessFile(System.getenv("BUNNIX_ENGINE_LOG"), "rw");
		// Only lines past this length are printed afterwards.
		long seen = engineLog.length();

		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		View window = activity.getWindow().getDecorView();
		DemoRenderer renderer = AppObjects.getInstance().getmGLView().mRenderer;
		// Null GL arguments are passed; the surface size is the window's size.
		renderer.onSurfaceCreated(null, null);
		renderer.onSurfaceChanged(null, window.getWidth(), window.getHeight());
		renderer.onDrawFrame(null);
		// Runs posted main-thread work so the window is drawn in its settled state.
		shadowOf(Looper.getMainLooper()).idle();

		// A window of zero width or height makes createBitmap throw.
		Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(screen));
		try (FileOutputStream png = new FileOutputStream("target/start.png")) {
			screen.compress(Bitmap.CompressFormat.PNG, 100, png);
		}
		System.out.println("Screen written to target/start.png; the engine received:");
		engineLog.seek(seen);
		for (String line = engineLog.readLine(); line != null; line = engineLog.readLine()) {
			System.out.println("  " + line);
		}
		engineLog.close();
	}
}
