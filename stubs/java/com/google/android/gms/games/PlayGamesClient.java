// Stand-in for Google Play Games sign-in behind MainActivity's playrSignedIn/signIn/signOut/
// showLeaderBoard/showAchievement: signing in always succeeds locally, and the leaderboard and
// achievement screens are activity intents.
package com.google.android.gms.games;

import android.content.Intent;

public class PlayGamesClient {
	public static final String ACTION_SHOW_LEADERBOARDS = "com.google.android.gms.games.SHOW_LEADERBOARDS";
	public static final String ACTION_SHOW_ACHIEVEMENTS = "com.google.android.gms.games.SHOW_ACHIEVEMENTS";

	private boolean signedIn;

	public boolean isSignedIn() {
		return signedIn;
	}

	public void signIn() {
		signedIn = true;
	}

	public void signOut() {
		signedIn = false;
	}

	public Intent getLeaderboardsIntent() {
		return new Intent(ACTION_SHOW_LEADERBOARDS);
	}

	public Intent getAchievementsIntent() {
		return new Intent(ACTION_SHOW_ACHIEVEMENTS);
	}
}
