/*
 * Calls QuestionGenerator.generate directly, without an activity. For every type from 1 to 3 and
 * level from 1 to 5 it draws 300 questions and checks their form, checks that solve gives the
 * paired answer and that the answer is not negative, and checks that no question repeats the one
 * before it. Arguments out of range must give a message paired with "-1".
 */
package com.dorveza.Supermath;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.util.Pair;

import org.junit.Test;

public class QuestionGeneratorTest {

	@Test
	public void everyTypeAndLevelGivesQuestionsWithTheirAnswers() {
		// Indexed by type, with index 0 unused: type 1 allows + and -, type 2 allows x and /, and
		// type 3 allows all four.
		String[] operators = { "", "[-+]", "[x/]", "[-+x/]" };
		for (int type = 1; type <= 3; type++) {
			for (int level = 1; level <= 5; level++) {
				String previous = "";
				for (int i = 0; i < 300; i++) {
					Pair<String, String> question = QuestionGenerator.generate(type, level);
					assertTrue(question.first, question.first.matches("\\d+" + operators[type] + "\\d+"));
					int answer = AppTest.solve(question.first);
					assertTrue(question.first, answer >= 0);
					assertEquals(question.first, Integer.toString(answer), question.second);
					assertNotEquals(previous, question.first);
					previous = question.first;
				}
			}
		}
	}

	@Test
	public void levelOrTypeOutOfRangeGivesItsMessage() {
		for (int level : new int[] { 0, 6 }) {
			Pair<String, String> question = QuestionGenerator.generate(1, level);
			assertEquals("level must be between 1 & 5", question.first);
			assertEquals("-1", question.second);
		}
		for (int type : new int[] { 0, 4 }) {
			Pair<String, String> question = QuestionGenerator.generate(type, 1);
			assertEquals("type must be 1,2 or 3", question.first);
			assertEquals("-1", question.second);
		}
	}
}
