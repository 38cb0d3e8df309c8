/*
 * Checks the timed test from the test screen through to its results: the duration tabs, the
 * countdown, the timer and question number, and the result screen. It also checks the per-level
 * figures stored in the SupermathPref preferences, the TestStats events logged through the Flurry
 * stub, and the stats screen with its reset. play runs one whole game at a chosen level and then
 * waits five minutes and two seconds, so the game is over for any duration up to five minutes.
 */
package com.dorveza.Supermath;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

public class TimedTestTest extends AppTest {

	/**
	 * Index 0 is a placeholder, so a level number indexes its button directly.
	 */
	private static final int[] LEVELS = { 0, R.id.button_level_1, R.id.button_level_2, R.id.button_level_3,
			R.id.button_level_4, R.id.button_level_5 };

	private SharedPreferences pref() {
		return activity.getSharedPreferences("SupermathPref", Context.MODE_PRIVATE);
	}

	private String lastTestStats() {
		// Keeps only the last TestStats message, since every finished game logs one; get throws if
		// none was logged.
		return ShadowLog.getLogsForTag("FlurryAgent").stream().filter(log -> log.msg.startsWith("TestStats"))
				.reduce((first, second) -> second).get().msg;
	}

	/** From the test screen: a level, the countdown, the answers, then the clock runs out. */
	private void play(int level, int right, int wrong) {
		tap(LEVELS[level]);
		countdown();
		for (int i = 0; i < right; i++) {
			answerRight();
		}
		for (int i = 0; i < wrong; i++) {
			answerWrong();
		}
		idleFor(5 * 60 * 1000 + 2000);
	}

	@Test
	public void timedTestShowsAndStoresItsResults() {
		tap(R.id.button_test);
		assertEquals(Color.parseColor("#43C6DB"), tabColor(R.id.button_time_1min_tab));
		tap(R.id.button_time_2min);
		assertEquals(Color.parseColor("#43C6DB"), tabColor(R.id.button_time_2min_tab));
		assertEquals(activity.getResources().getColor(R.color.tab_color), tabColor(R.id.button_time_1min_tab));

		tap(R.id.button_level_1);
		assertTrue(shown(R.id.testQuesFragment));
		Dialog countdown = ShadowDialog.getLatestDialog();
		TextView count = (TextView) countdown.findViewById(R.id.text);
		for (String step : new String[] { "3", "2", "1", "Go!" }) {
			assertEquals(step, count.getText().toString());
			idleFor(step.equals("Go!") ? 500 : 1000);
		}
		assertFalse(countdown.isShowing());
		assertEquals("1:59", text(R.id.timer_text));
		assertEquals(" Q. 1", text(R.id.quesno_text));
		for (int i = 0; i < 4; i++) {
			answerRight();
		}
		answerWrong();
		// Four right answers and one wrong one take the count to question 6: every full-length
		// answer moves on, right or wrong.
		assertEquals(" Q. 6", text(R.id.quesno_text));
		idleFor(90 * 1000);
		assertEquals("0:29", text(R.id.timer_text));
		// With 90 more seconds gone the timer reads 0:29, and it is expected in red as time runs
		// low.
		assertEquals(Color.RED, ((TextView) activity.findViewById(R.id.timer_text)).getCurrentTextColor());

		idleFor(31 * 1000);
		assertTrue(shown(R.id.testoverFragment));
		assertEquals("Questions Attempted : 5", text(R.id.quesno));
		assertEquals("Incorrect Attempts : 1", text(R.id.incorrect_quesno));
		// One wrong answer in five attempts gives 4 / 5 = 80.00%; previous shows 0 because no
		// earlier level-1 game was stored.
		assertEquals("current : 80.00%\n previous : 0.00%", text(R.id.accuracy_score));
		// Four right answers over two minutes give the 2 ques/min expected here.
		assertEquals("current : 2 ques/min\n previous : 0 ques/min", text(R.id.speed_score));
		// After this first game the level-1 count is 1, and both the running averages and the
		// previous figures hold this game's 80% and 2.
		assertEquals(1, pref().getInt("levelcount1", 0));
		assertEquals(80f, pref().getFloat("levelavgaccuracy1", 0), 0);
		assertEquals(2f, pref().getFloat("levelavgspeed1", 0), 0);
		assertEquals(80f, pref().getFloat("levelprevaccuracy1", 0), 0);
		assertEquals(2f, pref().getFloat("levelprevspeed1", 0), 0);
		String event = lastTestStats();
		// The event puts the figures in bands: accuracy 80 falls in 70-90 and speed 2 in 2-3, with
		// the duration given in minutes.
		for (String param : new String[] { "Level=1", "Duration=2", "Accuracy=70-90", "Speed=2-3" }) {
			assertTrue(event, event.contains(param));
		}

		// Switching away and back records the game no second time.
		controller.pause().resume();
		idleFor(2000);
		assertEquals(1, pref().getInt("levelcount1", 0));

		tap(R.id.button_play_agian);
		assertTrue(shown(R.id.testFragment));
	}

