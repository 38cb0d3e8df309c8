/*
 * Checks navigation from the home screen. Launching through the splash must end on home, with a
 * Flurry session logged from MainActivity. Each home button must show its screen and hide home,
 * and back must return to a state where home is the only one of the eight fragments visible.
 */
package com.dorveza.Supermath;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class StartTest extends AppTest {

	private static final int[] SCREENS = { R.id.homeFragment, R.id.testFragment, R.id.practiceFragment,
			R.id.statsFragment, R.id.testQuesFragment, R.id.testoverFragment, R.id.worldFragment,
			R.id.competeoverFragment };

	@Test
	public void launcherOpensHomeAfterSplash() throws Exception {
		activity = Launcher.launch().get();
		assertOnlyHomeShown();
		assertTrue(ShadowLog.getLogsForTag("FlurryAgent").stream().anyMatch(log -> log.msg.equals("session started in MainActivity")));
	}

	@Test
	public void homeButtonsOpenTheirScreensAndBackReturns() {
		int[][] routes = { { R.id.button_test, R.id.testFragment }, { R.id.button_practice, R.id.practiceFragment },
				{ R.id.button_stats, R.id.statsFragment }, { R.id.button_world, R.id.worldFragment } };
		for (int[] route : routes) {
			tap(route[0]);
			assertTrue(shown(route[1]));
			assertFalse(shown(R.id.homeFragment));
			activity.onBackPressed();
			// Runs the looper so that anything posted by back is done before visibility is
			// checked.
			idleFor(0);
			assertOnlyHomeShown();
		}
	}

	private void assertOnlyHomeShown() {
		for (int screen : SCREENS) {
			assertEquals(screen == R.id.homeFragment, shown(screen));
		}
	}
}
