/*
 * Stand-in for the client interface of the old Google Play services, which no registry we reach
 * serves: only the connection callbacks that GamesClient calls.
 */
package com.google.android.gms.common;

import android.os.Bundle;

public interface GooglePlayServicesClient {

	interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);

		void onDisconnected();
	}
}