	@Test
	public void statsAverageTheGamesOfALevelUntilReset() {
		tap(R.id.button_test);
		play(3, 3, 1);
		tap(R.id.button_play_agian);
		play(3, 1, 0);
		// In the second level-3 game, 1 right out of 1 gives 100% and 1 ques/min, while previous
		// shows the first game's 3 of 4, which is 75%, and 3 ques/min.
		assertEquals("current : 100.00%\n previous : 75.00%", text(R.id.accuracy_score));
		assertEquals("current : 1 ques/min\n previous : 3 ques/min", text(R.id.speed_score));

		activity.onBackPressed();
		tap(R.id.button_stats);
		assertTrue(shown(R.id.statsFragment));
		assertEquals("2 games in Level 3", text(R.id.header_3));
		// The stats screen averages the two games: (75 + 100) / 2 = 87.50 % and (3 + 1) / 2 = 2
		// ques/min.
		assertEquals("Average Accuracy : 87.50 %", text(R.id.avg_accuracy_3));
		assertEquals("Average Speed : 2 ques/min", text(R.id.avg_speed_3));
		assertEquals("0 games in Level 1", text(R.id.header_1));

		tap(R.id.button_reset_stats);
		assertEquals("0 games in Level 3", text(R.id.header_3));
		assertEquals("Average Accuracy : 0.00 %", text(R.id.avg_accuracy_3));
		assertEquals("Average Speed : 0 ques/min", text(R.id.avg_speed_3));
		// Reset is expected to empty the whole preference file, not only the level figures, and
		// the screen to redraw with zeros.
		assertTrue(pref().getAll().isEmpty());
	}

	@Test
	public void testWithNoAnswerScoresZero() {
		tap(R.id.button_test);
		play(1, 0, 0);
		assertEquals("Questions Attempted : 0", text(R.id.quesno));
		// With nothing attempted, both accuracy and speed are expected to show zero, and an
		// accuracy of 0 falls in the <50 band.
		assertEquals("current : 0.00%\n previous : 0.00%", text(R.id.accuracy_score));
		assertEquals("current : 0 ques/min\n previous : 0 ques/min", text(R.id.speed_score));
		assertEquals(0f, pref().getFloat("levelavgaccuracy1", -1), 0);
		assertTrue(lastTestStats().contains("Accuracy=<50"));
	}

	@Test
	public void testLeftByBackRecordsNothing() {
		tap(R.id.button_test);
		tap(R.id.button_level_1);
		countdown();
		answerRight();
		activity.onBackPressed();
		// Two more minutes pass after back; if the abandoned game still ended, the result screen
		// would fill in quesno, or levelcount1 would be stored.
		idleFor(2 * 60 * 1000);
		assertEquals("", text(R.id.quesno));
		assertFalse(pref().contains("levelcount1"));
	}
}
