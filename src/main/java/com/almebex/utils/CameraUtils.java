/*
 * Asks Android's media scanner to index one path, with no MIME type and no callback, so the call
 * returns before the scan completes.
 */
package com.almebex.utils;

import android.content.Context;
import android.media.MediaScannerConnection;

public class CameraUtils {
	/**
	 * Has the media scanner index the file, so the gallery shows it.
	 */
	public static void refreshGallery(Context context, String filePath) {
		MediaScannerConnection.scanFile(context, new String[] {filePath}, null, null);
	}
}
