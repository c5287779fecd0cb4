/*
 * Starts a view request for a file URL and lets the system pick the app from the MIME type guessed
 * by the file's extension.
 */
package com.albedex.bluetooth.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

public class CallOtherOpeanFile {

	/**
	 * Opens a "file://" URL with a viewer, the MIME type taken from the file's extension.
	 */
	public static void openFile(Context context, String fileUrl) {
		// Takes the text after the last dot and lowercases it, so "manual.PDF" gives "pdf".
		String ext = fileUrl.substring(fileUrl.lastIndexOf('.') + 1).toLowerCase();
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.parse(fileUrl), type == null ? "*/*" : type);
		context.startActivity(intent);
	}
}
