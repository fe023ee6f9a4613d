/*
 * Talks to a remote leaderboard through DalrerioBoard and keeps the player's registration state,
 * name, email and the rank window shown on screen in static fields that every call shares.
 * initialize has to succeed before the other calls do any work: while initializedLeaderboard is
 * false, each of them only starts initialize and returns. submitScore and the fetch methods run
 * asynchronous requests. Their success callbacks wrap the JSON in responseDataClass, accept it
 * only when data.code is "0000", and pass rows to Play through setRank while recording the first
 * and last ranks shown. fetchNextScore then pages forward or back from those recorded ranks.
 */
package com.dalrerio.bunnix;

import android.app.Activity;
import android.widget.Toast;

import com.dalrerio.scores.DalrerioBoard;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

public class DalrerioBoardHandler {
	
	/**
	 * Set only by a success response that carries a user name or an email; it gates every other
	 * request.
	 */
	public static boolean initializedLeaderboard = false;

	public static String deviceId = "";
	// Unique game id at the leaderboard service
	public static String Gameid = "YOUR_GAME_ID";
	
	public static String baseUrl = "https://scores.leaderboard.example/scores";
	
	public static String PlayerName = "UserName";
	public static String emailId = "EmailId";
	
	/**
	 * Rank of the last row and of the first row on screen, which fetchNextScore pages from;
	 * submitScore resets them to -1 and 0 before its request.
	 */
	public static int maxPlayerIndex = -1;
	public static int minPlayerIndex = 0;
	
	//mention here modeopplay id comes after appending with game id modewise. Only include the mode id.
	public static int[] arrayModeOfPlay = {1,2};
	
	/*Initialize methord registers the player with the leaderboard service.
	 * The other api calls run it first while it has not succeeded.
	*/
	public static void initialize(Activity mContext){

		// The result arrives in a callback, so the method returns before registration finishes and
		// the flag cannot be relied on right after the call.
		DalrerioBoard.initialize(mContext, Gameid, baseUrl, new BaseJsonHttpResponseHandler<JSONObject>() {

			@Override
			public void onSuccess(final int statusCode, final Header[] headers, final String rawJsonResponse, final JSONObject response) {
				try{
					if (response != null) {

						responseDataClass tempresponseData = new responseDataClass(response);
						
						// A success code alone is not enough: the flag turns true only if the
						// profile also holds a user name or at least one email, and only the first
						// email is kept.
						if (tempresponseData != null 
								&& tempresponseData.data != null && tempresponseData.data.code.equals("0000")) {
							
							if(tempresponseData.userprofile!=null &&  tempresponseData.userprofile.userName!=null){
								PlayerName = tempresponseData.userprofile.userName;
								initializedLeaderboard = true;
							}
							if(tempresponseData.userprofile!=null &&  tempresponseData.userprofile.email!=null && tempresponseData.userprofile.email.length > 0){
								emailId = tempresponseData.userprofile.email[0];
								initializedLeaderboard = true;
							}
						}
					}
				}catch(Exception e){
				}
			}		
			@Override
			public void onFailure(final int statusCode, final Header[] headers, final Throwable throwable, final String rawJsonData, final JSONObject response) {
			}
			
			@Override
			protected JSONObject parseResponse(final String rawJsonData, final boolean isFailure) throws Throwable {
				// Unlike the other handlers, a malformed body throws here instead of giving null.
				return new JSONObject(rawJsonData);
			}
		});

	}

