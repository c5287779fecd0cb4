package com.albedex.bluetooth;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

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
			if (DeviceData.getBluetooth().getCurrentDevice() != null) {
				DeviceData.getBluetooth().disConnectDevice();
			}
		}
		DeviceData.releaseInit();
	}

	/** Brings up the screen that the activity started last, as the phone does. */
	protected static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		return Robolectric.buildActivity(type, intent).setup().get();
	}
}
