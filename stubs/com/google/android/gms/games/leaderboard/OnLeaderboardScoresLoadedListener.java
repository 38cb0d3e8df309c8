/*
 * Stand-in for the Play Games listener of loaded leaderboard entries (old Google Play services,
 * served by no registry we reach).
 */
package com.google.android.gms.games.leaderboard;

public interface OnLeaderboardScoresLoadedListener {
	void onLeaderboardScoresLoaded(int statusCode, LeaderboardBuffer leaderboard, LeaderboardScoreBuffer scores);
}
