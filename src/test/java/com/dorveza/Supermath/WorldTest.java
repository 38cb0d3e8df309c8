/*
 * Checks the online world mode against the in-memory GamesClient stub. Signing in and out toggles
 * the world screen's views, and a world level needs a signed-in player. A compete round of 30
 * right answers submits a time score, which is shown with its daily, weekly and all-time ranks.
 * visibility reads a view's own visibility flag, so it checks what MainActivity set rather than
 * whether the view is on screen.
 */
package com.dorveza.Supermath;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WorldTest extends AppTest {

	private int visibility(int id) {
		return activity.findViewById(id).getVisibility();
	}

	@Test
	public void signInShowsThePlayerAndSignOutReturns() {
		tap(R.id.button_world);
		assertTrue(shown(R.id.worldFragment));
		// Runs twice, to show that signing out restores the signed-out views and allows a second
		// sign-in.
		for (int signedOut = 0; signedOut < 2; signedOut++) {
			assertEquals(View.VISIBLE, visibility(R.id.sign_in_button));
			assertEquals(View.VISIBLE, visibility(R.id.sign_in_text));
			assertEquals(View.VISIBLE, visibility(R.id.tip_leaderboard));
			assertEquals(View.GONE, visibility(R.id.sign_out_button));
			assertEquals(View.GONE, visibility(R.id.sign_out_text));

			tap(R.id.sign_in_button);
			assertEquals(View.GONE, visibility(R.id.sign_in_button));
			assertEquals(View.GONE, visibility(R.id.sign_in_text));
			assertEquals(View.GONE, visibility(R.id.tip_leaderboard));
			assertEquals(View.VISIBLE, visibility(R.id.sign_out_button));
			// The label joins the sign-out text and the stub player's display name with one space.
			assertEquals(activity.getString(R.string.sign_out_text) + " " + activity.getGamesClient().getCurrentPlayer().getDisplayName(), text(R.id.sign_out_text));

			tap(R.id.sign_out_button);
		}
		assertFalse(activity.isSignedIn());
	}

	@Test
	public void worldLevelAsksToSignInFirst() {
		tap(R.id.button_world);
		tap(R.id.button_world_level_1);
		assertEquals("Please sign in before proceeding", ShadowToast.getTextOfLatestToast());
		assertFalse(shown(R.id.competeoverFragment));
	}

	@Test
	public void competeSubmitsTheScoreAndShowsTheRanks() {
		tap(R.id.button_world);
		tap(R.id.sign_in_button);
		// Clicked without running the looper, so the Loading... placeholder can be read before the
		// stub's posted results arrive.
		activity.findViewById(R.id.button_world_level_2).performClick();
		assertEquals("Loading...", text(R.id.score_all_time));
		idleFor(0);
		assertTrue(shown(R.id.competeoverFragment));
		assertEquals("LEVEL 2", text(R.id.level_header));
		assertTrue(text(R.id.current_world_score).startsWith("Instructions: "));
		// Before any score has been submitted for this level, every rank and score field shows -.
		for (int id : new int[] { R.id.rank_daily, R.id.score_daily, R.id.rank_weekly, R.id.score_weekly, R.id.rank_all_time, R.id.score_all_time }) {
			assertEquals("-", text(id));
		}

		tap(R.id.button_compete_again);
		assertTrue(shown(R.id.testQuesFragment));
		countdown();
		// A compete round counts right answers out of 30, and its timer counts up, reading 0:01
		// after the countdown and 1:01 a minute later.
		assertEquals(" Q. 0/30", text(R.id.quesno_text));
		assertEquals("0:01", text(R.id.timer_text));
		idleFor(60 * 1000);
		assertEquals("1:01", text(R.id.timer_text));
		answerWrong();
		// The wrong answer does not raise the count, which is still 0/30 before the first right
		// answer.
		for (int correct = 0; correct < 30; correct++) {
			assertEquals(" Q. " + correct + "/30", text(R.id.quesno_text));
			answerRight();
		}
		assertTrue(shown(R.id.competeoverFragment));
		Matcher score = Pattern.compile("Current Score: (\\d+\\.\\d\\d)s").matcher(text(R.id.current_world_score));
		assertTrue(text(R.id.current_world_score), score.matches());
		// The one wrong answer adds a 0.40 s penalty to the time.
		assertTrue(text(R.id.current_world_score_breakup), text(R.id.current_world_score_breakup).endsWith("\nPenalty: 0.40s (1 wrong answers)"));
		// The stub ignores the time span, so daily, weekly and all-time all show the one score
		// just submitted, and the only player ranks 1.
		for (int id : new int[] { R.id.score_daily, R.id.score_weekly, R.id.score_all_time }) {
			assertEquals(score.group(1) + "s", text(id));
		}
		assertEquals("1", text(R.id.rank_all_time));

		tap(R.id.button_view_leaderboard);
		ShadowActivity.IntentForResult leaderboard = shadowOf(activity).getNextStartedActivityForResult();
		// The stub's leaderboard intent carries the id as an extra, which must be the level-2
		// leaderboard string.
		assertEquals(activity.getString(R.string.leaderboard_l2), leaderboard.intent.getStringExtra("leaderboardId"));
	}
}
