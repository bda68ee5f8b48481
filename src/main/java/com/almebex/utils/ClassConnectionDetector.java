/*
 * Reports whether the device has a connected active network. It returns false when the
 * connectivity service is missing, when no network is active, or when the active network is not
 * connected yet.
 */
package com.almebex.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ClassConnectionDetector {
	private Context context;

	public ClassConnectionDetector(Context context) {
		this.context = context;
	}

	public boolean isConnectingToInternet() {
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivity == null ? null : connectivity.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
