package com.albedex.bluetooth.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.os.Environment;
import android.os.Looper;
import android.webkit.MimeTypeMap;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.Collections;
import java.util.function.BooleanSupplier;

/**
 * Stand-in for the phone around the app under Robolectric: its radio fresh, external storage
 * mounted, the app as the top task (as it is while a person uses it), the MIME types of its
 * viewers, and a way to let the main thread run what other threads posted to it while waiting for
 * something to show.
 */
public final class Phone {

	private Phone() {
	}

	public static void prepare() {
		PhoneBluetoothAdapter.fresh();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Application app = RuntimeEnvironment.getApplication();
		ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
		top.topActivity = new ComponentName(app, app.getClass());
		shadowOf((ActivityManager) app.getSystemService(ActivityManager.class))
				.setTasks(Collections.singletonList(top));
		shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("pdf", "application/pdf");
		shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("xls", "application/vnd.ms-excel");
	}

	/** Runs the main looper until the condition holds; false when it still fails after ms. */
	public static boolean waitUntil(BooleanSupplier condition, long ms) {
		long end = System.currentTimeMillis() + ms;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			if (System.currentTimeMillis() > end) {
				return false;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return false;
			}
		}
	}
}
