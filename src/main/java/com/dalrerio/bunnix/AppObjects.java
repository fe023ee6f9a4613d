/*
 * Holds a lazily created singleton that keeps the main activity, the GL surface view and the home
 * layout, plus static window dimensions used to scale a 480x320 reference layout to the real
 * screen. setUpViewObjects must run first: it records the activity, measures the window and
 * attaches the play and shop layouts to the home layout. Each static create helper then reads the
 * activity through the singleton and turns reference sizes and positions into pixels with the same
 * width/480 and height/320 ratios. cleanup calls Play.cleanup and Home.cleanup, then drops the
 * singleton so the next getInstance builds a fresh one.
 */
package com.dalrerio.bunnix;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.opengl.GLSurfaceView;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class AppObjects{
	
	/**
	 * Null until the first getInstance call, and null again after cleanup; the static helpers read
	 * the activity through it.
	 */
	private static AppObjects appObjectsInstance = null;
	private MainActivity mainActivity = null;
	
	private DemoGLSurfaceView mGLView;
	private RelativeLayout homeView;
	
	/**
	 * Reference layout size that callers use for all sizes and positions; a 1440-pixel-wide window
	 * gives a horizontal factor of 1440/480 = 3.
	 */
	private static final double std_width = 480;
	private static final double std_height = 320;
	
	/**
	 * The orientation the layout is designed for; setUpViewObjects compares the device's current
	 * orientation against it to decide whether to swap the measured dimensions.
	 */
	public static int orientationCurrentApp = Configuration.ORIENTATION_LANDSCAPE;
    public static int btnImage;
    public static int btnSelImage;
	
	/**
	 * Pixel size of the window in the app's orientation, read by every scaling helper; it keeps
	 * the reference 480x320 until setUpViewObjects measures the display.
	 */
	public static float window_width = 480;
	public static float window_height = 320;

    public MainActivity getMainActivity() {
        return mainActivity;
    }

    public DemoGLSurfaceView getmGLView() {
        return mGLView;
    }

    public RelativeLayout getHomeView() {
        return homeView;
    }

    /**
     * Synchronized so that two threads cannot both see null and each create an instance.
     */
    public static synchronized AppObjects getInstance() {
		
		if(appObjectsInstance == null){
			
			appObjectsInstance = new AppObjects();
		}
		
		return appObjectsInstance;
	}
	
	private AppObjects(){}

	/**
	 * Must run before any create helper, because the helpers take their context from the activity
	 * stored here and their scale from the dimensions measured here.
	 */
	public void setUpViewObjects(MainActivity activity, GLSurfaceView glView){
		
		mainActivity = activity;
		
		WindowManager w = activity.getWindowManager();
		Display d = w.getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		d.getMetrics(metrics);
		// These are the pixel dimensions in whatever orientation the device currently has.
		window_width  = metrics.widthPixels;
		window_height = metrics.heightPixels;
		
		// swap dimensions when the device is not in the app's orientation
		if(mainActivity.getResources().getConfiguration().orientation != 
				orientationCurrentApp)
		{
			// Example: a device held in portrait reports 1080x1920 while the app expects
			// landscape, so the stored size becomes 1920x1080.
			window_width = metrics.heightPixels;
			window_height = metrics.widthPixels;
		}

		// The passed view must be a DemoGLSurfaceView, otherwise the cast throws
		// ClassCastException.
		mGLView = (DemoGLSurfaceView)glView;
		// The play and shop layouts are taken from their own singletons and stored on Home, so
		// Home can reach them later.
		homeView = Home.getInstance().getLayout();
		Home.getInstance().playView = Play.getInstance().getLayout();
		Home.getInstance().shopView = Shop.getInstance().getLayout();

		// A view may have only one parent, and addView throws IllegalStateException otherwise, so
		// both layouts are detached from any earlier parent before being added to the home layout.
		if(DemoGLSurfaceView.gameLoaded == false)
		{
			if(Home.getInstance().playView.getParent() != null)
			{
				((RelativeLayout)Home.getInstance().playView.getParent()).removeView(Home.getInstance().playView);
			}
			if(Home.getInstance().shopView.getParent() != null)
			{
				((RelativeLayout)Home.getInstance().shopView.getParent()).removeView(Home.getInstance().shopView);
			}

			Home.getInstance().getLayout().addView(Home.getInstance().playView);
			// On first load both screens start hidden inside the home layout.
			Home.getInstance().playView.setVisibility(View.INVISIBLE);
			Home.getInstance().getLayout().addView(Home.getInstance().shopView);
			Home.getInstance().shopView.setVisibility(View.INVISIBLE);
		} else {
			// When the game is already loaded, Home rebuilds its GL view first and the layouts are
			// re-attached afterwards. Their visibility is left unchanged, and play is added after
			// shop, so it draws above it.
			Home.getInstance().addNewGLview();
			if(Home.getInstance().playView.getParent() != null)
			{
				((RelativeLayout)Home.getInstance().playView.getParent()).removeView(Home.getInstance().playView);
			}
			if(Home.getInstance().shopView.getParent() != null)
			{
				((RelativeLayout)Home.getInstance().shopView.getParent()).removeView(Home.getInstance().shopView);
			}

			Home.getInstance().getLayout().addView(Home.getInstance().shopView);
			Home.getInstance().getLayout().addView(Home.getInstance().playView);
			// Refreshed because the home layout may have changed during the rebuild.
			homeView = Home.getInstance().getLayout();
		}

		MusicManager.getInstance();
	}

	public void setmGLView(DemoGLSurfaceView mGLView) {
		this.mGLView = mGLView;
	}
	
	/**
	 * All helpers take sizes and positions in reference units. On a 960x640 window, width 100
	 * and height 50 at (240,160) become 200x100 px with margins (480,320).
	 */
	public static Button createButton(float width, float height, double posX, 
			double posY, int image)
	{
		Button button = null;
		
		Activity currenActivity = appObjectsInstance.mainActivity;
		
		button = new Button(currenActivity);
		Resources res = currenActivity.getResources();
		// The int is a drawable resource id; the width and height become the button's exact pixel
		// size.
		button.setBackgroundDrawable(res.getDrawable(image));
		
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams((int)(window_width*width/std_width), 
	    		(int)(window_height*height/std_height));
	    params2.leftMargin = (int)((posX*window_width)/std_width);
	    params2.topMargin = (int)((posY*window_height)/std_height);
	    button.setLayoutParams(params2);
		
		return button;
	}

	public static Button createButton(float width, float height, double posX,
									  double posY, int image, int selImage)
	{
		smButton smbutton = null;

		Activity currenActivity = appObjectsInstance.mainActivity;

		// Built as a smButton with the first resource as its background, and returned through the
		// Button type.
		smbutton = new smButton(currenActivity);
		smbutton.setBackgroundResource(image);

		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams((int)(window_width*width/std_width),
				(int)(window_height*height/std_height));
		params2.leftMargin = (int)((posX*window_width)/std_width);
		params2.topMargin = (int)((posY*window_height)/std_height);
		smbutton.setLayoutParams(params2);

		return smbutton;
	}

	public static Button createButton(float width, float height, double posX, 
			double posY, Bitmap image)
	{
		Button button = null;
		
		Activity currenActivity = appObjectsInstance.mainActivity;
		
		button = new Button(currenActivity);
		Resources res = currenActivity.getResources();
		button.setBackgroundDrawable(new BitmapDrawable(res,image));
		
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams((int)(window_width*width/std_width), 
	    		(int)(window_height*height/std_height));
	    params2.leftMargin = (int)((posX*window_width)/std_width);
	    params2.topMargin = (int)((posY*window_height)/std_height);
	    button.setLayoutParams(params2);
		
		return button;
	}

	public static Button createTextButton(float width, float height, double posX,
			double posY, String text)
	{
		Button button = null;
		
		Activity currenActivity = appObjectsInstance.mainActivity;
		
		button = new Button(currenActivity);
		button.setText(text);
		button.setBackgroundColor(Color.TRANSPARENT);
		// Text size follows the width ratio: on a 960-pixel-wide window it is 10*960/480 = 20.
		button.setTextSize((float)(10*window_width/std_width));
		
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams((int)(window_width*width/std_width), 
	    		(int)(window_height*height/std_height));
	    params2.leftMargin = (int)((posX*window_width)/std_width);
	    params2.topMargin = (int)((posY*window_height)/std_height);
	    button.setLayoutParams(params2);
		
		return button;
	}

	/**
	 * Single-line label that wraps its content, up to a maximum width and height in reference units.
	 */
	public static TextView createText(float width, float height, double posX,
			double posY, String text){

		TextView textView = null;

		Activity currenActivity = appObjectsInstance.mainActivity;

		textView = new TextView(currenActivity);
		textView.setBackgroundColor(Color.TRANSPARENT);
		textView.setSingleLine();
		textView.setText(text);

		// Width and height act only as caps here, because the layout params below wrap the
		// content.
		textView.setMaxWidth((int)(window_width*width/std_width));
		textView.setMaxHeight((int)(window_height*height/std_height));

		// With WRAP_CONTENT the label takes the size of its text, up to the caps set above; only
		// the margins are scaled from reference units.
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params2.leftMargin = (int)((posX*window_width)/std_width);
		params2.topMargin = (int)((posY*window_height)/std_height);
		textView.setLayoutParams(params2);

		return textView;
	}
	
	public static Button createImageButton(float width, float height, double posX, 
			double posY, Bitmap image)
	{
		Button button = null;
		
		Activity currenActivity = appObjectsInstance.mainActivity;
		
		button = new Button(currenActivity);
		Resources res = currenActivity.getResources();
		
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams((int)(window_width*width/std_width), 
	    		(int)(window_height*height/std_height));
	    params2.leftMargin = (int)((posX*window_width)/std_width);
	    params2.topMargin = (int)((posY*window_height)/std_height);
	    button.setLayoutParams(params2);
		
		// The background is applied after the layout params; the result is the same as in the
		// Bitmap createButton.
		button.setBackgroundDrawable(new BitmapDrawable(res,image));
        return button;
	}

	public static ImageView createImageView(float width, float height, double posX,
												   double posY, int image)
	{
		ImageView imgview = null;

		Activity currenActivity = appObjectsInstance.mainActivity;

		imgview = new ImageView(currenActivity);
		Resources res = currenActivity.getResources();
		// FIT_XY stretches the image to exactly the scaled box, ignoring its aspect ratio.
		imgview.setScaleType(ImageView.ScaleType.FIT_XY);
		imgview.setBackgroundColor(Color.TRANSPARENT);

		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams((int)(window_width*width/std_width),
				(int)(window_height*height/std_height));
		params2.leftMargin = (int)((posX*window_width)/std_width);
		params2.topMargin = (int)((posY*window_height)/std_height);
		imgview.setLayoutParams(params2);

		imgview.setImageDrawable(res.getDrawable(image));

		return imgview;
	}

	public static ImageView createImageView(float width, float height, double posX,
			double posY, Bitmap image){
		
		ImageView imgview = null;
		
		Activity currenActivity = appObjectsInstance.mainActivity;
		
		imgview = new ImageView(currenActivity);
		imgview.setScaleType(ImageView.ScaleType.FIT_XY);
		imgview.setBackgroundColor(Color.TRANSPARENT);
		
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams((int)(window_width*width/std_width), 
	    		(int)(window_height*height/std_height));
	    params2.leftMargin = (int)((posX*window_width)/std_width);
	    params2.topMargin = (int)((posY*window_height)/std_height);
	    imgview.setLayoutParams(params2);
	    
	    imgview.setImageBitmap(image);

		return imgview;
	}
	
	/**
	 * Replaces the view's layout params with new ones, so any rules or margins set on the old
	 * params are discarded.
	 */
	public static void setNewLayout(View view, float width, float height, double posX, 
			double posY){
		
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams((int)(window_width*width/std_width), 
			    		(int)(window_height*height/std_height));
			params2.leftMargin = (int)((posX*window_width)/std_width);
			params2.topMargin = (int)((posY*window_height)/std_height);
			view.setLayoutParams(params2);
	}

	public static RelativeLayout createRelativeLayout(float width, float height, double posX,
			double posY, int image){
		
		RelativeLayout view = null;
		
		Activity currenActivity = appObjectsInstance.mainActivity;
		
		view = new RelativeLayout(currenActivity);
		view.setBackgroundColor(Color.TRANSPARENT);
		
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams((int)(window_width*width/std_width), 
	    		(int)(window_height*height/std_height));
	    params2.leftMargin = (int)((posX*window_width)/std_width);
	    params2.topMargin = (int)((posY*window_height)/std_height);
	    view.setLayoutParams(params2);
	    
	    // -1 means no background image
	    if(image != -1){
			Resources res = currenActivity.getResources();
			Drawable drawable  = res.getDrawable(image);
			ImageView backGrdImage = new ImageView(currenActivity);

			// The background image fills the container and is added as its first child, so
			// children that callers add later draw above it.
			RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
			params3.leftMargin = 0;
			params3.topMargin = 0;
			backGrdImage.setLayoutParams(params3);

			backGrdImage.setImageDrawable(drawable);
			backGrdImage.setScaleType(ImageView.ScaleType.FIT_XY);
			view.addView(backGrdImage);
		}

		return view;
	}
	
		/**
		 * Picks the largest standard banner that fits the window width in density-independent
		 * terms, then places the ad in a box spanning the full scaled width.
		 */
		public AdView createAdView(double posX, double posY)
		{
        AdView adView = null;
			DisplayMetrics metrics = new DisplayMetrics();
			Activity mainActivity = AppObjects.getInstance().getMainActivity();
			AppObjects.getInstance().getMainActivity().
					getWindowManager().getDefaultDisplay().getMetrics(metrics);
			// Density converts dp widths to pixels; at density 2.0 the thresholds are 936 and 1456
			// pixels.
			float scalingFactor = metrics.density;
			
       adView = new AdView(mainActivity);
       adView.setAdUnitId(MainActivity.MY_AD_UNIT_ID);
		// Example at density 2.0: a 1280-pixel window is at least 936 but under 1456, so
		// FULL_BANNER is chosen.
		if(AppObjects.window_width < (468 * scalingFactor)){
			adView.setAdSize(AdSize.BANNER);
		} else if(AppObjects.window_width >= (468 * scalingFactor)
				&& (AppObjects.window_width < (728 * scalingFactor))){
			adView.setAdSize(AdSize.FULL_BANNER);
		} else if(AppObjects.window_width >= (728 * scalingFactor)){
			adView.setAdSize(AdSize.LEADERBOARD);
		}
       
		// The width reduces to the full window width; the height is 65 reference units, which is
		// 130 pixels on a 640-pixel-tall window.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				(int)((std_width)*(AppObjects.window_width/std_width)), 
				(int)((65)*(AppObjects.window_height/std_height)));
		
		params.leftMargin = (int)((posX*AppObjects.window_width)/std_width);
		params.topMargin = (int)((posY*AppObjects.window_height)/std_height);
		adView.setLayoutParams(params);
		
		return adView;
	}
	
	// FREE OBJECTS
	
	public void cleanUpObjects()
	{
		// RELEASE YOUR OBJECTS AND NULLIFY HERE
		mainActivity = null;
		// After this the static helpers have no activity to build views with until
		// setUpViewObjects runs again; the singleton itself stays.
		mGLView = null;
		homeView = null;
	}
	
	static public void cleanup()
	{
		// Play and Home are cleaned up before the singleton reference is dropped.
		Play.cleanup();
		Home.cleanup();
		// RELEASE YOUR OBJECTS AND NULLIFY HERE
		if(appObjectsInstance != null){
			
			appObjectsInstance = null;
		}
	}


	public static RelativeLayout createRelativeLayout(float width, float height,
			double posX, double posY, Bitmap image) {
		RelativeLayout view = null;
		
		Activity currenActivity = appObjectsInstance.mainActivity;
		
		view = new RelativeLayout(currenActivity);
		view.setBackgroundColor(Color.TRANSPARENT);
		
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams((int)(window_width*width/std_width), 
	    		(int)(window_height*height/std_height));
	    params2.leftMargin = (int)((posX*window_width)/std_width);
	    params2.topMargin = (int)((posY*window_height)/std_height);
	    view.setLayoutParams(params2);

	    Resources res = currenActivity.getResources();
		// A null bitmap leaves the container with only the transparent background set above.
		if(image != null){    
			view.setBackgroundDrawable(new BitmapDrawable(res,image));
		}
		
		return view;
	}

}
