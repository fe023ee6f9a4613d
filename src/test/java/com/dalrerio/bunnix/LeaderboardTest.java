/*
 * Drives the leaderboard and Play Games from the game over stats panel. Tests submit scores, page
 * through ranks and fill the profile dialog, then read the rank rows and DalrerioBoardHandler's
 * statics. Rival players are made by setting the secure device id before each submit. The id is
 * cleared afterwards, and later submits then show as the player's own row, named Me.
 */
package com.dalrerio.bunnix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.games.PlayGamesClient;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The leaderboard's and Play Games' jobs, from the game over stats panel. */
public class LeaderboardTest extends GameTestBase {

	private void device(String id) {
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, id);
	}

	private String row(int index, String label) {
		// Reads one label of the index-th rank row, by its field name in Play.RankBlock.
		Play.RankBlock block = Play.getInstance().rankBlocks.get(index);
		return ((TextView) field(block, label)).getText().toString();
	}

	/** Fills in the profile dialog and presses OK. */
	private void updateProfile(String name, String email) {
		Play.getInstance().showDalrerioServerPopUp();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog's custom view holds the name field first and the email field second.
		ViewGroup fields = (ViewGroup) shadowOf(dialog).getView();
		((EditText) fields.getChildAt(0)).setText(name);
		((EditText) fields.getChildAt(1)).setText(email);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	@Test
	public void scoresRanksProfileAndPagingGoThroughTheScoreServer() {
		launch();
		assertTrue(DalrerioBoardHandler.initializedLeaderboard);
		String me = DalrerioBoardHandler.PlayerName;
		assertTrue(me.startsWith("Player"));
		// Eleven rivals score 50001 to 50011, all below the 60000 submitted next.
		for (int i = 1; i <= 11; i++) {
			device("rival-" + i + "-" + me);
			DalrerioBoardHandler.submitScore(activity, 50000 + i, 0);
		}
		device(null);

		activity.submitScore(60000);
		// The player ranks first and the first page shows ranks 1 to 5. Row 4 is rank 5, held by
		// the fourth-best rival with 50008.
		assertEquals("Global Rank: 1", Play.getInstance().globalRank.getText().toString());
		assertEquals("1", row(0, "rankLabel"));
		assertEquals("Me", row(0, "nameLabel"));
		assertEquals("60000", row(0, "scoreLabel"));
		assertEquals("50008", row(4, "scoreLabel"));
		assertEquals(5, DalrerioBoardHandler.maxPlayerIndex);

		// The next page shows ranks 6 to 10: rank 6 has 50007 and row 4 is rank 10.
		DalrerioBoardHandler.fetchNextScore(activity, true, 0);
		assertEquals("6", row(0, "rankLabel"));
		assertEquals("50007", row(0, "scoreLabel"));
		assertEquals("10", row(4, "rankLabel"));
		DalrerioBoardHandler.fetchNextScore(activity, false, 0);
		assertEquals("Me", row(0, "nameLabel"));
		assertEquals(1, DalrerioBoardHandler.minPlayerIndex);
		// Paging back past the first page keeps the window at ranks 1 to 5.
		DalrerioBoardHandler.fetchNextScore(activity, false, 0);
		assertEquals("clamped", 1, DalrerioBoardHandler.minrank);
		assertEquals("clamped", 5, DalrerioBoardHandler.maxrank);

		updateProfile("Bunny Fan", "fan@example.com");
		assertEquals("Bunny Fan", DalrerioBoardHandler.PlayerName);
		assertEquals("fan@example.com", DalrerioBoardHandler.emailId);
		assertEquals("Updated Successful", ShadowToast.getTextOfLatestToast());

		// An empty name is refused with a toast, and the earlier name stays.
		updateProfile("", "fan@example.com");
		assertEquals("User name cannot be empty", ShadowToast.getTextOfLatestToast());
		assertEquals("Bunny Fan", DalrerioBoardHandler.PlayerName);

		// A lower score does not replace the stored best.
		activity.submitScore(100);
		assertEquals("the best score stays", "60000", row(0, "scoreLabel"));
		assertEquals("Me", row(0, "nameLabel"));
	}

	@Test
	public void statsBadgeOffersProfileOrSignInThenPlayGamesOptions() {
		launch();
		View badge = ((ViewGroup) field(Play.getInstance(), "statsView")).getChildAt(0);
		// While the player is not signed in, the badge first asks about updating the profile, and
		// yes opens the profile form.
		badge.performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Update Profile?", shadowOf(ask).getMessage());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView() instanceof ViewGroup);

		badge.performClick();
		// Choosing no signs in to Play Games. After that the badge opens an options dialog
		// instead.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertTrue(activity.playrSignedIn());

		badge.performClick();
		Dialog options = ShadowDialog.getLatestDialog();
		// In the options content, child 1 opens leaderboards, child 2 opens achievements and child
		// 3 signs out, which also closes the dialog.
		ViewGroup buttons = (ViewGroup) ((ViewGroup) options.findViewById(android.R.id.content)).getChildAt(0);
		buttons.getChildAt(1).performClick();
		assertEquals(PlayGamesClient.ACTION_SHOW_LEADERBOARDS, shadowOf(activity).getNextStartedActivity().getAction());
		badge.performClick();
		buttons = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
		buttons.getChildAt(2).performClick();
		assertEquals(PlayGamesClient.ACTION_SHOW_ACHIEVEMENTS, shadowOf(activity).getNextStartedActivity().getAction());
		badge.performClick();
		buttons = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
		buttons.getChildAt(3).performClick();
		assertFalse(activity.playrSignedIn());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
