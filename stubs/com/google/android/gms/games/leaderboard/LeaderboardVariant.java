/*
 * Stand-in for the Play Games leaderboard variants (old Google Play services, served by no
 * registry we reach): the time spans and the collection that MainActivity asks for.
 */
package com.google.android.gms.games.leaderboard;

public interface LeaderboardVariant {
	int TIME_SPAN_DAILY = 0;
	int TIME_SPAN_WEEKLY = 1;
	int TIME_SPAN_ALL_TIME = 2;
	int COLLECTION_PUBLIC = 0;
}
