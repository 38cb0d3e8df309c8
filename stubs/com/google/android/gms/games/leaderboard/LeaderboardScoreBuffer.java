/*
 * Stand-in for the Play Games list of loaded leaderboard entries (old Google Play services, served
 * by no registry we reach).
 */
package com.google.android.gms.games.leaderboard;

import java.util.Iterator;
import java.util.List;

public class LeaderboardScoreBuffer implements Iterable<LeaderboardScore> {

	private final List<LeaderboardScore> mScores;

	public LeaderboardScoreBuffer(List<LeaderboardScore> scores) {
		mScores = scores;
	}

	@Override
	public Iterator<LeaderboardScore> iterator() {
		return mScores.iterator();
	}
}
