/*
 * Reaches MainActivity the way a device would. launch resolves the manifest's launcher activity
 * and builds it, then polls until that activity starts another one. It checks that the first
 * activity finished itself, and then builds the next one through start, which AppTest also calls
 * directly. The start test prints the class that was reached and the labels of all visible
 * buttons, walking the view tree depth first.
 */
package com.dorveza.Supermath;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Starts the app in its host, Robolectric, as a launcher would: the manifest's launcher activity
 * first, then whatever it opens. Run it with: mvn -q test -Dtest=Launcher
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

	@Test
	public void start() throws Exception {
		MainActivity main = launch().get();
		System.out.println("Supermath is on " + main.getClass().getSimpleName() + "; its screen shows:");
		print(main.getWindow().getDecorView());
	}

	/** Opens the launcher activity and waits for the splash to hand over to the next one. */
	static ActivityController<MainActivity> launch() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity splash = Robolectric.buildActivity(Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher).setup().get();
		System.out.println("Launched " + splash.getClass().getSimpleName());
		long launched = System.currentTimeMillis();
		Intent next;
		// Polls every 100 ms of real time, running the main-looper tasks that are due on each
		// round, and fails once ten seconds of wall clock pass with no activity started.
		while ((next = shadowOf(splash).getNextStartedActivity()) == null) {
			if (System.currentTimeMillis() - launched > 10000) {
				throw new AssertionError(splash.getClass().getSimpleName() + " opened nothing in 10 s");
			}
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// A splash that opened the next screen without calling finish would stay on the back
		// stack, so this counts as a failure.
		if (!splash.isFinishing()) {
			throw new AssertionError(splash.getClass().getSimpleName() + " stayed open");
		}
		System.out.println(splash.getClass().getSimpleName() + " finished and opened " + next.getComponent().getClassName());
		return start(next);
	}

	/** Builds the activity that the intent names and runs it up to the screen being shown. */
	@SuppressWarnings("unchecked")
	static ActivityController<MainActivity> start(Intent intent) throws Exception {
		// A device knows its media files; Robolectric is told, so that MediaPlayer.create gives a player.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
		// The cast is unchecked because the class comes from the intent at run time; setup takes
		// the activity through create, start and resume and makes its window visible.
		ActivityController<MainActivity> controller = (ActivityController<MainActivity>) Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
		// Runs the tasks queued during setup, so the first screen is complete before a caller
		// reads it.
		shadowOf(Looper.getMainLooper()).idle();
		return controller;
	}

	private static void print(View view) {
		// Hidden views and everything under them are skipped; only Button text is printed, and any
		// other leaf view prints nothing.
		if (!view.isShown()) {
			return;
		}
		if (view instanceof Button) {
			System.out.println("  [" + ((Button) view).getText() + "]");
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
