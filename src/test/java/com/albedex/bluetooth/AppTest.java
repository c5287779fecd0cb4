/*
 * Base class for the screen tests. Every test starts on a freshly prepared phone. Afterwards the
 * shared link held by DeviceData is closed, disconnected if a device is held, and released, so no
 * connection state carries into the next test. The helpers read view text, click list rows and
 * open the activity a screen launched.
 */
package com.albedex.bluetooth;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.albedex.bluetooth.SensorDevice.SensorControllerObserver.EnumSensorDeviceConnectStatus;

import com.albedex.bluetooth.data.DeviceData;
import com.albedex.bluetooth.stubs.Phone;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs each test on a prepared phone and drops the app's process-wide link afterwards, as the end
 * of a process would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	@Before
	public void preparePhone() {
		Phone.prepare();
	}

	@After
	public void endProcess() {
		if (DeviceData.getBluetooth() != null) {
			DeviceData.getBluetooth().closeController();
			// Disconnect only when a device is held; the controller is closed first in every case.
			if (DeviceData.getBluetooth().getCurrentDevice() != null) {
				DeviceData.getBluetooth().disConnectDevice();
			}
		}
		DeviceData.releaseInit();
	}

	static boolean connected() {
		return DeviceData.getBluetooth().getConnectStatus() == EnumSensorDeviceConnectStatus.connected;
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	/** Taps row position of the list. */
	static void tapRow(ListView list, int position) {
		// Builds a detached row from the adapter and clicks it. Only click listeners set on the
		// row view itself fire, not the list's item listener.
		list.getAdapter().getView(position, null, list).performClick();
	}

	/** Brings up the screen that the activity started last, as the phone does. */
	protected static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		return Robolectric.buildActivity(type, intent).setup().get();
	}
}
