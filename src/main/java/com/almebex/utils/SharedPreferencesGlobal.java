/*
 * Reads values from the app's private preferences file; getInstance builds a new wrapper on every
 * call rather than sharing one.
 */
package com.almebex.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The signed-in user's stored data, kept in the "artis" preferences beside user_id and user_name.
 */
public class SharedPreferencesGlobal {
	private SharedPreferences preferences;

	private SharedPreferencesGlobal(Context context) {
		preferences = context.getSharedPreferences("artis", Context.MODE_PRIVATE);
	}

	public static SharedPreferencesGlobal getInstance(Context context) {
		return new SharedPreferencesGlobal(context);
	}

	public String getAboutUsData() {
		// Returns an empty string when nothing is stored, and in the tests the About Us page then
		// loads nothing.
		return preferences.getString("about_us", "");
	}
}
