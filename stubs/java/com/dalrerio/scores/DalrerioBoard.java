// Stand-in for the maker's score server and its client (no network): it keeps each device's
// player and best score per board in memory and answers every call at once, with JSON text
// computed from what was sent, through the handler's own onSuccess(int, Header[], String).
package com.dalrerio.scores;

import android.content.Context;
import android.provider.Settings;

import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class DalrerioBoard {
	private static final long DAY = 24L * 60 * 60 * 1000;
	private static final Map<String, Player> players = new HashMap<String, Player>();

	private static class Player {
		String userName;
		String email = "";
		final Map<String, Integer> best = new HashMap<String, Integer>();
		final Map<String, Long> bestTime = new HashMap<String, Long>();
	}

	private DalrerioBoard() {
	}

	/** Registers this device's player, or finds it again, and answers with its profile. */
	public static void initialize(Context context, String gameId, String baseUrl, TextHttpResponseHandler handler) {
		reply(handler, profile(player(context, gameId)));
	}

	/** Keeps the better score, and answers with the global and 24-hour ranks and the 24-hour top five. */
	public static void SubmitScore(Context context, String gameId, String baseUrl, String boardId, String score,
			TextHttpResponseHandler handler) {
		Player player = player(context, gameId);
		int value = Integer.parseInt(score);
		Integer best = player.best.get(boardId);
		if (best == null || value > best) {
			player.best.put(boardId, value);
			player.bestTime.put(boardId, System.currentTimeMillis());
		}
		List<Player> all = ranking(gameId, boardId, 0);
		List<Player> today = ranking(gameId, boardId, System.currentTimeMillis() - DAY);
		try {
			JSONObject scores = new JSONObject().put("globalrank", "" + (all.indexOf(player) + 1))
					.put("24hrsrank", "" + (today.indexOf(player) + 1))
					.put("5top24hrsPlayers", rows(today, boardId, 1, 5));
			reply(handler, ok().put("scores", scores));
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}

	/** An empty name is refused with an error code and message; otherwise the profile is changed. */
	public static void UpdateLoginAndEmail(Context context, String gameId, String baseUrl, String userName, String email,
			TextHttpResponseHandler handler) {
		try {
			if (userName == null || userName.trim().length() == 0) {
				reply(handler, new JSONObject().put("code", "1001").put("result", "User name cannot be empty"));
				return;
			}
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
		Player player = player(context, gameId);
		player.userName = userName;
		player.email = email == null ? "" : email;
		reply(handler, profile(player));
	}

	/** Answers with the players ranked from startRank to endRank on the board. */
	public static void fetchNextScore(Context context, String gameId, String baseUrl, String boardId, String startRank,
			String endRank, TextHttpResponseHandler handler) {
		try {
			reply(handler, ok().put("rankedPlayers", rows(ranking(gameId, boardId, 0), boardId,
					Integer.parseInt(startRank), Integer.parseInt(endRank))));
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}

	private static Player player(Context context, String gameId) {
		String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		String key = gameId + "/" + deviceId;
		Player player = players.get(key);
		if (player == null) {
			player = new Player();
			player.userName = "Player" + (players.size() + 1);
			players.put(key, player);
		}
		return player;
	}

	/** Players with a score on the board set since the given time, best first. */
	private static List<Player> ranking(String gameId, final String boardId, long since) {
		List<Player> ranked = new ArrayList<Player>();
		for (Map.Entry<String, Player> entry : players.entrySet()) {
			Long time = entry.getValue().bestTime.get(boardId);
			if (entry.getKey().startsWith(gameId + "/") && time != null && time >= since) {
				ranked.add(entry.getValue());
			}
		}
		Collections.sort(ranked, new Comparator<Player>() {
			public int compare(Player a, Player b) {
				return b.best.get(boardId) - a.best.get(boardId);
			}
		});
		return ranked;
	}

	private static JSONArray rows(List<Player> ranked, String boardId, int startRank, int endRank) throws JSONException {
		JSONArray rows = new JSONArray();
		for (int rank = Math.max(startRank, 1); rank <= Math.min(endRank, ranked.size()); rank++) {
			Player player = ranked.get(rank - 1);
			rows.put(new JSONObject().put("rank", rank).put("userName", player.userName)
					.put("score", "" + player.best.get(boardId)));
		}
		return rows;
	}

	private static JSONObject ok() throws JSONException {
		return new JSONObject().put("data", new JSONObject().put("code", "0000").put("result", "OK"));
	}

	private static JSONObject profile(Player player) {
		try {
			JSONArray email = new JSONArray();
			if (player.email.length() > 0) {
				email.put(player.email);
			}
			return ok().put("userprofile", new JSONObject().put("userName", player.userName).put("email", email));
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}

	private static void reply(TextHttpResponseHandler handler, JSONObject answer) {
		handler.setUseSynchronousMode(true);
		handler.onSuccess(200, new Header[0], answer.toString());
	}
}
