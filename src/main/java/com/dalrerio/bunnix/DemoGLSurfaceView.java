/*
 * Hosts the game's OpenGL view: DemoRenderer draws, while touch input and game-state commands go
 * to native code through static native methods. The static flags gameOver and pause decide whether
 * touches reach native code at all, and gameLoaded decides whether the view's pause and resume
 * reach GLSurfaceView. Touch y is flipped to window_height minus y before it is passed on, and
 * two-finger movement is turned into pinch scale values.
 */
package com.dalrerio.bunnix;

import android.app.Activity;
import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.Display;
import android.view.MotionEvent;

class DemoGLSurfaceView extends GLSurfaceView {
	public static boolean gameLoaded = false;
	public static boolean islowDpi = true;
	public static float scaledDensityDevice = 1;
	public int window_width , window_height;


	DemoRenderer mRenderer;
	public static boolean gameOver;
	public static boolean pause;
	public static boolean changeWorldBackGround=false;
	public static int  savePoint,world=0, deathType;
	private float mLastX;
	private float mLastY;
	private float mLastZ;
	private float prevDistance;
	private boolean zoomStarted;
	private float lastScale=1.0f;
	private final float NOISE = 2.0f;
	private boolean mInitialized = false;
	private MainActivity mContext;

	public DemoGLSurfaceView(Context context) {
		super(context);
		// The context must be a MainActivity, or this cast throws.
		mContext = (MainActivity)context;
		mRenderer = new DemoRenderer(context);
		
		Display display = ((Activity) context).getWindowManager()
				.getDefaultDisplay();
		window_width = display.getWidth();
		window_height = display.getHeight();
		 // Asks GLSurfaceView to keep its EGL context while paused, on API level 11 and up.
		 if(MainActivity.SDK_INT >= 11) {
             setPreserveEGLContextOnPause(true);
         }
		setRenderer(mRenderer);
		// Until the game has loaded, gameOver is set so that every touch is ignored.
		if (!gameLoaded)
			gameOver = true;
	
		
		mInitialized=false;
	}
	public boolean onTouchEvent(final MotionEvent event) {
		
		
	    if (event.getAction() == MotionEvent.ACTION_DOWN ) {
	    	zoomStarted=false;
	    	if(gameOver == false && pause == false){
	    		mLastX=event.getX();
	    		mLastY=event.getY();
	    		// Native code gets y measured from the bottom; in an 800-pixel-tall window, a
	    		// touch at y 100 is sent as 700.
	    		nativeTouchDown(event.getX(), window_height - event.getY());
	    	}
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if(gameOver == false && pause == false)
				nativeTouchUp(event.getX(), window_height - event.getY());
		}
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			if(gameOver == false && pause == false){
				// During a pinch, each move sends only the change in scale since the last move.
				// With a start distance of 100, moves to 120 and then 130 send 0.2 and then 0.1,
				// and lastScale ends at 1.3.
				if(zoomStarted){
					try{
						float x = event.getX(0) - event.getX(1);
						float y = event.getY(0) - event.getY(1);
						float currentDistance = (float) Math.sqrt((x * x) + (y * y));
						nativeTwoFingerPinch((currentDistance/prevDistance - lastScale));
						lastScale=currentDistance/prevDistance;
					}catch (Exception e) {}
				
				}
				else{
					nativeTouchMove(event.getX(), window_height - event.getY(),mLastX,window_height - mLastY);
					mLastX=event.getX();
		    		mLastY=event.getY();
				}
			}
		}
		// Masked so that the second-finger-down action is recognised whatever pointer index is
		// encoded in it. The first such event starts the pinch and records the start distance; a
		// later one sends the full ratio rather than a change.
		if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_DOWN) {
			if(gameOver == false && pause == false){
				float x = event.getX(0) - event.getX(1);
				float y = event.getY(0) - event.getY(1);
				if(zoomStarted==false){
					lastScale=1;
							zoomStarted=true;
							prevDistance=(float) Math.sqrt((x * x) + (y * y));
				}else{
				float currentDistance = (float) Math.sqrt((x * x) + (y * y));
				nativeTwoFingerPinch(currentDistance/prevDistance);
				}
				}
			}
		
		// Lifting a finger ends the pinch, so the next move is handled as a plain drag from the
		// last stored point.
		if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_1_UP) {
			if(gameOver == false && pause == false){
				zoomStarted=false;
				}
		}
		
		return true;

	}
	@Override
	public void onPause() {
		// GL thread pause and resume are skipped until gameLoaded is set.
		if (gameLoaded)
			super.onPause();

	}

	@Override
	public void onResume() {
		if (gameLoaded)
			super.onResume();
	}

	public void onGameResume() {
		System.gc();
		pause = false;
		nativeResume();
	}

	public void onGamePause() {
		pause = true;
		nativePause();

	}

	public void onDestroy() {
		mRenderer.onStop();
	}

	/**
	 * Resumes the GL thread regardless of gameLoaded, then reloads player data from Home before
	 * the native reset; touches are enabled only after that.
	 */
	public void onReset(int currLevel) {
		super.onResume();
		System.gc();		
		initializeData(Home.characterType,Home.totalNoOfCarrots,Home.highScore,
		Home.powerArray[0],Home.powerArray[1],Home.powerArray[2],Home.powerArray[3],Home.powerArray[4]);
		nativeReset(Home.CurrentLevel,Home.score);
		gameOver = false;
		pause = false;
	}
	public void ContinueGame(int level){
		System.gc();		
		nativeContinueGame(level);
		gameOver = false;
		pause = false;
	}
	public void onDisplayScreen(int screenID){
		nativeDisplayScreen(screenID);
	}

	public void cleanPrevGame() {
		gameOver = true;
		pause = false;
		nativeCleanPrevGame();
	}
	public static native void initializeData(int character,int coin,int score, int rabbit, int antiGravity, int ghost, int magnet, int needle);

	private static native void nativeTouchDown(float x, float y);

	private static native void nativeTwoFingerPinch(float x);
	
	private static native void nativeTouchMove(float x, float y, float lastX, float lastY);

	private static native void nativeTouchUp(float x, float y);

	private static native void nativeContinueGame(int level);
	public static native void nativeContinue(int level);
	public static native void nativeStartTutorial();

	private static native void nativeCleanPrevGame();

	public static native void nativeReset(int level, int life);

	private static native void nativePause();

	private static native void nativeResume();

	public static native void nativeDisplayScreen(int i);
	public static native void nativeStartGameFromTargetScreen();
	
	
}
