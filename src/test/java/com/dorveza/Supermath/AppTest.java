/*
 * Base for the screen tests. Before each test it builds MainActivity straight from an explicit
 * intent through Launcher.start, without going through the splash. It then drives the activity by
 * clicking views by id, typing digits on the on-screen keypad and moving the paused main looper's
 * clock forward. Answers are worked out from the question text by solve, so a test can answer
 * right or wrong without knowing which question the generator picked.
 */
package com.dorveza.Supermath;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** MainActivity opened as the splash screen opens it, with the user's taps and keys. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	/**
	 * Indexed by digit value, so KEYS['7' - '0'] is the keypad 7 button; type depends on this
	 * order.
	 */
	private static final int[] KEYS = { R.id.button_keypad_0, R.id.button_keypad_1, R.id.button_keypad_2,
			R.id.button_keypad_3, R.id.button_keypad_4, R.id.button_keypad_5, R.id.button_keypad_6,
			R.id.button_keypad_7, R.id.button_keypad_8, R.id.button_keypad_9 };

	ActivityController<MainActivity> controller;
	MainActivity activity;

	@Before
	public void openMain() throws Exception {
		controller = Launcher.start(new Intent().setClassName("com.dorveza.Supermath", "com.dorveza.Supermath.MainActivity"));
		activity = controller.get();
	}

	void tap(int id) {
		activity.findViewById(id).performClick();
		// Running the looper after every click lets work that the click posted with no delay
		// finish before the test reads the screen.
		idleFor(0);
	}

	/** Lets the app's clock run on by the given time. */
	void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Waits out the countdown dialog, 3, 2, 1 and Go!, each posted when the one before shows. */
	void countdown() {
		for (long step : new long[] { 1000, 1000, 1000, 500 }) {
			idleFor(step);
		}
	}

	String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The colour of a tab strip. */
	int tabColor(int id) {
		return ((ColorDrawable) activity.findViewById(id).getBackground()).getColor();
	}

	boolean shown(int fragmentId) {
		return activity.getSupportFragmentManager().findFragmentById(fragmentId).isVisible();
	}

	void type(String digits) {
		for (char digit : digits.toCharArray()) {
			tap(KEYS[digit - '0']);
		}
	}

	/** The right answer to the question on screen. */
	String rightAnswer() {
		return Integer.toString(solve(text(R.id.question_text)));
	}

	void answerRight() {
		type(rightAnswer());
	}

	/** Types a wrong answer as long as the right one. */
	void answerWrong() {
		String wrong = "";
		for (char digit : rightAnswer().toCharArray()) {
			// Each digit moves up by one modulo 10, so "19" becomes "20" and "9" becomes "0": the
			// length stays the same, and every digit differs from the right answer.
			wrong += (char) ('0' + (digit - '0' + 1) % 10);
		}
		type(wrong);
	}

	/** The value of a question such as "12+7", "15-3", "4x6" or "28/4"; a division must be exact. */
	static int solve(String question) {
		// Splitting on the operator leaves the two operands, for "28/4" the array [28, 4]; the
		// operator is the character just after the first operand, here at index 2.
		String[] operands = question.split("[-+x/]");
		int first = Integer.parseInt(operands[0]);
		int second = Integer.parseInt(operands[1]);
		switch (question.charAt(operands[0].length())) {
		case '+':
			return first + second;
		case '-':
			return first - second;
		case 'x':
			return first * second;
		default:
			// A division that is not exact fails the calling test, with the question as the
			// message, instead of being truncated.
			assertEquals(question, 0, first % second);
			return first / second;
		}
	}
}
