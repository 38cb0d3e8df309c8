/*
 * Stand-in for the sign-in helper BaseGameActivity of the Play Games samples, which no registry
 * we reach serves. It holds one GamesClient and whether the local player is signed in; signing in
 * asks for no account. When the activity starts it tells the subclass the state.
 */
package com.google.example.games.basegameutils;

import android.support.v4.app.FragmentActivity;

import com.google.android.gms.games.GamesClient;

public abstract class BaseGameActivity extends FragmentActivity {

	private final GamesClient mGamesClient = new GamesClient();
	private boolean mSignedIn = false;

	public GamesClient getGamesClient() {
		return mGamesClient;
	}

	public boolean isSignedIn() {
		return mSignedIn;
	}

	/**
	 * Succeeds at once, unlike the sample helper, which connects asynchronously and may prompt for
	 * an account.
	 */
	public void beginUserInitiatedSignIn() {
		mSignedIn = true;
		mGamesClient.connect();
		onSignInSucceeded();
	}

	public void signOut() {
		mSignedIn = false;
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (mSignedIn) {
			onSignInSucceeded();
		} else {
			onSignInFailed();
		}
	}

	public abstract void onSignInFailed();

	public abstract void onSignInSucceeded();
}