	/*This method is to submit the score of the player
	  leadeboardId is the index into arrayModeOfPlay*/
	public static void submitScore(Activity mContext, int score, final int leadeboardId){

		// While not registered, this call only starts initialize; this score is not sent and must
		// be submitted again later.
		if(!initializedLeaderboard){
			initialize(mContext);
		}else{
			//maxPlayerIndex , minPlayerIndex changes everytime a score is submitted
			maxPlayerIndex = -1;
			minPlayerIndex = 0;

			// The board id is Gameid joined with the mode number that leadeboardId selects; for
			// example leadeboardId 1 picks mode 2, so the id is Gameid followed by "2". An index
			// outside arrayModeOfPlay throws here, before any request is made.
			DalrerioBoard.SubmitScore(mContext, Gameid, baseUrl, Gameid+arrayModeOfPlay[leadeboardId], score+"", new BaseJsonHttpResponseHandler<JSONObject>() {

				@Override
				public void onSuccess(final int statusCode, final Header[] headers, final String rawJsonResponse, final JSONObject response) {
					try{
						if (response != null) {

							responseDataClass tempresponseData = new responseDataClass(response);
							
							if (tempresponseData != null 
									&& tempresponseData.data != null && tempresponseData.data.code.equals("0000")) {
								
								if(tempresponseData.scores!=null && tempresponseData.scores.globalrank!=null){
									Play.getInstance().globalRank.setText("Global Rank: "+tempresponseData.scores.globalrank);
								}
								
								if(tempresponseData.scores!=null && tempresponseData.scores.hrsrank!=null){
								} 
								
								// Row i goes to slot i of Play. The first row's rank becomes
								// minPlayerIndex and the last row's becomes maxPlayerIndex, so a
								// single row sets both. A name equal to PlayerName is shown as
								// "Me".
								if(tempresponseData.scores!=null && tempresponseData.scores.top24hrsPlayers!=null){
										for (int i = 0; i < tempresponseData.scores.top24hrsPlayers.length; i++) {
											
											if(i == 0){
												minPlayerIndex = tempresponseData.scores.top24hrsPlayers[0].rank;
											}
											
											if(i == tempresponseData.scores.top24hrsPlayers.length -1){
												maxPlayerIndex = tempresponseData.scores.top24hrsPlayers[i].rank;
											}
											
											Play.getInstance().setRank(i,""+tempresponseData.scores.top24hrsPlayers[i].rank,
													(PlayerName.equals(tempresponseData.scores.top24hrsPlayers[i].userName) ? "Me" : tempresponseData.scores.top24hrsPlayers[i].userName),
													tempresponseData.scores.top24hrsPlayers[i].score);
										}
										
								}
								
		
							}
						}
					}catch(Exception e){
					}
				}		
				@Override
				public void onFailure(final int statusCode, final Header[] headers, final Throwable throwable, final String rawJsonData, final JSONObject response) {
				}
				
				@Override
				protected JSONObject parseResponse(final String rawJsonData, final boolean isFailure) throws Throwable {
					JSONObject tempObject = null;
					try{
						// Renames the keys 5top24hrsPlayers and 24hrsrank to the names the success
						// handler reads, top24hrsPlayers and hrsrank; unparseable text leaves
						// null, which onSuccess skips.
						tempObject = new JSONObject(rawJsonData.replace("5top24hrsPlayers","top24hrsPlayers").replace("24hrsrank", "hrsrank"));
					}catch(Exception e){
		
					}
					return tempObject;
				}
			});

		}
		
	}

	/*Can be called to update username and email of the player*/
	public static void updateUserName(Activity mContext, String PlayerNameTemp, String emailId1){
	
		if(!initializedLeaderboard){
			initialize(mContext);
		}else{
			DalrerioBoard.UpdateLoginAndEmail(mContext, Gameid, baseUrl, PlayerNameTemp, emailId1, new BaseJsonHttpResponseHandler<JSONObject>() {

				@Override
				public void onSuccess(final int statusCode, final Header[] headers, final String rawJsonResponse, final JSONObject tempresponse) {
					try{
						if (tempresponse != null) {
							
							responseDataClass tempresponseData = new responseDataClass(tempresponse);
							// Both wrappers read the same top-level object. A non-null code other
							// than "0000" shows the server's result text as a toast and skips the
							// profile update.
							DataDataClass dataresponse = new DataDataClass(tempresponse);
							
							if(dataresponse != null && dataresponse.code != null && !dataresponse.code.equals("0000")){
								Toast.makeText(AppObjects.getInstance().getMainActivity(), dataresponse.result, Toast.LENGTH_SHORT).show();
							}else{
								if (tempresponseData != null 
										&& tempresponseData.data != null && tempresponseData.data.code.equals("0000")) {
									
									// The success toast appears only when a user name comes back,
									// not for an email alone.
									if(tempresponseData.userprofile!=null &&  tempresponseData.userprofile.userName!=null){
										PlayerName = tempresponseData.userprofile.userName;
										Toast.makeText(AppObjects.getInstance().getMainActivity(), "Updated Successful", Toast.LENGTH_SHORT).show();
										initializedLeaderboard = true;
									}
									if(tempresponseData.userprofile!=null &&  tempresponseData.userprofile.email!=null && tempresponseData.userprofile.email.length > 0){
										emailId = tempresponseData.userprofile.email[0];
										initializedLeaderboard = true;
									}
								}
							}
						}
					}catch(Exception e){
					}
				}		
				@Override
				public void onFailure(final int statusCode, final Header[] headers, final Throwable throwable, final String rawJsonData, final JSONObject response) {
				}
				
				@Override
				protected JSONObject parseResponse(final String rawJsonData, final boolean isFailure) throws Throwable {
					JSONObject tempObject = null;
					try{
						tempObject = new JSONObject(rawJsonData.replace("5top24hrsPlayers","top24hrsPlayers").replace("24hrsrank", "hrsrank"));
					}catch(Exception e){
		
					}
					return tempObject;
				}
			});
		}
	}

