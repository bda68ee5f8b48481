/*
 * Holds the backend and image addresses that network and image loading read, and a helper that
 * hides the soft keyboard for the focused view.
 */
package com.almebex;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class ClassGlobal {
	// The backend's address. It points at the stand-in server of stubs/server on this machine;
	// a deployment or a test sets another one here.
	public static String BASE_URL = "http://127.0.0.1:8765/";
	/**
	 * Computed once when the class loads, so a later change to BASE_URL leaves this value as it
	 * was; code that moves the image host, as the crop test does, assigns IMAGE_URL directly.
	 */
	public static String IMAGE_URL = BASE_URL + "images/";

	public static void hideKeyboard(Activity activity) {
		View view = activity.getCurrentFocus();
		// With nothing focused, a new View takes its place so that getWindowToken is never called
		// on null.
		if (view == null) {
			view = new View(activity);
		}
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
}
