/*
 * Copies a bundled asset to a file path in 4 KB chunks. Errors are only logged, so a caller can
 * tell success only by checking the destination afterwards.
 */
package com.albedex.bluetooth.utils;

import android.content.Context;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {
	private static final String TAG = "FileUtils";

	/**
	 * Copies the asset assetName to destPath. A failure is only logged.
	 */
	public static void copyFile(Context context, String assetName, String destPath) {
		InputStream in = null;
		OutputStream out = null;
		try {
			in = context.getAssets().open(assetName);
			// FileOutputStream truncates an existing file, so a second copy replaces the old one
			// rather than appending to it.
			out = new FileOutputStream(destPath);
			byte[] buff = new byte[4096];
			int len;
			while ((len = in.read(buff)) > 0) {
				out.write(buff, 0, len);
			}
		} catch (Exception e) {
			Log.e(TAG, "copyFile Error| e = " + e);
		} finally {
			try {
				if (in != null)
					in.close();
				if (out != null)
					out.close();
			} catch (Exception e) {
				Log.e(TAG, "copyFile Error| close e = " + e);
			}
		}
	}
}
