/*
 * Renders the game through a GLSurfaceView by passing the surface, resize and frame callbacks to
 * native code, and gives that native side its textures and font as raw byte arrays. On each
 * surface creation it decodes 32 drawables into ARGB_8888 pixel buffers and hands each to
 * setTexture under its slot index. After a decode or allocation Error it retries with larger
 * sample sizes or alternate drawables. Static flags shared with runnables posted to the UI thread
 * decide whether the home view and loading page show during loading, and whether a later frame
 * replaces slot 6 with the texture chosen by Home.characterType. Each rendered frame is padded to
 * at least 25 ms.
 */
package com.dalrerio.bunnix;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLSurfaceView;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Renderer callbacks arrive on the GLSurfaceView render thread, so every native call and texture
 * upload below runs there, while view changes are posted to the main activity's handler.
 */
class DemoRenderer implements GLSurfaceView.Renderer {
	private Context mContext;

    /**
     * Wall-clock start of the current frame in milliseconds, set at the end of onSurfaceCreated
     * and again after each frame's pacing sleep.
     */
    private long startTime;
    private long endTime;
    /**
     * Milliseconds since startTime, which covers the render call plus any gap since the previous
     * frame ended.
     */
    private long dt;
    /**
     * Written by the first posted runnable before it forces the home view visible, and read by the
     * runnable posted after loading to restore it. It is reset to true at each surface creation,
     * so the restore step hides the view only when the first runnable actually ran and saw it
     * hidden.
     */
    public static boolean HomeViewVisible = true;
    /**
     * True only while onSurfaceCreated is loading. If the first posted runnable runs after loading
     * has ended, this flag makes it leave the views alone.
     */
    public static boolean loadingTexture = false;
    
    /**
     * Pixel size of the default display taken once in the constructor and passed to nativeInit;
     * later surface sizes reach native code through nativeResize.
     */
    public int window_width;
    public int window_height;
    
    public DemoRenderer(Context context)
    {
	    Display display ;
	    // The cast requires the context to be an Activity; any other Context throws
	    // ClassCastException here.
	    display = ((Activity)context).getWindowManager().getDefaultDisplay();
	    
	    window_width = display.getWidth();  // deprecated
	    window_height = display.getHeight();  // deprecated
	    System.err.print("window_width " + window_width + " window_height" + window_height);
    	// Kept for getAssets in loadFont and getResources in the drawable slots that have no retry
    	// loop.
    	mContext = context;
    }

    /**
     * Runs on the render thread each time a GL surface is created, so textures and the font are
     * uploaded again every time. DemoGLSurfaceView.gameLoaded separates a first start, which
     * reveals the home screen afterwards, from a re-creation, which temporarily shows the loading
     * page and then restores the home view's previous visibility.
     */
    @Override 
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
HomeViewVisible = true;

    	DisplayMetrics metrics = new DisplayMetrics();
    	AppObjects.getInstance().getMainActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		  // Only DENSITY_LOW sets islowDpi. The loaders then skip the full-size drawable and start
		  // at error 2.
		  switch(metrics.densityDpi){
		    case DisplayMetrics.DENSITY_LOW:
		    	DemoGLSurfaceView.islowDpi = true;
		    break;
		    default:
		    	DemoGLSurfaceView.islowDpi =false;
		  }
		  
		  DemoGLSurfaceView.scaledDensityDevice = metrics.scaledDensity;
		  
