package com.dalrerio.bunnix;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.os.CountDownTimer;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chartboost.sdk.Chartboost;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Vector;

public class Play{
	/**
	 * Holds the singleton. getInstance fills it and cleanup clears it, so the next getInstance
	 * after cleanup builds a whole new view tree.
	 */
	private static Play playInstance = null;
	public RelativeLayout layout;
	public Button pauseButton;
	
	/**
	 * Both banner views stay null when MainActivity.shouldDisplayAds() was false while setScreen
	 * ran, so every use checks for null first.
	 */
	public static AdView pauseAdView = null;
	public static AdView gameOverAdView = null;
	/**
	 * Created in setScreen whether or not ads are shown. enableButtons only shows or loads it when
	 * ads are on.
	 */
	public static InterstitialAd interstitial = null;
	/**
	 * Set true only by startGameFromTargetScreen. Resetting, going home and every game-over path
	 * set it back to false.
	 */
	public static boolean gameInProgress = false;
	public static String playerName = "UserName";
	public static String emailid = "EmailId";
	/**
	 * Non-null only when ads were enabled at build time. It sits at the bottom strip of the layout
	 * and stays hidden until a game-over ad is loaded into it.
	 */
	private RelativeLayout gameOverAdContainerView = null;
	/**
	 * True from the moment the game-over ad countdown starts until prepareToDisplay or
	 * prepareToDisplayContinue clears it.
	 */
	private boolean fromGameOverAdContainerView = false;
	/**
	 * Ten-second countdown that sends the player home after the game-over ad. prepareToDisplay
	 * cancels it so a replay started before it ends is not interrupted.
	 */
	public CountDownTimer adTimer;
	public int curLevel;
	private RelativeLayout statsView;
	public TextView ScoresMessage;
	public TextView globalRank;
	Vector<RankBlock> rankBlocks;
	private Button backToMenuButton;
	private Button replayLevelButton;
	private Button nextLevelButton;
	public Button continueButton;
	private Button shopButton;
	
	private RelativeLayout pauseOptions;
	private RelativeLayout targetOptions;
	
	private RelativeLayout helpPage;
	/**
	 * Ratio of the screen width, in scaled-density units, to a 320-unit base width. Text sizes are
	 * multiplied by it, so a 1920-pixel-wide screen with scaledDensity 3 gives 1920 / 960 = 2.0
	 * and turns 12 dip text into 24. It is set in setScreen before the RankBlocks read it.
	 */
	static public double fontsizeratio;
	Button enableFriendsScoreButton=null;
	public int numFriendsScore = 0;
	public String [] friendsScoresList=new String[10];
	
	private Button startButton;
	private Button tutorialButton;
	private Button targetMinusButton;
	private Button startAddButton;
	private Button lifeAddButton;
	
	private Button targetShopButton;
	
	/**
	 * Private so that getInstance is the only way in. The constructor builds nothing; setScreen
	 * builds the views.
	 */
	private Play(){
		
	}
	
    /**
     * Lazy and synchronized, so at most one instance is built at a time. The first call also
     * builds the whole view tree through setScreen, which reads the main activity from AppObjects,
     * so that activity must already be registered there.
     */
    public static synchronized Play getInstance() {
        if (playInstance == null) { 
            playInstance = new Play();
            playInstance.setScreen();
        }
        return playInstance;
    }
    
