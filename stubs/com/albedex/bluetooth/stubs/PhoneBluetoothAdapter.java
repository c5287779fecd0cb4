package com.albedex.bluetooth.stubs;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the phone's Bluetooth radio (a Robolectric shadow listed in robolectric.properties):
 * on by default; switching it off or on broadcasts ACTION_STATE_CHANGED and off drops the link; the
 * instrument is bonded; a discovery broadcasts ACTION_FOUND for each device in range.
 */
@Implements(BluetoothAdapter.class)
public class PhoneBluetoothAdapter extends ShadowBluetoothAdapter {

	private static boolean sOn = true;
	/** Devices in range besides the instrument: MAC to name. */
	private static final Map<String, String> sInRange = new LinkedHashMap<String, String>();

	/** A fresh phone: radio on, only the instrument in range, the instrument fresh. */
	static void fresh() {
		sOn = true;
		sInRange.clear();
		Instrument.reset();
	}

	/** Puts another device in range of the next discovery. */
	public static void putInRange(String name, String mac) {
		sInRange.put(mac, name);
	}

	static BluetoothDevice device(String name, String mac) {
		BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
		((ShadowBluetoothDevice) Shadow.extract(device)).setName(name);
		return device;
	}

	static boolean isOn() {
		return sOn;
	}

	@Implementation
	protected boolean isEnabled() {
		return sOn;
	}

	@Implementation
	protected int getState() {
		return sOn ? BluetoothAdapter.STATE_ON : BluetoothAdapter.STATE_OFF;
	}

	/**
	 * Switches at once and returns true; a real adapter's enable() works asynchronously and
	 * broadcasts STATE_TURNING_ON before STATE_ON.
	 */
	@Implementation
	protected boolean enable() {
		switchTo(true);
		return true;
	}

	@Implementation
	protected boolean disable() {
		switchTo(false);
		return true;
	}

	private static void switchTo(boolean on) {
		if (sOn == on) {
			return;
		}
		sOn = on;
		if (!on) {
			Instrument.get().endLink();
		}
		Intent intent = new Intent(BluetoothAdapter.ACTION_STATE_CHANGED);
		intent.putExtra(BluetoothAdapter.EXTRA_STATE, on ? BluetoothAdapter.STATE_ON : BluetoothAdapter.STATE_OFF);
		RuntimeEnvironment.getApplication().sendBroadcast(intent);
	}

	@Implementation
	protected Set<BluetoothDevice> getBondedDevices() {
		return Collections.singleton(device(Instrument.NAME, Instrument.MAC));
	}

	/**
	 * Broadcasts every ACTION_FOUND at once, inside the call; a real radio reports devices over
	 * the seconds an inquiry lasts.
	 */
	@Implementation
	protected boolean startDiscovery() {
		if (!sOn) {
			return false;
		}
		super.startDiscovery();
		Set<BluetoothDevice> found = new LinkedHashSet<BluetoothDevice>();
		if (Instrument.get().isOn()) {
			found.add(device(Instrument.NAME, Instrument.MAC));
		}
		for (Map.Entry<String, String> e : sInRange.entrySet()) {
			found.add(device(e.getValue(), e.getKey()));
		}
		for (BluetoothDevice device : found) {
			Intent intent = new Intent(BluetoothDevice.ACTION_FOUND);
			intent.putExtra(BluetoothDevice.EXTRA_DEVICE, device);
			RuntimeEnvironment.getApplication().sendBroadcast(intent);
		}
		return true;
	}
}
