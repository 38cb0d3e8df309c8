/*
 * Stand-in for the Play Games client of the old Google Play services (sign-in and leaderboard
 * service), which no registry we reach serves. The leaderboards live in memory: each keeps every
 * player's best score, the lowest, since scores are times. Results reach the listeners on the main
 * thread after the call returns, as the service's would.
 */
package com.google.android.gms.games;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.GooglePlayServicesClient.ConnectionCallbacks;
import com.google.android.gms.games.leaderboard.LeaderboardBuffer;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.google.android.gms.games.leaderboard.OnLeaderboardScoresLoadedListener;
import com.google.android.gms.games.leaderboard.OnScoreSubmittedListener;
import com.google.android.gms.games.leaderboard.SubmitScoreResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GamesClient {

	public static final int STATUS_OK = 0;
	public static final int STATUS_NETWORK_ERROR_OPERATION_DEFERRED = 5;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Player mPlayer = new Player("local", "Local player");
	private final List<ConnectionCallbacks> mCallbacks = new ArrayList<ConnectionCallbacks>();
	// leaderboard id -> player -> best score in hundredths of a second
	private final Map<String, Map<Player, Long>> mLeaderboards = new HashMap<String, Map<Player, Long>>();
	private boolean mConnected = false;

	public void registerConnectionCallbacks(ConnectionCallbacks callbacks) {
		mCallbacks.add(callbacks);
	}

	public void connect() {
		// Always succeeds: the client is marked connected at once and each callback later gets a
		// null hint, with no sign-in step or failure callback as in the real client.
		mConnected = true;
		mHandler.post(() -> {
			for (ConnectionCallbacks callbacks : mCallbacks) {
				callbacks.onConnected(null);
			}
		});
	}

	public void disconnect() {
		mConnected = false;
	}

	public boolean isConnected() {
		return mConnected;
	}

	public Player getCurrentPlayer() {
		// Always the same fixed player, whether connected or not, where the real client reports
		// the signed-in account.
		return mPlayer;
	}

	public String getCurrentPlayerId() {
		return mPlayer.getPlayerId();
	}

	public void submitScoreImmediate(OnScoreSubmittedListener listener, String leaderboardId, long score) {
		Map<Player, Long> best = mLeaderboards.computeIfAbsent(leaderboardId, id -> new HashMap<Player, Long>());
		best.merge(mPlayer, score, Math::min);
		mHandler.post(() -> listener.onScoreSubmitted(STATUS_OK, new SubmitScoreResult()));
	}

	/** Every span reports the same bests: all of them were submitted while the app ran. */
	public void loadPlayerCenteredScores(OnLeaderboardScoresLoadedListener listener, String leaderboardId,
			int timeSpan, int collection, int maxResults, boolean forceReload) {
		// collection, maxResults and forceReload are ignored and every entry is returned, where
		// the real call limits the page to maxResults around the player.
		Map<Player, Long> best = mLeaderboards.getOrDefault(leaderboardId, new HashMap<Player, Long>());
		List<LeaderboardScore> scores = new ArrayList<LeaderboardScore>();
		for (Map.Entry<Player, Long> entry : best.entrySet()) {
			long rank = 1 + best.values().stream().filter(other -> other < entry.getValue()).count();
			scores.add(new LeaderboardScore(entry.getKey(), rank, entry.getValue()));
		}
		mHandler.post(() -> listener.onLeaderboardScoresLoaded(STATUS_OK, new LeaderboardBuffer(),
				new LeaderboardScoreBuffer(scores)));
	}

	public Intent getLeaderboardIntent(String leaderboardId) {
		return new Intent("com.google.android.gms.games.VIEW_LEADERBOARD").putExtra("leaderboardId", leaderboardId);
	}
}
