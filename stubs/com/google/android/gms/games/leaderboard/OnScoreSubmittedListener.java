/*
 * Stand-in for the Play Games listener of a score submission (old Google Play services, served by
 * no registry we reach).
 */
package com.google.android.gms.games.leaderboard;

public interface OnScoreSubmittedListener {
	void onScoreSubmitted(int statusCode, SubmitScoreResult result);
}