    	// Set before any runnable is posted, so a runnable that runs during loading sees true.
    	loadingTexture = true;
    	// Only on a re-creation, when the home screen has already been set up once.
    	if(DemoGLSurfaceView.gameLoaded){
	    		// postAtFrontOfQueue puts this runnable ahead of pending UI messages. The runnable
	    		// posted after loading also goes to the front, so if this one has not run by then,
	    		// it runs second and finds loadingTexture false.
	    		AppObjects.getInstance().getMainActivity().getHandler().postAtFrontOfQueue( new  Runnable()  {

		            public void run() {
		            	if(loadingTexture){
		            	// Recorded before forcing the view visible so the runnable at the end of
		            	// loading can put it back.
		            	HomeViewVisible = AppObjects.getInstance().getHomeView().getVisibility() == View.VISIBLE;
		            	
		            	
		    			AppObjects.getInstance().getHomeView().setVisibility(View.VISIBLE);
		    			Home.getInstance().loadingPage.setVisibility(View.VISIBLE);
		    			// Keeps the loading page above the home view's other children.
		    			AppObjects.getInstance().getHomeView().bringChildToFront(Home.getInstance().loadingPage);
		            	}
		            }
	    		});
    	}
   	    // Textures are uploaded before nativeInit and the font after it. nativeInit gets 1 for its
   	    // paused argument on a re-creation and 0 on the first start.
   	    loadTextures();
   	    nativeInit(window_width, window_height, DemoGLSurfaceView.gameLoaded?1:0, DemoGLSurfaceView.scaledDensityDevice);
   	    loadFont();	    
   		// Restarting the frame clock here keeps texture and font loading time out of the first
   		// frame's dt.
   		startTime = System.currentTimeMillis();
    loadingTexture = false;
   	    if(!DemoGLSurfaceView.gameLoaded){
	   		// Set on the render thread before the UI runnable is posted, so any later surface
	   		// creation takes the re-creation path.
	   		DemoGLSurfaceView.gameLoaded = true;
	   		AppObjects.getInstance().getMainActivity().getHandler().postAtFrontOfQueue( new  Runnable()  {
	
	            public void run() {
	    			Home.getInstance().loadingPage.setVisibility(View.INVISIBLE);		    			
	    			// First start only: hides the loading page, switches to the home screen, then
	    			// shows its buttons and ads.
	    			AppObjects.getInstance().getmGLView().onDisplayScreen(Home.SCREEN_HOME);
	    			Home.getInstance().mainHomePageButtons.setVisibility(View.VISIBLE);
	    			Home.getInstance().displayAds();
	            }
			});
   	    } else {
   	    	AppObjects.getInstance().getMainActivity().getHandler().postAtFrontOfQueue( new  Runnable()  {
	
	            public void run() {
	    			Home.getInstance().loadingPage.setVisibility(View.INVISIBLE);		    			
	    			// The home view was forced visible during loading; it is hidden again only if
	    			// it was hidden before.
	    			if(!HomeViewVisible){
		    			AppObjects.getInstance().getHomeView().setVisibility(View.INVISIBLE);
		    			
	    			}
	            }
			});
   	    }
    }

	/**
	 * Called after onSurfaceCreated and on every later size change; the new pixel size goes
	 * straight to native code.
	 */
	@Override 
    public void onSurfaceChanged(GL10 gl, int w, int h) {
		nativeResize(w, h);
    }

    @Override 
    public void onDrawFrame(GL10 gl) {
    	// A background change is handled inside the draw callback so that the bitmap upload runs
    	// on the render thread. A frame that loads it skips nativeRender and the pacing sleep.
    	if(DemoGLSurfaceView.changeWorldBackGround){
    		loadTexturesBackGroundWorld(Home.characterType);
    		// Cleared only after the upload, so each request reloads slot 6 once.
    		DemoGLSurfaceView.changeWorldBackGround = false;
    	} else {
	 		nativeRender();
    		endTime = System.currentTimeMillis();
    		dt = endTime - startTime;
    	// Pacing: if dt is 10 ms the thread sleeps 15 ms, making frames about 25 ms apart (around
    	// 40 per second). A frame already at 25 ms or more gets no sleep.
    	if (dt < 25) {
    	        try {
    	            Thread.sleep(25 - dt);            
    	        } catch (InterruptedException e) {
    	            e
    	                .printStackTrace();
    	        }
    	 }
    	 // Taken after the sleep, so the next dt measures only the next frame's work and the gap
    	 // before it.
    	 startTime = System.currentTimeMillis();
    	}
    }
    
    /**
     * Forwards to native cleanup; nothing here stops the GLSurfaceView or resets gameLoaded.
     */
    public void onStop()
    {
    	cleanup();
    }

    /**
     * Implemented in native code. These are static, so they carry no renderer instance, and each
     * is called from this class only.
     */
    private static native void nativeInit(int w, int h, int paused, float scaledDensity);
    private static native void nativeResize(int w, int h);
    private static native void nativeRender();
    private static native void nativeDone();
    /**
     * Receives one texture's pixel bytes with its width, height and slot id. loadTextures uses ids
     * 0 to 31, and loadTexturesBackGroundWorld writes id 6.
     */
    private static native void setTexture(byte[] buff, int w, int h, int id);
    private static native void setFont(byte[] buff, int size);
    private static native void cleanup();

    /**
     * Reads one asset fully into a byte array and hands it to native setFont. Any IOException is
     * printed and the font is not sent.
     */
    private void loadFont()
    {
    	AssetManager mgr = mContext.getAssets();
		
        try {
			// openFd works only on assets stored uncompressed in the APK. A compressed asset makes
			// it throw an IOException, which the catch below reports.
			AssetFileDescriptor dr = mgr.openFd("helsinki.mp3");

			int sz = (int) dr.getLength();
	        int offset = (int) dr.getStartOffset();
	        
			InputStream in = dr.createInputStream();
			// The array is sized as length plus start offset and filled from the start of the
			// asset stream, while setFont receives only the asset length as its size.
			byte[] buf = new byte[sz+offset];
		    in.read(buf, 0, sz+offset);
			setFont(buf,sz);
			in.close();
				
				
				
			  // Requests collection after the font bytes have been passed to native code.
			  System.gc();
		} catch (IOException e) {
			e.printStackTrace();
		}
        
		
    }
    /**
     * Fills texture slots 0 to 31 in order. Most slots sit in a retry loop that catches any Error
     * from decoding and doubles error before trying again. An error of 1 means the full-size
     * drawable at sample size 1, and an error of n above 1 means sample size n/2, in some slots
     * using an alternate drawable. Once every slot is done, slot 6 may be replaced by the
     * background loader.
     */
    private void loadTextures()
    {
        Bitmap bmp = null;
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// One Options object serves every slot, so inSampleSize keeps the last value any retry
		// loop set. inScaled false keeps the drawable's own pixel size instead of scaling it for
		// screen density.
		opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
		opts.inSampleSize = 1;
		opts.inDensity = 0;
		opts.inScaled = false;
		opts.inPurgeable = true;
		// sample size used for the next decode; doubled after each out-of-memory error
		int error=1;
		
		// i is both the switch case and the slot id passed to setTexture, and every value from 0
		// to 31 has a case.
		for (int i=0; i<32; ++i) {
			bmp = null;

			switch (i) {
			// Trace without low density: the full-size drawable fails, error becomes 2, and the
			// alternate drawable is decoded at sample size 1. If that fails, error becomes 4 and
			// the alternate drawable is decoded at sample size 2. On low density the first pass
			// sets error to 2 and continues, so the full-size drawable is never tried.
			case 0:
				boolean gotResource7 = false;
				while (!gotResource7) {
					try {
						
						if (error == 1) {
							if (DemoGLSurfaceView.islowDpi) {
								error = 2;
								continue;							
							}
							opts.inSampleSize = 1;
							bmp = BitmapFactory.decodeResource(AppObjects.getInstance().getMainActivity().getResources(), R.drawable.bg_fence, opts);
						} else {						
							opts.inSampleSize = error /2;
							bmp = BitmapFactory.decodeResource(AppObjects.getInstance().getMainActivity().getResources(), R.drawable.bg_fence_2, opts);
						}
						gotResource7 = true;
					} catch (Error e) {
						error *=2;	
					}
				}
				break;
			case 1:
				// Slots 1 and 2 decode the same drawable once, with no retry loop, using whatever
				// inSampleSize slot 0 left in opts. An Error here leaves loadTextures.
				bmp = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.red, opts);
				break;
			case 2:
				bmp = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.red, opts);
				break;
			case 3:
				// Here the fallback keeps the same drawable and only raises the sample size.
				boolean gotResource4 = false;
				while (!gotResource4) {
					try {
						
						if (error == 1) {
							if (DemoGLSurfaceView.islowDpi) {
								error = 2;
								continue;							
							}							
					opts.inSampleSize = 1;
					bmp = BitmapFactory.decodeResource(AppObjects.getInstance().getMainActivity().getResources(), R.drawable.homescreen_bg_texture_1, opts);
						} else {
							opts.inSampleSize = error /2;
							bmp = BitmapFactory.decodeResource(AppObjects.getInstance().getMainActivity().getResources(), R.drawable.homescreen_bg_texture_1, opts);
						}
						gotResource4 =true;
					} catch (Error e) {
						error *=2;
					}
				}
				break;
			// Slots 4, 5, 6, 18, 19, 20 and 31, like slot 0, switch to an alternate drawable once
			// error is above 1.
			case 4:
				boolean gotResource1 = false;
				while (!gotResource1) {
					try {
						
						if (error == 1) {
							if (DemoGLSurfaceView.islowDpi) {
								error = 2;
								continue;							
							}
							opts.inSampleSize = 1;
							bmp = BitmapFactory.decodeResource(AppObjects.getInstance().getMainActivity().getResources(), R.drawable.new_home_screen, opts);
						} else {
							opts.inSampleSize = error /2;
							bmp = BitmapFactory.decodeResource(AppObjects.getInstance().getMainActivity().getResources(), R.drawable.new_home_screen_2, opts);
						}
						gotResource1 = true;
					} catch (Error e) {
						error *=2;	
					}
				}
				break;
			case 5:
				boolean gotResource2 = false;
				while (!gotResource2) {
					try {
						
						if (error == 1) {
							if (DemoGLSurfaceView.islowDpi) {
								error = 2;
								continue;							
							}							
					opts.inSampleSize = 1;
					bmp = BitmapFactory.decodeResource(AppObjects.getInstance().getMainActivity().getResources(), R.drawable.dogwalk, opts);
						} else {
							opts.inSampleSize = error /2;
							bmp = BitmapFactory.decodeResource(AppObjects.getInstance().getMainActivity().getResources(), R.drawable.dogwalk_2, opts);
						}
						gotResource2 =true;
					} catch (Error e) {
						error *=2;
					}
				}
				break;
			case 6:
				boolean gotResource3 = false;
				while (!gotResource3) {
					try {
						
						if (error == 1) {
							if (DemoGLSurfaceView.islowDpi) {
								error = 2;
								continue;							
							}							
					opts.inSampleSize = 1;
					bmp = BitmapFactory.decodeResource(AppObjects.getInstance().getMainActivity().getResources(), R.drawable.bunny_anim, opts);
						} else {
							opts.inSampleSize = error/2;
							bmp = BitmapFactory.decodeResource(AppObjects.getInstance().getMainActivity().getResources(), R.drawable.bunny_anim_2, opts);
						}
						gotResource3 = true;
					} catch (Error e) {
						error *=2;
					}
				}
				break;
			case 7:
				// Slots 7, 8 and 22 all decode the same drawable once, without a retry loop.
				bmp = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.dots, opts);
				break;
			case 8:
				bmp = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.dots, opts);
				break;
			case 9:
				boolean gotResource6 = false;
				while (!gotResource6) {
					try {
						
						if (error == 1){
							if (DemoGLSurfaceView.islowDpi) {
								error = 2;
								continue;							
							}							
					opts.inSampleSize = 1;
					bmp = BitmapFactory.decodeResource(AppObjects.getInstance().getMainActivity().getResources(), R.drawable.target_texture, opts);
						} else {
							opts.inSampleSize = error /2;
							bmp = BitmapFactory.decodeResource(AppObjects.getInstance().getMainActivity().getResources(), R.drawable.target_texture_2, opts);
						}
						gotResource6 =true;
					
					} catch (Error e) {
						error *=2;
					}
				}
				break;
			// Slots 10 to 17 and 21 to 30 retry with the same drawable at growing sample sizes.
			case 10:
				boolean gotResource5 = false;
				while (!gotResource5) {
					try {
						
						if (error == 1) {
							if (DemoGLSurfaceView.islowDpi) {
								error = 2;
								continue;							
							}
							opts.inSampleSize = 1;
							bmp = BitmapFactory.decodeResource(AppObjects.getInstance().getMainActivity().getResources(), R.drawable.homescreen_bg_texture_2, opts);
						} else {
							opts.inSampleSize = error /2;
							bmp = BitmapFactory.decodeResource(AppObjects.getInstance().getMainActivity().getResources(), R.drawable.homescreen_bg_texture_2, opts);
						}
						gotResource5 = true;
					} catch (Error e) {
						error *=2;	
					}
				}
				break;
			case 11:
				boolean gotResource5_1 = false;
				while (!gotResource5_1) {
					try {
						
						if (error == 1) {
							if (DemoGLSurfaceView.islowDpi) {
								error = 2;
								continue;							
							}
							opts.inSampleSize = 1;
							bmp = BitmapFactory.decodeResource(AppObjects.getInstance().getMainActivity().getResources(), R.drawable.homescreen_bg_texture_3, opts);
						} else {
							opts.inSampleSize = error /2;
							bmp = BitmapFactory.decodeResource(AppObjects.getInstance().getMainActivity().getResources(), R.drawable.homescreen_bg_texture_3, opts);
						}
						gotResource5_1 = true;
					} catch (Error e) {
						error *=2;	
					}
				}
				break;
			case 12:
				boolean gotResource5_2 = false;
				while (!gotResource5_2) {
					try {
						
						if (error == 1) {
							if (DemoGLSurfaceView.islowDpi) {
								error = 2;
								continue;							
							}
							opts.inSampleSize = 1;
							bmp = BitmapFactory.decodeResource(AppObjects.getInstance().getMainActivity().getResources(), R.drawable.homescreen_bg_texture_4, opts);
						} else {
							opts.inSampleSize = error /2;
							bmp = BitmapFactory.decodeResource(AppObjects.getInstance().getMainActivity().getResources(), R.drawable.homescreen_bg_texture_4, opts);
						}
						gotResource5_2 = true;
					} catch (Error e) {
						error *=2;	
					}
				}
				break;
			case 13:
				boolean gotResource8 = false;
				while (!gotResource8) {
					try {
						
						if (error == 1) {
							if (DemoGLSurfaceView.islowDpi) {
								error = 2;
								continue;							
							}							
					opts.inSampleSize = 1;
					bmp = BitmapFactory.decodeResource(AppObjects.getInstance().getMainActivity().getResources(), R.drawable.round, opts);
						} else {
							opts.inSampleSize = error /2;
							bmp = BitmapFactory.decodeResource(AppObjects.getInstance().getMainActivity().getResources(), R.drawable.round, opts);
						}
						gotResource8 = true;
					} catch (Error e) {
						error *=2;
					}
				}
				break;
			case 14:
				boolean gotResource9 = false;
				while (!gotResource9) {
					try {
						
						if (error == 1) {
							if (DemoGLSurfaceView.islowDpi) {
								error = 2;
								continue;							
							}							
					opts.inSampleSize = 1;
					bmp = BitmapFactory.decodeResource(AppObjects.getInstance().getMainActivity().getResources(), R.drawable.square, opts);
						} else {
							opts.inSampleSize = error /2;
							bmp = BitmapFactory.decodeResource(AppObjects.getInstance().getMainActivity().getResources(), R.drawable.square, opts);
						}
						gotResource9 = true;
					} catch (Error e) {
						error *=2;
					}
				}
				break;
			case 15:
				boolean gotResource10 = false;
				while (!gotResource10) {
					try {
						
						if (error == 1) {
							if (DemoGLSurfaceView.islowDpi) {
								error = 2;
								continue;							
							}							
					opts.inSampleSize = 1;
					bmp = BitmapFactory.decodeResource(AppObjects.getInstance().getMainActivity().getResources(), R.drawable.carrot, opts);
						} else {
							opts.inSampleSize = error /2;
							bmp = BitmapFactory.decodeResource(AppObjects.getInstance().getMainActivity().getResources(), R.drawable.carrot, opts);
						}
						gotResource10 = true;
					} catch (Error e) {
						error *=2;
					}
				}
				break;
			case 16:
				boolean gotResource13 = false;
				while (!gotResource13) {
					try {
						
						if (error == 1) {
							if (DemoGLSurfaceView.islowDpi) {
								error = 2;
								continue;							
							}							
					opts.inSampleSize = 1;
					bmp = BitmapFactory.decodeResource(AppObjects.getInstance().getMainActivity().getResources(), R.drawable.meter_texture, opts);
						} else {
							opts.inSampleSize = error /2;
							bmp = BitmapFactory.decodeResource(AppObjects.getInstance().getMainActivity().getResources(), R.drawable.meter_texture, opts);
						}
						gotResource13 = true;
					} catch (Error e) {
						error *=2;
					}
				}
				break;
			case 17:
				boolean gotResource14 = false;
				while (!gotResource14) {
					try {
						
						if (error == 1) {
							if (DemoGLSurfaceView.islowDpi) {
								error = 2;
								continue;							
							}							
					opts.inSampleSize = 1;
					bmp = BitmapFactory.decodeResource(AppObjects.getInstance().getMainActivity().getResources(), R.drawable.blast_carrot, opts);
						} else {
							opts.inSampleSize = error /2;
							bmp = BitmapFactory.decodeResource(AppObjects.getInstance().getMainActivity().getResources(), R.drawable.blast_carrot, opts);
						}
						gotResource14 = true;
					} catch (Error e) {
						error *=2;
					}
				}
				break;
			case 18:
				boolean gotResource15 = false;
				while (!gotResource15) {
					try {
						
						if (error == 1) {
							if (DemoGLSurfaceView.islowDpi) {
								error = 2;
								continue;							
							}							
					opts.inSampleSize = 1;
					bmp = BitmapFactory.decodeResource(AppObjects.getInstance().getMainActivity().getResources(), R.drawable.dogwalk_yellow, opts);
						} else {
							opts.inSampleSize = error /2;
							bmp = BitmapFactory.decodeResource(AppObjects.getInstance().getMainActivity().getResources(), R.drawable.dogwalk_yellow_2, opts);
						}
						gotResource15 = true;
					} catch (Error e) {
						error *=2;
					}
				}
				break;
			case 19:
				boolean gotResource16 = false;
				while (!gotResource16) {
					try {
						
						if (error == 1) {
							if (DemoGLSurfaceView.islowDpi) {
								error = 2;
								continue;							
							}							
					opts.inSampleSize = 1;
					bmp = BitmapFactory.decodeResource(AppObjects.getInstance().getMainActivity().getResources(), R.drawable.dogwalk_dblack, opts);
						} else {
							opts.inSampleSize = error /2;
							bmp = BitmapFactory.decodeResource(AppObjects.getInstance().getMainActivity().getResources(), R.drawable.dogwalk_dblack_2, opts);
						}
						gotResource16 = true;
					} catch (Error e) {
						error *=2;
					}
				}
				break;
			case 20:
				boolean gotResource17 = false;
				while (!gotResource17) {
					try {
						
						if (error == 1) {
							if (DemoGLSurfaceView.islowDpi) {
								error = 2;
								continue;							
							}							
					opts.inSampleSize = 1;
					bmp = BitmapFactory.decodeResource(AppObjects.getInstance().getMainActivity().getResources(), R.drawable.dogwalk_brown, opts);
						} else {
							opts.inSampleSize = error /2;
							bmp = BitmapFactory.decodeResource(AppObjects.getInstance().getMainActivity().getResources(), R.drawable.dogwalk_brown_2, opts);
						}
						gotResource17 = true;
					} catch (Error e) {
						error *=2;
					}
				}
				break;
			case 21:
				boolean gotResource18 = false;
				while (!gotResource18) {
					try {
						
						if (error == 1) {
							if (DemoGLSurfaceView.islowDpi) {
								error = 2;
								continue;							
							}							
					opts.inSampleSize = 1;
					bmp = BitmapFactory.decodeResource(AppObjects.getInstance().getMainActivity().getResources(), R.drawable.powers, opts);
						} else {
							opts.inSampleSize = error /2;
							bmp = BitmapFactory.decodeResource(AppObjects.getInstance().getMainActivity().getResources(), R.drawable.powers, opts);
						}
						gotResource18 = true;
					} catch (Error e) {
						error *=2;
					}
				}
				break;
			case 22:
				bmp = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.dots, opts);
				break;
			case 23:
				boolean gotResource19 = false;
				while (!gotResource19) {
					try {
						
						if (error == 1){
							if (DemoGLSurfaceView.islowDpi) {
								error = 2;
								continue;							
							}							
					opts.inSampleSize = 1;
					bmp = BitmapFactory.decodeResource(AppObjects.getInstance().getMainActivity().getResources(), R.drawable.sleep, opts);
						} else {
							opts.inSampleSize = error /2;
							bmp = BitmapFactory.decodeResource(AppObjects.getInstance().getMainActivity().getResources(), R.drawable.sleep, opts);
						}
						gotResource19 =true;
					} catch (Error e) {
						error *=2;
					}
				}
				break;
			case 24:
				boolean gotResource20 = false;
				while (!gotResource20) {
					try {
						
						if (error == 1){
							if (DemoGLSurfaceView.islowDpi) {
								error = 2;
								continue;							
							}							
					opts.inSampleSize = 1;
					bmp = BitmapFactory.decodeResource(AppObjects.getInstance().getMainActivity().getResources(), R.drawable.shield, opts);
						} else {
							opts.inSampleSize = error /2;
							bmp = BitmapFactory.decodeResource(AppObjects.getInstance().getMainActivity().getResources(), R.drawable.shield, opts);
						}
						gotResource20 =true;
					} catch (Error e) {
						error *=2;
					}
				}
				break;
			case 25:
				boolean gotResource21 = false;
				while (!gotResource21) {
					try {
						
						if (error == 1){
							if (DemoGLSurfaceView.islowDpi) {
								error = 2;
								continue;							
							}							
					opts.inSampleSize = 1;
					bmp = BitmapFactory.decodeResource(AppObjects.getInstance().getMainActivity().getResources(), R.drawable.star_slow, opts);
						} else {
							opts.inSampleSize = error /2;
							bmp = BitmapFactory.decodeResource(AppObjects.getInstance().getMainActivity().getResources(), R.drawable.star_slow, opts);
						}
						gotResource21 =true;
					} catch (Error e) {
						error *=2;
					}
				}
				break;
			case 26:
				boolean gotResource22 = false;
				while (!gotResource22) {
					try {					
						if (error == 1){
							if (DemoGLSurfaceView.islowDpi) {
								error = 2;
								continue;							
							}							
					opts.inSampleSize = 1;
					bmp = BitmapFactory.decodeResource(AppObjects.getInstance().getMainActivity().getResources(), R.drawable.paw, opts);
						} else {
							opts.inSampleSize = error /2;
							bmp = BitmapFactory.decodeResource(AppObjects.getInstance().getMainActivity().getResources(), R.drawable.paw, opts);
						}
						gotResource22 =true;
					} catch (Error e) {
						error *=2;
					}
				}
				break;
			case 27:
				boolean gotResource24 = false;
				while (!gotResource24) {
					try {
						
						if (error == 1){
							if (DemoGLSurfaceView.islowDpi) {
								error = 2;
								continue;							
							}							
					opts.inSampleSize = 1;
					bmp = BitmapFactory.decodeResource(AppObjects.getInstance().getMainActivity().getResources(), R.drawable.butterfly_2, opts);
						} else {
							opts.inSampleSize = error /2;
							bmp = BitmapFactory.decodeResource(AppObjects.getInstance().getMainActivity().getResources(), R.drawable.butterfly_2, opts);
						}
						gotResource24 =true;
					} catch (Error e) {
						error *=2;
					}
				}
				break;
			case 28:
				boolean gotResource = false;
				while (!gotResource) {
					try {
						
						if (error == 1){
							if (DemoGLSurfaceView.islowDpi) {
								error = 2;
								continue;							
							}							
					opts.inSampleSize = 1;
					bmp = BitmapFactory.decodeResource(AppObjects.getInstance().getMainActivity().getResources(), R.drawable.gameover_texture, opts);
						} else {
							opts.inSampleSize = error /2;
							bmp = BitmapFactory.decodeResource(AppObjects.getInstance().getMainActivity().getResources(), R.drawable.gameover_texture, opts);
						}
						gotResource =true;
					} catch (Error e) {
						error *=2;
					}
				}
				break;
			case 29:
				boolean gotResource11 = false;
				while (!gotResource11) {
					try {
						
						if (error == 1){
							if (DemoGLSurfaceView.islowDpi) {
								error = 2;
								continue;							
							}							
					opts.inSampleSize = 1;
					bmp = BitmapFactory.decodeResource(AppObjects.getInstance().getMainActivity().getResources(), R.drawable.kill, opts);
						} else {
							opts.inSampleSize = error /2;
							bmp = BitmapFactory.decodeResource(AppObjects.getInstance().getMainActivity().getResources(), R.drawable.kill, opts);
						}
						gotResource11 =true;
					} catch (Error e) {
						error *=2;
					}
				}
				break;
			case 30:
				boolean gotResource12 = false;
				while (!gotResource12) {
					try {
						
						if (error == 1){
							if (DemoGLSurfaceView.islowDpi) {
								error = 2;
								continue;							
							}							
					opts.inSampleSize = 1;
					bmp = BitmapFactory.decodeResource(AppObjects.getInstance().getMainActivity().getResources(), R.drawable.one_up, opts);
						} else {
							opts.inSampleSize = error /2;
							bmp = BitmapFactory.decodeResource(AppObjects.getInstance().getMainActivity().getResources(), R.drawable.one_up, opts);
						}
						gotResource12 =true;
					} catch (Error e) {
						error *=2;
					}
				}
				break;
			case 31:
				boolean gotResource25 = false;
				while (!gotResource25) {
					try {
						
						if (error == 1){
							if (DemoGLSurfaceView.islowDpi) {
								error = 2;	
								continue;							
							}							
					opts.inSampleSize = 1;
					bmp = BitmapFactory.decodeResource(AppObjects.getInstance().getMainActivity().getResources(), R.drawable.cloudnhand, opts);
						} else {
							opts.inSampleSize = error /2;
							bmp = BitmapFactory.decodeResource(AppObjects.getInstance().getMainActivity().getResources(), R.drawable.cloudnhand_2, opts);
						}
						gotResource25 =true;
					} catch (Error e) {
						error *=2;
					}
				}
				break;
			}
		    // Every case from 0 to 31 assigns bmp, and each loop ends only after a decode returns,
		    // so getWidth runs on a decoded bitmap.
		    int w = bmp.getWidth();
		    
		    int h = bmp.getHeight();
		   
		    // ARGB_8888 uses 4 bytes per pixel, so a 512 by 512 bitmap needs 1,048,576 bytes.
		    int bufferSizeInByte = w*h*4;
		    ByteBuffer buff = null;
		    try {
		     buff = ByteBuffer.allocate(bufferSizeInByte);
		    } catch (Error e) {
		    	// retry this texture with a smaller sample size, give up on it at 8
		   		error *=2;	
		   		// Starting from 1: a failed allocation gives 2, the slot is retried and fails
		   		// again giving 4, then once more giving 8. At 8 error goes back to 1 and the loop
		   		// moves on without uploading this slot.
		   		if (error == 8) {
		   			error = 1;
		   		} else {
		   			// Stepping i back makes the for loop's ++i revisit this slot, which then
		   			// decodes with the larger error.
		   			i--;
		   		}
		   		System.gc();
		   		continue;
			}
		    buff.order(ByteOrder.nativeOrder());
		    bmp.copyPixelsToBuffer(buff);
		    buff.position(0);
		    // The bitmap is freed before the upload, since the pixels now live in the buffer's
		    // array.
		    bmp.recycle();
		    // ByteBuffer.allocate gives a heap buffer, so array() returns the backing array that
		    // copyPixelsToBuffer filled.
		    setTexture(buff.array(), w, h, i);
		    System.gc();
		    // Resets so the next slot starts again from the full-size attempt.
		    error = 1;
		}
		// Slot 6 already holds the drawable that world 1 loads, so only the other types need the
		// extra upload.
		if (Home.characterType != 1) {
			loadTexturesBackGroundWorld(Home.characterType);
		}
		
	}
    
    /**
     * Decodes the drawable for the given world and uploads it into texture slot 6, using the same
     * error and sample-size rule as loadTextures. It is called at the end of loadTextures and from
     * onDrawFrame when a change is flagged.
     */
    private void loadTexturesBackGroundWorld(int world)
    {
        Bitmap bmp = null;
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
		opts.inDensity = 0;
		opts.inScaled = false;
		opts.inPurgeable = true;
		int error =1;
		boolean isLoaded = false;
		// A world outside 1 to 4 matches no case, so bmp stays null and getWidth below throws
		// NullPointerException.
		switch (world) {
		case 1:
			
			while (!isLoaded) {
				try {
					
					if (error == 1) {
						if (DemoGLSurfaceView.islowDpi) {
							error = 2;
							continue;							
						}
						opts.inSampleSize = 1;
					bmp = BitmapFactory.decodeResource(AppObjects.getInstance().getMainActivity().getResources(), R.drawable.bunny_anim, opts);
					} else {
						opts.inSampleSize = error/2;
						bmp = BitmapFactory.decodeResource(AppObjects.getInstance().getMainActivity().getResources(), R.drawable.bunny_anim_2, opts);
					}					
					isLoaded = true;
					error = DemoGLSurfaceView.islowDpi ? 2 : 1;
				} catch (Error e) {
					error *=2;
				}
			}
			
		
			break;
		case 2:
			while (!isLoaded) {
				try {
					
					if (error == 1) {
						if (DemoGLSurfaceView.islowDpi) {
							error = 2;
							continue;							
						}
						opts.inSampleSize = 1;
					bmp = BitmapFactory.decodeResource(AppObjects.getInstance().getMainActivity().getResources(), R.drawable.bunnyanim_fluppy, opts);
					} else {
						opts.inSampleSize = error/2;
						bmp = BitmapFactory.decodeResource(AppObjects.getInstance().getMainActivity().getResources(), R.drawable.bunnyanim_fluppy_2, opts);
					}					
					isLoaded = true;
					error = DemoGLSurfaceView.islowDpi ? 2 : 1;
				} catch (Error e) {
					error *=2;
				}
			}
			break;
		case 3:
			while (!isLoaded) {
				try {
					
					if (error == 1) {
						if (DemoGLSurfaceView.islowDpi) {
							error = 2;
							continue;							
						}
						opts.inSampleSize = 1;
					bmp = BitmapFactory.decodeResource(AppObjects.getInstance().getMainActivity().getResources(), R.drawable.bunnyanim_daisey, opts);
					} else {
						opts.inSampleSize = error /2;
						bmp = BitmapFactory.decodeResource(AppObjects.getInstance().getMainActivity().getResources(), R.drawable.bunnyanim_daisey_2, opts);
					}					
					isLoaded = true;
					error = DemoGLSurfaceView.islowDpi ? 2 : 1;
				} catch (Error e) {
					error *=2;
				}
			}
			break;
		case 4:
			while (!isLoaded) {
				try {
					
					if (error == 1) {
						if (DemoGLSurfaceView.islowDpi) {
							error = 2;
							continue;							
						}
						opts.inSampleSize = 1;
					bmp = BitmapFactory.decodeResource(AppObjects.getInstance().getMainActivity().getResources(), R.drawable.bunnyanim_coco, opts);
					} else {
						opts.inSampleSize = error/2;
						bmp = BitmapFactory.decodeResource(AppObjects.getInstance().getMainActivity().getResources(), R.drawable.bunnyanim_coco_2, opts);
					}					
					isLoaded = true;
					error = DemoGLSurfaceView.islowDpi ? 2 : 1;
				} catch (Error e) {
					error *=2;
				}
			}
			break;
		}
	    int w = bmp.getWidth();
	    int h = bmp.getHeight();
	    int bufferSizeInByte = w*h*4;
	    // Unlike loadTextures, an allocation Error here is not caught and leaves the method,
	    // reaching onDrawFrame or onSurfaceCreated.
	    ByteBuffer buff = ByteBuffer.allocate(bufferSizeInByte);
	    buff.order(ByteOrder.nativeOrder());
	    bmp.copyPixelsToBuffer(buff);
	    buff.position(0);
	    bmp.recycle();
	    // Always slot 6, the slot that loadTextures filled from its case 6.
	    setTexture(buff.array(), w, h, 6);
	    System.gc();
    }
    
    /**
     * Decodes a file in two passes. The first pass reads only the image bounds. The second decodes
     * with a power-of-two inSampleSize, computed from how many halvings bring the longer side
     * toward IMAGE_MAX_SIZE. An IOException from either stream returns null.
     */
    private Bitmap decodeFile(File f){
    	Bitmap b = null;
        //Decode image size
        BitmapFactory.Options o = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeStream fills outWidth and outHeight without
        // allocating pixels. The stream is then closed and reopened because this pass consumed it.
        o.inJustDecodeBounds = true;

        FileInputStream fis;
        try {
			fis = new FileInputStream(f);
			
			BitmapFactory.decodeStream(fis, null, o);
			 fis.close();

			        int scale = 1;
			        int IMAGE_MAX_SIZE = 0;
					if (o.outHeight > IMAGE_MAX_SIZE || o.outWidth > IMAGE_MAX_SIZE) {
			            // Dividing the log of the size ratio by log(0.5) counts the halvings
			            // needed. Rounding that count and raising 2 to it gives a power-of-two
			            // sample size.
			            scale = (int)Math.pow(2, (int) Math.round(Math.log(IMAGE_MAX_SIZE / 
			               (double) Math.max(o.outHeight, o.outWidth)) / Math.log(0.5)));
			        }

			        //Decode with inSampleSize
			        BitmapFactory.Options o2 = new BitmapFactory.Options();
			        o2.inSampleSize = scale;
			        fis = new FileInputStream(f);
			        b = BitmapFactory.decodeStream(fis, null, o2);
			        fis.close();
			    } catch (IOException e) {
			    	
				}
        return b;
    }
}