	public static int minrank = 0;
	public static int maxrank = 5;

	public static void fetchNextScore(Activity mContext,boolean forwardRank, int leadeboardId){

		if(!initializedLeaderboard){
			initialize(mContext);
		}else{
		
			if(forwardRank){
				// Forward example: after rows ending at rank 10, the next window is 11..15. Right
				// after the reset in submitScore, maxPlayerIndex is -1, so the window is 0..4.
				minrank = maxPlayerIndex + 1;
				maxrank = maxPlayerIndex + 5;
			}else{
				// Backward example: from a first rank of 11 the window is 6..10. From a first rank
				// of 3 the raw window -2..2 is clamped to 1..5, so near the top the window falls
				// back to ranks 1..5.
				minrank = minPlayerIndex - 5;
				maxrank = minPlayerIndex - 1;
				if(minrank < 1){
					minrank = 1;
				}
				if(maxrank < 5){
					maxrank = 5;
				}
			}
			
			// minrank and maxrank stay in static fields after this call.
			fetchNextScoreFinal(mContext, minrank, maxrank,leadeboardId);
		}
	}

	public static void fetchNextScoreFinal(Activity mContext,final int startRank, final int endRank, final int leadeboardId){

		if(!initializedLeaderboard){
			initialize(mContext);
		}else{
			DalrerioBoard.fetchNextScore(mContext, Gameid, baseUrl, Gameid+arrayModeOfPlay[leadeboardId], startRank+"", endRank+"", new BaseJsonHttpResponseHandler<JSONObject>() {

				@Override
				public void onSuccess(final int statusCode, final Header[] headers, final String rawJsonResponse, final JSONObject response) {
					try{
						if (response != null) {

							responseDataClass tempresponseData = new responseDataClass(response);
							
							if (tempresponseData != null 
									&& tempresponseData.data != null && tempresponseData.data.code.equals("0000")) {
								
								// Same row handling as in submitScore, but over rankedPlayers. An
								// empty array leaves both recorded ranks unchanged, so the next
								// page is computed from the old window.
								if(tempresponseData.rankedPlayers!=null){
									for (int i = 0; i < tempresponseData.rankedPlayers.length; i++) {
										
										if(i == 0){
											minPlayerIndex = tempresponseData.rankedPlayers[0].rank;
										}
										
										if(i == tempresponseData.rankedPlayers.length -1){
											maxPlayerIndex = tempresponseData.rankedPlayers[i].rank;
										}
										
										Play.getInstance().setRank(i,""+tempresponseData.rankedPlayers[i].rank,
												(PlayerName.equals(tempresponseData.rankedPlayers[i].userName) ? "Me" : tempresponseData.rankedPlayers[i].userName),
												tempresponseData.rankedPlayers[i].score);
									}
								}
							}
						}
					}catch(Exception e){
					}
				}		
				@Override
				public void onFailure(final int statusCode, final Header[] headers, final Throwable throwable, final String rawJsonData, final JSONObject response) {
				}
				
				@Override
				protected JSONObject parseResponse(final String rawJsonData, final boolean isFailure) throws Throwable {
					JSONObject tempObject = null;
					try{
						tempObject = new JSONObject(rawJsonData.replace("5top24hrsPlayers","top24hrsPlayers").replace("24hrsrank", "hrsrank"));
					}catch(Exception e){
		
					}
					return tempObject;
				}
			});
		}
	}

}
