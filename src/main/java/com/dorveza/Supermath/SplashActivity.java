/*
 * Shows the splash layout, then a background thread waits about two seconds before closing this
 * activity and opening MainActivity by class name.
 */
package com.dorveza.Supermath;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

@SuppressLint("NewApi")
public class SplashActivity extends Activity {

	/** Called when the activity is first created. */
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.activity_splash);
		Thread splashThread = new Thread() {
			@Override
			public void run() {
				int count = 0;
				
				try {
					// Twenty sleeps of 100 ms add up to roughly two seconds.
					while(count < 2000){
						sleep(100);
						count+=100;
					}
				} catch (InterruptedException ie) {
					// the finally block still opens the main screen
				} finally {
					// This runs in finally, so an interrupted wait still moves on to the main
					// screen.
					finish();
					Intent i = new Intent();
					i.setClassName("com.dorveza.Supermath", "com.dorveza.Supermath.MainActivity");
					startActivity(i);
				}
			}
		};
		splashThread.start();
	}
	
}
