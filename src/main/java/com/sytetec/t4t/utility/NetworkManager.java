/*
 * Asks the system connectivity service whether any network is active and connected.
 */
package com.sytetec.t4t.utility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkManager {

	/**
	 * True when the device has a connected network.
	 */
	public static boolean hasConnection(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// getActiveNetworkInfo gives null when no network is active, which counts as no
		// connection.
		return info != null && info.isConnected();
	}
}
