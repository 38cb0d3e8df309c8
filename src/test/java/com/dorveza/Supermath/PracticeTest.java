/*
 * Checks practice mode. It covers the category tabs and their highlight colour, and that a
 * practice level opens the question screen with no countdown dialog and an empty question number.
 * It also checks how right, wrong, partial and cleared answers change the question, the answer
 * box, the alarm and the vibrator. answerOutline and alarm read the answer box's background
 * resource and the state of MainActivity's private alarm player, which lets the assertions see
 * state the screen does not show.
 */
package com.dorveza.Supermath;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Vibrator;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;

public class PracticeTest extends AppTest {

	private int answerOutline() {
		// Robolectric records which drawable resource a drawable was inflated from, so stroke and
		// stroke_red can be told apart without comparing pixels.
		return shadowOf(activity.findViewById(R.id.answer_text).getBackground()).getCreatedFromResId();
	}

	private ShadowMediaPlayer.State alarm() throws Exception {
		// Reflection is needed because the player field is private; if the field in MainActivity
		// is renamed, this throws NoSuchFieldException.
		Field field = MainActivity.class.getDeclaredField("wrong_ans_alarm");
		field.setAccessible(true);
		return shadowOf((MediaPlayer) field.get(activity)).getState();
	}

	@Test
	public void practiceAsksItsCategoryAndChecksAnswers() throws Exception {
		tap(R.id.button_practice);
		assertEquals(Color.parseColor("#43C6DB"), tabColor(R.id.button_category_addsub_tab));
		assertEquals(activity.getResources().getColor(R.color.tab_color), tabColor(R.id.button_category_muldiv_tab));
		tap(R.id.button_practice_level_1);
		assertTrue(shown(R.id.testQuesFragment));
		assertNull(ShadowDialog.getLatestDialog());
		assertEquals("", text(R.id.quesno_text));
		String question = text(R.id.question_text);
		// Level 1 of the add-and-subtract category is expected to give single-digit operands
		// joined by + or -.
		assertTrue(question, question.matches("\\d[-+]\\d"));

		answerRight();
		assertNotEquals(question, text(R.id.question_text));
		assertEquals("", text(R.id.answer_text));

		question = text(R.id.question_text);
		answerWrong();
		assertEquals(ShadowMediaPlayer.State.STARTED, alarm());
		assertEquals(500, shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
		assertEquals(R.drawable.stroke_red, answerOutline());
		assertNotEquals(question, text(R.id.question_text));
		// After one second of app time, the red outline is expected to return to the plain one.
		idleFor(1000);
		assertEquals(R.drawable.stroke, answerOutline());

		activity.onBackPressed();
		tap(R.id.button_practice);
		tap(R.id.button_category_muldiv);
		assertEquals(Color.parseColor("#43C6DB"), tabColor(R.id.button_category_muldiv_tab));
		assertEquals(activity.getResources().getColor(R.color.tab_color), tabColor(R.id.button_category_addsub_tab));
		tap(R.id.button_practice_level_5);
		question = text(R.id.question_text);
		assertTrue(question, question.matches("\\d+[x/]\\d+"));
		type("7");
		tap(R.id.button_keypad_clear);
		assertEquals("", text(R.id.answer_text));
		assertEquals(question, text(R.id.question_text));
	}

	@Test
	public void answerIsCheckedOnlyAtFullLength() throws Exception {
		tap(R.id.button_practice);
		tap(R.id.button_category_muldiv);
		// Level 5 answers have two or more digits.
		tap(R.id.button_practice_level_5);
		String question = text(R.id.question_text);
		String answer = rightAnswer();
		// A first digit that differs from the right one, so the partial answer is already wrong;
		// for "42" it is "5".
		String wrongFirst = Integer.toString((answer.charAt(0) - '0' + 1) % 10);
		type(wrongFirst);
		assertEquals(wrongFirst, text(R.id.answer_text));
		assertEquals(question, text(R.id.question_text));
		assertEquals(R.drawable.stroke, answerOutline());
		// PREPARED rather than STARTED shows that the alarm did not sound while the answer was
		// still shorter than the right one.
		assertEquals(ShadowMediaPlayer.State.PREPARED, alarm());

		type(answer.substring(1));
		assertEquals(R.drawable.stroke_red, answerOutline());
		assertNotEquals(question, text(R.id.question_text));
	}
}