	/**
	 * Creates every overlay view once and wires its click handler. Each handler catches any
	 * exception and only prints an error, so a failing action never crashes the click dispatch.
	 * Views that must sit above the game are added straight to layout; menu buttons are added to
	 * their own full-screen overlay.
	 */
	private void setScreen(){
		Activity context = AppObjects.getInstance().getMainActivity();
		layout = new RelativeLayout(context); 
		layout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT));
		
		// Pause button, visible while a level is running. gamePaused hides it and gotoResume shows
		// it again.
		pauseButton = AppObjects.createButton(25,25,450,0,R.drawable.buttons_pause);
		pauseButton.setOnClickListener(new OnClickListener() {
					public void onClick(View view) {
						try{
							gamePaused();
						}catch (Exception err) {
							System.err.println("Error in click");
						}
							
					}
				});
		layout.addView(pauseButton);
		
		
		
		// Full-screen pause overlay holding resume, home and, when ads are on, the pause banner.
		// It starts hidden, and gamePaused and gotoResume toggle it.
		pauseOptions = new RelativeLayout(context);
		pauseOptions.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		// The overlay has an empty click listener so taps do not fall through to the game. Sound
		// effects are turned off so those swallowed taps make no click sound.
		pauseOptions.setSoundEffectsEnabled(false);
		// swallow touches so they don't reach the game underneath
		pauseOptions.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
			}
		});
		
		Button resumeButton = AppObjects.createButton(50,50,390,205,R.drawable.buttons_resume_2,R.drawable.buttons_resume_2);
		resumeButton.setOnClickListener(new OnClickListener() {
					public void onClick(View view) {
						try{
							gotoResume();
							MusicManager.getInstance().playButtonsSound();
						}catch (Exception err) {
							System.err.println("Error in click");
						}
					}
				});
		pauseOptions.addView(resumeButton);

		Button homeButton = AppObjects.createButton(50,50,41,205,R.drawable.buttons_home_2,R.drawable.buttons_home_2);
		homeButton.setOnClickListener(new OnClickListener() {
					public void onClick(View view) {
						try{
							gotoHome();
							MusicManager.getInstance().playButtonsSound();
						}catch (Exception err) {
							System.err.println("Error in click");
						}
					}
				});
		pauseOptions.addView(homeButton);
		

		layout.addView(pauseOptions);
		pauseOptions.setVisibility(View.INVISIBLE);

		
		// The game-over buttons reuse the pause menu's home and resume positions. They are added
		// directly to layout, hidden here, shown after a delay by enableButtons and hidden again
		// by disableGameOverButtons.
		backToMenuButton = AppObjects.createButton(50,50,41,205,R.drawable.buttons_home_2,R.drawable.buttons_home_2);
		backToMenuButton.setOnClickListener(new OnClickListener() {
					public void onClick(View view) {
						try{
							MusicManager.getInstance().playButtonsSound();
							gotoHome();
						}catch (Exception err) {
							System.err.println("Error in click");
						}
					}
				});
		layout.addView(backToMenuButton);		
		backToMenuButton.setVisibility(View.INVISIBLE);
				
		// Replay, next level and continue share one spot on the right. enableButtons shows either
		// next or replay depending on the game status, never both.
		replayLevelButton = AppObjects.createButton(50,50,390,205,R.drawable.buttons_replay,R.drawable.buttons_replay);
		replayLevelButton.setOnClickListener(new OnClickListener() {
					public void onClick(View view) {
						try{
							MusicManager.getInstance().playButtonsSound();
							gotoReset();
						}catch (Exception err) {
							System.err.println("Error in click");
						}
					}
				});
		layout.addView(replayLevelButton);		
		replayLevelButton.setVisibility(View.INVISIBLE);
		
		nextLevelButton = AppObjects.createButton(50,50,390,205,R.drawable.buttons_resume_2,R.drawable.buttons_resume_2);
		nextLevelButton.setOnClickListener(new OnClickListener() {
					public void onClick(View view) {
						try{
							MusicManager.getInstance().playButtonsSound();
							gotoNext();
						}catch (Exception err) {
							System.err.println("Error in click");
						}
					}
				});
		layout.addView(nextLevelButton);		
		nextLevelButton.setVisibility(View.INVISIBLE);
		
		continueButton = AppObjects.createButton(100,50,380,205,R.drawable.buttons_replay,R.drawable.buttons_replay);
		continueButton.setOnClickListener(new OnClickListener() {
					public void onClick(View view) {
						try{
							MusicManager.getInstance().playButtonsSound();
							gotoContinueLevel();
						}catch (Exception err) {
							System.err.println("Error in click");
						}
					}
				});
		layout.addView(continueButton);		
		continueButton.setVisibility(View.INVISIBLE);
				
		// Pre-level target screen with start, tutorial, shop, purchase and home buttons.
		// prepareToDisplay shows it one second after a reset, and EnableTargetButtons shows it as
		// well. Its empty listener swallows taps like the pause overlay does.
		targetOptions = new RelativeLayout(context);
		targetOptions.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		targetOptions.setSoundEffectsEnabled(false);
		targetOptions.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
			}
		});
		layout.addView(targetOptions);
		targetOptions.setVisibility(View.INVISIBLE);
		
		
		
		
		startButton = AppObjects.createButton(100, 30, 360,230,R.drawable.buttons_start,R.drawable.buttons_start);
		startButton.setOnClickListener(new OnClickListener() {
					public void onClick(View view) {
						try{
							startGameFromTargetScreen();
							MusicManager.getInstance().playButtonsSound();
						}catch (Exception err) {
							System.err.println("Error in click");
						}
					}
				});
		targetOptions.addView(startButton);		
		
		tutorialButton = AppObjects.createButton(100, 30, 360, 180,R.drawable.buttons_tutorial,R.drawable.buttons_tutorial);
		tutorialButton.setOnClickListener(new OnClickListener() {
					public void onClick(View view) {
						try{
							startTutorial();
							MusicManager.getInstance().playButtonsSound();
						}catch (Exception err) {
							System.err.println("Error in click");
						}
					}
				});
		targetOptions.addView(tutorialButton);
		
		
		// Shares the tutorial button's position. disableGameOverButtons shows the tutorial only at
		// level 0 and this shop button only at level 1 or above, so the two never show together.
		targetShopButton = AppObjects.createButton(100, 30, 360, 180,R.drawable.buttons_shop2,R.drawable.buttons_shop2);
		targetShopButton.setOnClickListener(new OnClickListener() {
					public void onClick(View view) {
						try{
							
							showShop();
							MusicManager.getInstance().playButtonsSound();
						}catch (Exception err) {
							System.err.println("Error in click");
						}
					}
				});
		targetOptions.addView(targetShopButton);
		
		
		
		// The three purchase buttons call targetAction with 0, 1 or 2: 0 lowers the target area, 1
		// raises the starting portion, and 2 adds a life.
		targetMinusButton = AppObjects.createButton(40, 40, 302, 95,R.drawable.buttons_minus,R.drawable.buttons_minus);
		targetMinusButton.setOnClickListener(new OnClickListener() {
					public void onClick(View view) {
						try{
							targetAction(0);
							MusicManager.getInstance().playButtonsSound();
						}catch (Exception err) {
							System.err.println("Error in click");
						}
					}
				});
		targetOptions.addView(targetMinusButton);
				
		startAddButton = AppObjects.createButton(40, 40, 302, 155,R.drawable.buttons_plus,R.drawable.buttons_plus);
		startAddButton.setOnClickListener(new OnClickListener() {
					public void onClick(View view) {
						try{
							targetAction(1);
							MusicManager.getInstance().playButtonsSound();
						}catch (Exception err) {
							System.err.println("Error in click");
						}
					}
				});
		targetOptions.addView(startAddButton);
						
		lifeAddButton = AppObjects.createButton(40, 40, 302, 214,R.drawable.buttons_plus,R.drawable.buttons_plus);
		lifeAddButton.setOnClickListener(new OnClickListener() {
					public void onClick(View view) {
						try{
							targetAction(2);
							MusicManager.getInstance().playButtonsSound();
						}catch (Exception err) {
							System.err.println("Error in click");
						}
					}
				});
		targetOptions.addView(lifeAddButton);
		
		
		Button homeButton1 = AppObjects.createButton(60, 60, 380, 75,R.drawable.buttons_home_2,R.drawable.buttons_home_2);
		homeButton1.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				try{
					gotoHome();
					MusicManager.getInstance().playButtonsSound();
				}catch (Exception err) {
					System.err.println("Error in click");
				}
			}
		});
		targetOptions.addView(homeButton1);

		
		
		
		
		
		// White stats panel, shown only on the losing game-over path in enableButtons. The empty
		// listener keeps taps from reaching the game beneath it.
		statsView = AppObjects.createRelativeLayout(270, 190, 100,70, 0xffffffff);
		statsView.setSoundEffectsEnabled(false);
		statsView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
			}
		});
		layout.addView(statsView);		
		statsView.setVisibility(View.INVISIBLE);
		

		Button gcButton = AppObjects.createButton(30,30,5,5,R.drawable.sl_icon_badge_mdpi);
		gcButton.setOnClickListener(new OnClickListener() {
					public void onClick(View view) {
						try{
							MusicManager.getInstance().playButtonsSound();
							showGooglePlayOptions();
						}catch (Exception err) {
							System.err.println("Error in click");
						}
					}
				});
		statsView.addView(gcButton);
		
		// Measures the real display width to derive fontsizeratio before any text view is sized
		// with it.
		DisplayMetrics dm = new DisplayMetrics();
		AppObjects.getInstance().getMainActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		float window_width = dm.widthPixels;
		fontsizeratio = (window_width /(320.0 * dm.scaledDensity));
		
		ScoresMessage = AppObjects.createText(250, 80, 5,80, "0");
		ScoresMessage.setTextColor(0xff00994c);
		ScoresMessage.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (int)(12 * fontsizeratio));
		ScoresMessage.setGravity(Gravity.LEFT);
		ScoresMessage.setText("No Scores Submitted!");
		statsView.addView(ScoresMessage);
		ScoresMessage.setVisibility(View.INVISIBLE);
		
		
		globalRank = AppObjects.createText(250, 30, 40,17, "0");
		globalRank.setTextColor(0xff00994c);
		globalRank.setTextSize(TypedValue.COMPLEX_UNIT_DIP,(int)(12 * fontsizeratio));
		globalRank.setGravity(Gravity.LEFT);
		globalRank.setText("Global Rank :");
		statsView.addView(globalRank);		
		globalRank.setVisibility(View.VISIBLE);
		
		// Five rank rows stacked 30 units apart from y = 40, at 40, 70, 100, 130 and 160. Each
		// starts hidden until setRank fills it, so setRank accepts only indexes 0 to 4.
		rankBlocks = new Vector<RankBlock>();
		for (int i = 0; i < 5; i++) {
			RankBlock rankBlock = new RankBlock();
			rankBlock.initBlock(20,(i*30)+40,240,30);
			rankBlocks.add(rankBlock);
			rankBlock.layout.setVisibility(View.INVISIBLE);
			statsView.addView(rankBlock.layout);
		}

		interstitial = new InterstitialAd(context);

		interstitial.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		
		// Shop shortcut on the main layout. gamePaused and the game-over runnable show it, and
		// resume and reset hide it.
		shopButton = AppObjects.createButton(80, 30, 205, 0,R.drawable.buttons_shop,R.drawable.buttons_shop);
		shopButton.setOnClickListener(new OnClickListener() {
					public void onClick(View view) {
						try{
							showShop();
							MusicManager.getInstance().playButtonsSound();
						}catch (Exception err) {
							System.err.println("Error in click");
						}
					}
				});
			layout.addView(shopButton);
			shopButton.setVisibility(View.INVISIBLE);
		// Ad views are built only when ads are enabled. In that case pauseAdView, gameOverAdView
		// and gameOverAdContainerView are all non-null from here on.
		if(MainActivity.shouldDisplayAds()){
			RelativeLayout pauseAdViewLayout = AppObjects.createRelativeLayout(480,65,0,255,0xffffffff);
			pauseAdView = AppObjects.getInstance().createAdView(0,0);			
			pauseAdViewLayout.addView(pauseAdView);
			pauseOptions.addView(pauseAdViewLayout);
			
			gameOverAdContainerView = AppObjects.createRelativeLayout(480,65,0,255,0xffffffff);
			if(MainActivity.shouldDisplayAds()){
				gameOverAdView = AppObjects.getInstance().createAdView(0,0);
				gameOverAdContainerView.addView(gameOverAdView);
			}
			layout.addView(gameOverAdContainerView);
			gameOverAdContainerView.setVisibility(View.INVISIBLE);
		}
	}
	/**
	 * Fills one of the five rows and reveals it. An index outside 0 to 4 makes Vector.elementAt
	 * throw ArrayIndexOutOfBoundsException.
	 */
	public void setRank(int index, String rank, String name, String score){
		rankBlocks.elementAt(index).setRank(rank,name,score);
		rankBlocks.elementAt(index).layout.setVisibility(View.VISIBLE);
	}
	protected void showLeaderboard() {		
		AppObjects.getInstance().getMainActivity().showLeaderBoard();
		MusicManager.getInstance().playButtonsSound();
	}
	protected void showAchievement() {
		
		AppObjects.getInstance().getMainActivity().showAchievement();	
		MusicManager.getInstance().playButtonsSound();
	}

	/**
	 * Non-static inner class, so each row can read the enclosing fontsizeratio. initBlock must run
	 * before setRank, because the labels are created there.
	 */
	public class RankBlock{		
		private RelativeLayout layout;
		private TextView rankLabel;
		private TextView nameLabel;
		private TextView scoreLabel;
		
		/**
		 * Decodes the game-over texture and crops one strip of it as the row background. The crop
		 * rectangle is x 0, y 130, width 260, height 44 in full-size pixels, and each value is
		 * divided by the sample size that finally worked. With sampleSize 2 the crop becomes (0,
		 * 65, 130, 22); with 4, integer division gives (0, 32, 65, 11).
		 */
		public void initBlock(float x,float y,float w,float h){
			
			Options opts = new BitmapFactory.Options(); 
			opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
			opts.inDensity = 0;
			// inScaled false and inDensity 0 keep the decoded bitmap at its raw pixel size, so the
			// fixed crop coordinates below stay in the same units as the image.
			opts.inScaled = false;
			opts.inPurgeable = true;		
			Bitmap image = null;
			int sampleSize = 1;
			boolean textureLoaded = false;
			// halve the resolution until the texture fits in memory
			while(!textureLoaded)
			{
				// Any Error thrown while decoding, such as running out of memory, doubles
				// inSampleSize and tries again. Each retry decodes at half the width and height of
				// the last try.
				try {
				opts.inSampleSize = sampleSize;
				image = BitmapFactory.decodeResource(AppObjects.getInstance().getMainActivity().getResources(), R.drawable.gameover_texture,opts);
				textureLoaded = true;
				}
				catch (Error e) {
					sampleSize *= 2;
				}
			}
			Bitmap tempImage = Bitmap.createBitmap(image,0,130/sampleSize,260/sampleSize,44/sampleSize);
			layout = AppObjects.createRelativeLayout(w,h,x,y,tempImage);
			
			rankLabel = AppObjects.createText(15,25,5,4, "1.");
			rankLabel.setTextColor(0xffffffff);
			rankLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (int)(8 * fontsizeratio));
			rankLabel.setGravity(Gravity.LEFT);
			
			layout.addView(rankLabel);
	     
			nameLabel = AppObjects.createText(130,25,30,4,"");
			nameLabel.setTextColor(0xffffffff);
			nameLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (int)(8 * fontsizeratio));
			nameLabel.setGravity(Gravity.LEFT);
			
			layout.addView(nameLabel);
	     
			scoreLabel =AppObjects.createText(105,25,160,4, "10000");
			scoreLabel.setTextColor(0xffffffff);
			scoreLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (int)(8 * fontsizeratio));
			scoreLabel.setGravity(Gravity.LEFT);
			
			layout.addView(scoreLabel); 
			
		}
		/**
		 * Replaces all three labels at once. The caller supplies already formatted strings such as
		 * "1.", a name and a score.
		 */
		public void setRank(String rank,String name,String score){
			rankLabel.setText(rank);
			nameLabel.setText(name);
			scoreLabel.setText(score);
		}
	}
    /**
     * Branches on the Google sign-in state. Signed out, it asks whether to edit the local profile
     * or sign in with Google Play Games. Signed in, it opens a dialog for leaderboards,
     * achievements or sign-out.
     */
    public void showGooglePlayOptions(){
    	
		if(AppObjects.getInstance().getMainActivity().playrSignedIn()==false){
		    AlertDialog.Builder account_popup = new AlertDialog.Builder(AppObjects.getInstance().getMainActivity());
		    account_popup.setMessage("Update Profile?")
		           .setCancelable(true)
		           .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
		        	   // OK opens the name and email editor. The negative button starts Google
		        	   // sign-in instead. Each choice cancels the popup after acting.
		        	   public void onClick(@SuppressWarnings("unused") DialogInterface dialog, @SuppressWarnings("unused") int id) {
		                      showDalrerioServerPopUp();
		                      dialog.cancel();
		                  }
		              })
		      			 .setNegativeButton("Switch to Google Play Games",
		               new DialogInterface.OnClickListener() {
		               public void onClick(DialogInterface dialog, int id) {
		            	   AppObjects.getInstance().getMainActivity().signIn();
		                   dialog.cancel();
		               }
		           });
		           AlertDialog alert = account_popup.create();

		           alert.show();
		}
		else{
			
	    	// Built as a plain Dialog so it can hold a vertical list of buttons. Each button runs
	    	// its action and then dismisses the dialog.
	    	final Dialog gplay = new Dialog(AppObjects.getInstance().getMainActivity());
	    	gplay.setTitle("Google Play Options");
	    	LinearLayout ll = new LinearLayout(AppObjects.getInstance().getMainActivity());
			ll.setOrientation(LinearLayout.VERTICAL);
		
			TextView tv = new TextView(AppObjects.getInstance().getMainActivity());
			tv.setText("Your are signed in with Google.");
			tv.setWidth(240);
			tv.setPadding(4, 0, 4, 10);
			ll.addView(tv);
		
			Button b1 = new Button(AppObjects.getInstance().getMainActivity());
			b1.setText("Show LeaderBoards");
			b1.setOnClickListener(
				new OnClickListener() {
					public void onClick(View v) {
						showLeaderboard();
						gplay.dismiss();
					}
				});
			ll.addView(b1);
		
			Button b2 = new Button(AppObjects.getInstance().getMainActivity());
			b2.setText("Show Achievements");
			b2.setOnClickListener(
				new OnClickListener() {
					public void onClick(View v) {
						showAchievement();
						gplay.dismiss();
					}
				});
			ll.addView(b2);
			Button b4= new Button(AppObjects.getInstance().getMainActivity());
			b4.setText("Sign Out");
			b4.setOnClickListener(
				new OnClickListener() {
					public void onClick(View v) {
						AppObjects.getInstance().getMainActivity().signOut();
						gplay.dismiss();
					}
				});
			ll.addView(b4);
		
			gplay.setContentView(ll);
			gplay.show();
		}

    }
    /**
     * Profile editor prefilled from DalrerioBoardHandler's current name and email. OK copies both
     * fields into playerName and emailid and passes them on to
     * DalrerioBoardHandler.updateUserName; Cancel keeps the old values. The text is not checked
     * before it is stored.
     */
    public void showDalrerioServerPopUp(){
	    AlertDialog.Builder builder = new AlertDialog.Builder(AppObjects.getInstance().getMainActivity());
	    builder.setTitle("Title");

    	LinearLayout lila1= new LinearLayout(AppObjects.getInstance().getMainActivity());
        lila1.setOrientation(LinearLayout.VERTICAL);
	    final EditText input = new EditText(AppObjects.getInstance().getMainActivity());
	    input.setText(DalrerioBoardHandler.PlayerName);
	    input.setInputType(InputType.TYPE_CLASS_TEXT);
        lila1.addView(input);
	    final EditText input1 = new EditText(AppObjects.getInstance().getMainActivity());
	    input1.setText(DalrerioBoardHandler.emailId);
	   
	    // Email address input
	    input1.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
	    lila1.addView(input1);

	    builder.setView(lila1);

	    // Set up the buttons
	    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
	        @Override
	        public void onClick(DialogInterface dialog, int which) {
	            playerName = input.getText().toString();
	            emailid = input1.getText().toString();
	            DalrerioBoardHandler.updateUserName(AppObjects.getInstance().getMainActivity(),playerName,emailid);
	        }
	    });
	    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
	        @Override
	        public void onClick(DialogInterface dialog, int which) {
	            dialog.cancel();
	        }
	    });

	    builder.show();
    }
	
	/**
	 * Returns an integer from 1 to 1000 inclusive. Math.random() lies in [0, 1), so the expression
	 * lies in [1, 1001) and the cast cuts it down to 1..1000. enableButtons tests rand() % 4 == 0,
	 * which holds for 250 of those 1000 values.
	 */
	public static int rand() {
		return (int) (Math.random() * ( 1000 - (1) + 1) + 1);
	}
    
	/**
	 * Advances to the next level before prepareToDisplay, which resets the GL view to
	 * Home.CurrentLevel.
	 */
	protected void gotoNext() {
		Home.CurrentLevel++;
		if (gameOverAdContainerView != null) {
			gameOverAdContainerView.setVisibility(View.INVISIBLE);
		}
		 
		prepareToDisplay();
	}
	
	protected void gotoContinueLevel() {
		
	}

	/**
	 * Resumes music and the GL view only when the pause overlay is actually showing. A second
	 * call, or a call without a pause, therefore just restores the pause button.
	 */
	public void gotoResume() {
		pauseButton.setVisibility(View.VISIBLE);
		shopButton.setVisibility(View.INVISIBLE);
			if (pauseOptions.getVisibility() == View.VISIBLE) {
				MusicManager.getInstance().resumeMusicAndSounds();
				AppObjects.getInstance().getmGLView().onGameResume();
				pauseOptions.setVisibility(View.INVISIBLE);	
			}
			
		layout.requestLayout();
	}
	/**
	 * Clears both the level and the score, so replay after a loss restarts from level 0 rather
	 * than the level just played.
	 */
	public void gotoReset() {
		Home.CurrentLevel = 0;
		Home.score = 0;
		if (gameOverAdContainerView != null) {
			gameOverAdContainerView.setVisibility(View.INVISIBLE);
		}
		prepareToDisplay();
	}

	public boolean isFromGameOverAdContainerView(){
		return fromGameOverAdContainerView;
	}
	
	public RelativeLayout getLayout() {
		return layout;
	}

	/**
	 * Resets the scene for Home.CurrentLevel and leads into the target screen. The ad timer is
	 * cancelled first so its onFinish cannot send the player home during the new level. Music is
	 * paused, the GL view is reset, and every overlay, the shop, pause and stats views are hidden.
	 * disableGameOverButtons then configures the target screen for this level.
	 */
	public void prepareToDisplay() {
		DemoGLSurfaceView.gameOver = false;
		if (adTimer != null) adTimer.cancel();
		adTimer = null;
		MusicManager.getInstance().pauseMusicAndSounds();
		AppObjects.getInstance().getmGLView().onReset(Home.CurrentLevel);
		pauseButton.setEnabled(true);
	
		if(gameOverAdContainerView != null){
			gameOverAdContainerView.setVisibility(View.INVISIBLE);
			fromGameOverAdContainerView = false;
		}
		if(pauseOptions.getVisibility() == View.VISIBLE){
			pauseOptions.setVisibility(View.INVISIBLE);	
		}
		shopButton.setVisibility(View.INVISIBLE);
		
		pauseButton.setVisibility(View.INVISIBLE);
		statsView.setVisibility(View.INVISIBLE);
		// The target screen appears one second later and is brought to the front, above whatever
		// the GL reset draws in the meantime.
		AppObjects.getInstance().getMainActivity().getHandler().postDelayed(new Runnable() {
			public void run() {
				targetOptions.setVisibility(View.VISIBLE);
				layout.bringChildToFront(targetOptions);
				layout.requestLayout();
			}}, 1000);
		gameInProgress = false;
		disableGameOverButtons();
		layout.requestLayout();
		targetOptions.requestLayout();
	}
	
	/**
	 * Continues curLevel without a reset. It restarts the game music and, unlike prepareToDisplay,
	 * never shows the target screen.
	 */
	public void prepareToDisplayContinue() {
		MusicManager.getInstance().startGameMainMusic();
		AppObjects.getInstance().getmGLView().ContinueGame(curLevel);
		pauseButton.setEnabled(true);
	
		if(gameOverAdContainerView != null){
			gameOverAdContainerView.setVisibility(View.INVISIBLE);
			fromGameOverAdContainerView = false;
		}
		if(pauseOptions.getVisibility() == View.VISIBLE){
			pauseOptions.setVisibility(View.INVISIBLE);	
		}
		
		gameInProgress = false;
		disableGameOverButtons();
	}
	
	/**
	 * Hides the four game-over buttons and then sets up the target screen for Home.CurrentLevel.
	 * At level 0 only the tutorial shows. From level 1 up, shop, minus and start-plus show, and
	 * life-plus shows only while the native life count read into Home.noOfTurns is below 8.
	 */
	public void disableGameOverButtons() {
		backToMenuButton.setVisibility(View.INVISIBLE);
		replayLevelButton.setVisibility(View.INVISIBLE);
		nextLevelButton.setVisibility(View.INVISIBLE);
		continueButton.setVisibility(View.INVISIBLE);		
		
		if(Home.CurrentLevel == 0 ){
			tutorialButton.setVisibility(View.VISIBLE);
		}
		else{
			tutorialButton.setVisibility(View.INVISIBLE);
		}
		if(Home.CurrentLevel < 1 ){
			targetShopButton.setVisibility(View.INVISIBLE);
			
			targetMinusButton.setVisibility(View.INVISIBLE);
			startAddButton.setVisibility(View.INVISIBLE);
			lifeAddButton.setVisibility(View.INVISIBLE);
		}
		else{
			targetShopButton.setVisibility(View.VISIBLE);
			
			Home.noOfTurns = getLifeLeft();
			
			targetMinusButton.setVisibility(View.VISIBLE);
			startAddButton.setVisibility(View.VISIBLE);
			if(Home.noOfTurns >= 8){
				lifeAddButton.setVisibility(View.INVISIBLE);
			}
			else{
				lifeAddButton.setVisibility(View.VISIBLE);
			}
		}
		
	}
	
	/**
	 * Skips the target screen and hands control to the native tutorial. The pause button is shown
	 * and enabled, so the tutorial can be paused like a level.
	 */
	protected void startTutorial() {
		targetOptions.setVisibility(View.INVISIBLE);
		pauseButton.setVisibility(View.VISIBLE);
		pauseButton.setEnabled(true);
		DemoGLSurfaceView.nativeStartTutorial();
		layout.requestLayout();
		MusicManager.getInstance().playButtonsSound();
	}
	
	/**
	 * Leaves the target screen and starts the level. gameInProgress is set true here, and only
	 * here.
	 */
	protected void startGameFromTargetScreen() {
		targetOptions.setVisibility(View.INVISIBLE);
		pauseButton.setVisibility(View.VISIBLE);
		pauseButton.setEnabled(true);
		gameInProgress = true;
		MusicManager.getInstance().startGameMainMusic();
		DemoGLSurfaceView.nativeStartGameFromTargetScreen();
		layout.requestLayout();
	}
	
	/**
	 * Handles one paid upgrade. Each case reads the current value from native code, stops if the
	 * limit is reached, prices the next step, and either charges the carrots through the main
	 * activity and reports the new total to native code, or offers the carrot tab of the shop. A
	 * button is hidden once its limit is reached.
	 */
	protected void targetAction(int i) {
		MusicManager.getInstance().playButtonsSound();
		int targetCostCal;
		switch (i){
			
		case 0:
			// Target can drop no lower than 70. Each step costs (81 - target) * 10 carrots, at
			// least 10. Target 75 costs (80 - 75 + 1) * 10 = 60 and moves to 74; target 85 gives
			// -40, which is raised to 10.
			Home.targetToAcheive = getTargetArea();
			if(Home.targetToAcheive<=70){
				targetMinusButton.setVisibility(View.INVISIBLE);
				break;
			}
			targetCostCal = (80-Home.targetToAcheive+1)*10;
			if(targetCostCal < 10) targetCostCal = 10;
			if(getTotalCarrots()>=targetCostCal){
				AppObjects.getInstance().getMainActivity().setMinusFromTotalCarrots(targetCostCal);
				Home.targetToAcheive--;
				minusTargetArea(Home.totalNoOfCarrots);
				if(Home.targetToAcheive <= 70){
					targetMinusButton.setVisibility(View.INVISIBLE);
				}
				break;

			}
			else{
				// This dialog cannot be cancelled with the back key. OK opens the shop on tab 2,
				// and Cancel just closes it.
				AlertDialog.Builder builder = new AlertDialog.Builder(AppObjects.getInstance().getMainActivity());
			    builder.setMessage("You don't have enough carrots. Get some from store?")
			           .setCancelable(false)
			           .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			               public void onClick(@SuppressWarnings("unused") DialogInterface dialog, @SuppressWarnings("unused") int id) {
			                   Home.getInstance().showShopWithTab(2);
			                
			                   dialog.cancel();
			               }
			           })
			           .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			               public void onClick(DialogInterface dialog, @SuppressWarnings("unused") int id) {
			                    dialog.cancel();
			               }
			           });
			    AlertDialog locked = builder.create();
			   
			    locked.show();
			}
			break;
			
		case 1:
			// Starting portion can rise no higher than 40. Each step costs portion - 4 carrots, at
			// least 1: portion 10 costs 6, and portion 3 gives 0, which is raised to 1.
			Home.startWithPortion = getStartWithPortion();
			if(Home.startWithPortion >= 40){
				startAddButton.setVisibility(View.INVISIBLE);
				break;
			}
			int startWithCostCal = (Home.startWithPortion-5+1)*1;
			if(startWithCostCal<1) startWithCostCal=1;
			if(getTotalCarrots()>=startWithCostCal){
				AppObjects.getInstance().getMainActivity().setMinusFromTotalCarrots(startWithCostCal);
				Home.startWithPortion++;
				addStartWithPortion(Home.totalNoOfCarrots);
				if(Home.startWithPortion >= 40){
					startAddButton.setVisibility(View.INVISIBLE);
				}
				break;

			}
			else{
				AlertDialog.Builder builder = new AlertDialog.Builder(AppObjects.getInstance().getMainActivity());
			    builder.setMessage("You don't have enough carrots. Get some from store?")
			           .setCancelable(false)
			           .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			               public void onClick(@SuppressWarnings("unused") DialogInterface dialog, @SuppressWarnings("unused") int id) {
			                   Home.getInstance().showShopWithTab(2);
			                
			                   dialog.cancel();
			               }
			           })
			           .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			               public void onClick(DialogInterface dialog, @SuppressWarnings("unused") int id) {
			                    dialog.cancel();
			               }
			           });
			    AlertDialog locked = builder.create();
			   
			    locked.show();
			}
			break;
			
			
		case 2:
			// Lives can rise no higher than 8. Each extra life costs (lives - 1) * 40 carrots, at
			// least 40: 3 lives cost 80, and 1 life gives 0, which is raised to 40.
			Home.noOfTurns = getLifeLeft();
			if(Home.noOfTurns >= 8){
				lifeAddButton.setVisibility(View.INVISIBLE);
				break;
			}
			int lifeCostCal = (Home.noOfTurns-2+1)*40;
			if(lifeCostCal<40) lifeCostCal=40;
			if(getTotalCarrots()>=lifeCostCal){
				AppObjects.getInstance().getMainActivity().setMinusFromTotalCarrots(lifeCostCal);
				Home.noOfTurns++;
				addLifeLeft(Home.totalNoOfCarrots);
				if(Home.noOfTurns >= 8){
					lifeAddButton.setVisibility(View.INVISIBLE);
				}
				break;

			}
			else{
				AlertDialog.Builder builder = new AlertDialog.Builder(AppObjects.getInstance().getMainActivity());
			    builder.setMessage("You don't have enough carrots. Get some from store?")
			           .setCancelable(false)
			           .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			               public void onClick(@SuppressWarnings("unused") DialogInterface dialog, @SuppressWarnings("unused") int id) {
			                   Home.getInstance().showShopWithTab(2);
			                
			                   dialog.cancel();
			               }
			           })
			           .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			               public void onClick(DialogInterface dialog, @SuppressWarnings("unused") int id) {
			                    dialog.cancel();
			               }
			           });
			    AlertDialog locked = builder.create();
			    
			    locked.show();
			}
			break;
		}
		
	}

	private void setMinusFromTotalCarrots(int targetCostCal) {
	
	}

	/**
	 * Opens the shop on its first tab. The purchase dialogs in targetAction open tab 2 instead.
	 */
	protected void showShop() {
		Home.getInstance().showShopWithTab(0);
	}

	protected void closeHelp() {
		helpPage.setVisibility(View.INVISIBLE);
	}

	/**
	 * Works only when the pause overlay is hidden, so repeated taps do not pause twice. Music and
	 * the GL view are paused, the overlay and the shop button are shown, and with ads on a fresh
	 * banner request is loaded into pauseAdView. Any exception from loading the ad is ignored.
	 */
	protected void gamePaused() {
		pauseButton.setVisibility(View.INVISIBLE);
		if(pauseOptions.getVisibility() == View.INVISIBLE){
			MusicManager.getInstance().pauseMusicAndSounds();
			AppObjects.getInstance().getmGLView().onGamePause();
			pauseOptions.setVisibility(View.VISIBLE);		
			shopButton.setVisibility(View.VISIBLE);
			layout.bringChildToFront(shopButton);
			if(MainActivity.shouldDisplayAds()){
				try {
		    		if(pauseAdView != null){
		    			AdRequest adRequest = new AdRequest.Builder().build();
		    			pauseAdView.setVisibility(View.VISIBLE);
		    			pauseAdView.loadAd(adRequest);			
		    		}    		
				}
				catch(Exception e){
					
				}
			}
		}
		layout.requestLayout();
	}

	protected void displayHelp() {
		helpPage.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Leaves without asking when the replay button is up, which is the losing game-over screen, or
	 * when the level is 49. Every other case asks the player to confirm discarding the game first.
	 * Both paths run the same cleanup: menu music, hide overlays, shop and game-over ad, then
	 * Home.backFromLevelToHome.
	 */
	public void gotoHome() {
		gameInProgress = false;
		if((replayLevelButton.getVisibility()==View.VISIBLE) || (Home.CurrentLevel == 49)){
			MusicManager.getInstance().startMenuMusic();
			pauseOptions.setVisibility(View.INVISIBLE);		
			statsView.setVisibility(View.INVISIBLE);
			targetOptions.setVisibility(View.INVISIBLE);
			shopButton.setVisibility(View.INVISIBLE);
			if(gameOverAdContainerView != null){
				gameOverAdContainerView.setVisibility(View.INVISIBLE);
			}	
			Home.getInstance().backFromLevelToHome();
		}else{
		    AlertDialog.Builder builder = new AlertDialog.Builder(AppObjects.getInstance().getMainActivity());
		    builder.setMessage("Discard Game and go back to home?")
		           .setCancelable(false)
		           .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
		               public void onClick(@SuppressWarnings("unused") DialogInterface dialog, @SuppressWarnings("unused") int id) {
		                   MusicManager.getInstance().startMenuMusic();
				           pauseOptions.setVisibility(View.INVISIBLE);		
				           statsView.setVisibility(View.INVISIBLE);
				           targetOptions.setVisibility(View.INVISIBLE);
				           shopButton.setVisibility(View.INVISIBLE);
							if(gameOverAdContainerView != null){
								gameOverAdContainerView.setVisibility(View.INVISIBLE);
							}	
							Home.getInstance().backFromLevelToHome();
		                   dialog.cancel();
		               }
		           })
		           .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
		               public void onClick(DialogInterface dialog, @SuppressWarnings("unused") int id) {
		                    dialog.cancel();
		               }
		           });
		    AlertDialog locked = builder.create();
		    locked.show();
		}
	}
	
	/**
	 * Static entry that forwards to the singleton. It creates the singleton first if none exists
	 * yet.
	 */
	public static void EnableGameOverButtons(int gameSatus,int Score,int noOfLives,int carrortsEaten) {
		getInstance().EnableGameOverButtonsInternal(gameSatus,Score,noOfLives,carrortsEaten);
	}
	/**
	 * Posted at the front of the main handler's queue so the target screen appears before any
	 * other pending UI work runs.
	 */
	public static void EnableTargetButtons() {
		AppObjects.getInstance().getMainActivity().getHandler().postAtFrontOfQueue (new Runnable() 
			{
				public void run() 
				{ 
					getInstance().targetOptions.setVisibility(View.VISIBLE);
					getInstance().targetOptions.requestLayout();
				}
			});
	}
	
	/**
	 * Hides both banner slots without destroying them. A later pause or game over can load and
	 * show them again.
	 */
	public void removeAds(){
		if(pauseAdView != null){
			pauseAdView.setVisibility(View.INVISIBLE);				
		}
		if(gameOverAdContainerView != null){
			gameOverAdContainerView.setVisibility(View.INVISIBLE);
		}		
	}
	
	/**
	 * With ads on, it marks the game-over ad as active, starts a ten-second timer whose onFinish
	 * posts the return home, loads a banner into the game-over slot, and disables the pause button
	 * until the timer ends. With ads off, it starts menu music and goes home at once.
	 */
	public void checkForAdsAndGotoHomeScreen(){
		if(MainActivity.shouldDisplayAds()){
			boolean displayAds = true;
		
			if(displayAds){
				fromGameOverAdContainerView = true;	
				// show the game over ad for a while, then return to the home screen
				adTimer = new CountDownTimer(10000, 1000) {

					     public void onTick(long millisUntilFinished) {
					         // not used
					     }

					     // The timer calls onFinish, and onFinish posts the view changes to the
					     // main handler so they run there.
					     public void onFinish() {
					    	 AppObjects.getInstance().getMainActivity().getHandler().postAtFrontOfQueue (new Runnable() 
				             {
				                 public void run() 
				                 {
										pauseButton.setEnabled(true);
										MusicManager.getInstance().startMenuMusic();
										gameOverAdContainerView.setVisibility(View.INVISIBLE);
										AppObjects.getInstance().getMainActivity().gotoHomeScreen();
				                 }
				             });					    	
					     }
					  }.start();
								
				try {
		    		if(gameOverAdView != null){
		    			AdRequest adRequest = new AdRequest.Builder().build();
		    			gameOverAdView.setVisibility(View.VISIBLE);
		    			gameOverAdView.loadAd(adRequest);			
		    		}    		
				}
				catch(Exception e){
					
				}
				pauseButton.setEnabled(false);
			}
			else{
				MusicManager.getInstance().startMenuMusic();
				AppObjects.getInstance().getMainActivity().gotoHomeScreen();			
			}
			}
			else{
			MusicManager.getInstance().startMenuMusic();
			AppObjects.getInstance().getMainActivity().gotoHomeScreen();
		}
	}
	
	/**
	 * The enableButtons object is built here on the calling thread, and its constructor credits
	 * the carrots at once. Only its run method waits in the main handler's queue, where it is
	 * placed at the front.
	 */
	public void EnableGameOverButtonsInternal(int gameSatus,int Score,int noOfLives,int carrortsEaten) {
		gameInProgress = false;
		AppObjects.getInstance().getMainActivity().getHandler().postAtFrontOfQueue(new enableButtons(gameSatus, Score, noOfLives, carrortsEaten));
	}
	/**
	 * Only drops the reference. The next getInstance builds a new instance and a new view tree.
	 */
	public static void cleanup(){
		playInstance = null;

	}
	
	/**
	 * Reads Home.highScore. setHighScore below writes Home.score, not this field.
	 */
	public static int getHighScore(){
		return Home.highScore;
	}
	public static int getTotalCarrots(){
		return Home.totalNoOfCarrots;
	}
	
	
	public static void populateStats() {

	}
	public static void setHighScore(int score) {
		Home.score = score;
	}
	/**
	 * Adds without bounds or sign checks, so a negative argument lowers the total.
	 */
	public static void setAddToTotalCarrots(int carrortsEaten) {
		Home.totalNoOfCarrots = Home.totalNoOfCarrots + carrortsEaten;
	}
	/**
	 * Disable and enable both go through the main handler's queue, so they run there even when
	 * called from elsewhere.
	 */
	public static void disablePause(){
		AppObjects.getInstance().getMainActivity().getHandler().postAtFrontOfQueue (new Runnable() 
		 {
		     public void run() 
		     {
		    	 getInstance().pauseButton.setEnabled(false);
		     }
		 });
	}
	public static void enablePause(){
		AppObjects.getInstance().getMainActivity().getHandler().postAtFrontOfQueue (new Runnable() 
		 {
		     public void run() 
		     {
		    	 getInstance().pauseButton.setEnabled(true);
		     }
		 });
	}
	/**
	 * Defers the game-over work to the front of the main handler's queue.
	 */
	public static void gameOver(float distance, int flagsCount){
        AppObjects.getInstance().getMainActivity().getHandler().postAtFrontOfQueue (new Runnable() 
          {
              public void run() 
              {
          		updateGameOver();
              }
          });
	}
	/**
	 * Runs the ad countdown or the immediate return home, then gives AppRater a chance to prompt
	 * for a rating.
	 */
	public static void updateGameOver(){
		getInstance().checkForAdsAndGotoHomeScreen();
	    AppRater.app_launched(AppObjects.getInstance().getMainActivity());	
	}
	public void submitScore() {
		AppObjects.getInstance().getMainActivity().submitScore(Home.score);
	}

	/**
	 * JNI methods. targetAction pairs each getter with its mutator and passes each mutator
	 * Home.totalNoOfCarrots after the cost has been charged.
	 */
	public static native void addLifeLeft(int totalCarrots);

	public static native void addStartWithPortion(int totalCarrots);

	public static native int getLifeLeft();

	public static native int getStartWithPortion();

	public static native int getTargetArea();

	public static native void minusTargetArea(int totalCarrots);
	
	/**
	 * Carries the game result from the game-over call to the main handler. The constructor adds
	 * the carrots eaten to the total right away, so they count even though run happens later.
	 */
	class enableButtons implements Runnable{
		int gameStatus;
		int score;
		int noOfLives;
		int carrortsEaten;
		enableButtons(int igameSatus,int iScore,int iNoOfLives,int iCarrortsEaten){
			gameStatus = igameSatus;
			score = iScore;
			noOfLives = iNoOfLives;
			carrortsEaten = iCarrortsEaten;
			AppObjects.getInstance().getMainActivity().setAddToTotalCarrots(iCarrortsEaten);
		}
			/**
			 * Shows the shop, hides pause and records the score. Status 0 below level 49 shows
			 * home and next after 2.8 seconds, and at level 49 only home. Any other status shows
			 * home and replay after 2.8 seconds, then submits the score, shows the stats panel and
			 * may ask for a rating.
			 */
			public void run() 
			 {
				 	shopButton.setVisibility(View.VISIBLE);
					pauseButton.setVisibility(View.INVISIBLE);
					setHighScore(score);
					AppObjects.getInstance().getMainActivity().setHighScore(score);
					gameInProgress = false;
					if(gameStatus == 0){
				
						if(Home.CurrentLevel < 49){
								AppObjects.getInstance().getMainActivity().getHandler().postDelayed(new Runnable() {
									public void run() {
										backToMenuButton.setVisibility(View.VISIBLE);
										layout.bringChildToFront(backToMenuButton);
										layout.requestLayout();
										nextLevelButton.setVisibility(View.VISIBLE);
										layout.bringChildToFront(nextLevelButton);
										layout.requestLayout();
									}}, 2800);
						}else{

							AppObjects.getInstance().getMainActivity().getHandler().postDelayed(new Runnable() {
								public void run() {
									backToMenuButton.setVisibility(View.VISIBLE);
									layout.bringChildToFront(backToMenuButton);
									layout.requestLayout();
								}}, 2800);
							
						}
					}else{					
							AppObjects.getInstance().getMainActivity().getHandler().postDelayed(new Runnable() {
								public void run() {
									backToMenuButton.setVisibility(View.VISIBLE);
									layout.bringChildToFront(backToMenuButton);
									layout.requestLayout();
									replayLevelButton.setVisibility(View.VISIBLE);
									layout.bringChildToFront(replayLevelButton);
									layout.requestLayout();
								}}, 2800);
							AppObjects.getInstance().getMainActivity().setHighScore(score);
							submitScore();
							statsView.setVisibility(View.VISIBLE);
							statsView.requestLayout();
							AppRater.app_launched(AppObjects.getInstance().getMainActivity());	
					}
						
					Home.getInstance().playView.requestLayout();
					// Ad selection when ads are on. One roll in four plays the video ad if one is
					// ready. Otherwise it shows a loaded interstitial, or requests a new one and
					// falls back to a cached Chartboost interstitial or the game-over banner.
					// Every exception is swallowed so an ad failure cannot undo the button setup,
					// which has already been scheduled.
					try{
			        if(MainActivity.shouldDisplayAds()){

			                if(rand() % 4 == 0 && AppObjects.getInstance().getMainActivity().isVungleAdReady()){         
			                       AppObjects.getInstance().getMainActivity().playVungleAds();
			                   }
			                   else if (interstitial.isLoaded()) {
			                       interstitial.show();
			                   } else {
			                       try {
			                           AdRequest adRequest = new AdRequest.Builder().build();
			                           interstitial.loadAd(adRequest);
			                       }
			                       catch(Exception e){
			                       }
			                       if(Chartboost.hasInterstitial("Home Screen")){
			                           Chartboost.showInterstitial("Home Screen");
			                       }else{
			                           // No Chartboost ad was cached, so one is cached for next
			                           // time and the banner slot fills the gap now.
			                           Chartboost.cacheInterstitial("Home Screen");
			                           
								        	gameOverAdContainerView.setVisibility(View.VISIBLE);
											AdRequest adRequest = new AdRequest.Builder().build();
											gameOverAdView.loadAd(adRequest);			
			                       }		
			                   }
			        }
					}catch(Exception e){
						
					}
			 }
	}
}
