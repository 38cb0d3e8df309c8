/*
 * Stand-in for the Play Games leaderboard descriptions (old Google Play services, served by no
 * registry we reach). MainActivity reads nothing from it.
 */
package com.google.android.gms.games.leaderboard;

public class LeaderboardBuffer {
}
