/*
 * Stand-in for a Play Games leaderboard entry (old Google Play services, served by no registry we
 * reach): its holder, its rank, and its score of hundredths of a second shown as seconds.
 */
package com.google.android.gms.games.leaderboard;

import com.google.android.gms.games.Player;

public class LeaderboardScore {

	private final Player mScoreHolder;
	private final long mRank;
	private final long mRawScore;

	public LeaderboardScore(Player scoreHolder, long rank, long rawScore) {
		mScoreHolder = scoreHolder;
		mRank = rank;
		mRawScore = rawScore;
	}

	public Player getScoreHolder() {
		return mScoreHolder;
	}

	public String getDisplayRank() {
		return Long.toString(mRank);
	}

	public String getDisplayScore() {
		return String.format("%d.%02d", mRawScore / 100, mRawScore % 100);
	}
}
