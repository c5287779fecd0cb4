package com.albedex.bluetooth.stubs;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.util.UUID;

/**
 * Stand-in for the phone's remote Bluetooth device (a Robolectric shadow): each RFCOMM socket,
 * secure or insecure, is a new one to this device's address.
 */
@Implements(BluetoothDevice.class)
public class PhoneBluetoothDevice extends ShadowBluetoothDevice {

	@RealObject
	private BluetoothDevice mDevice;

	/**
	 * The UUID is ignored here; a real socket uses it to look up the service when it connects.
	 */
	@Implementation
	protected BluetoothSocket createRfcommSocketToServiceRecord(UUID uuid) {
		return socket();
	}

	@Implementation
	protected BluetoothSocket createInsecureRfcommSocketToServiceRecord(UUID uuid) {
		return socket();
	}

	private BluetoothSocket socket() {
		BluetoothSocket socket = Shadow.newInstanceOf(BluetoothSocket.class);
		((PhoneBluetoothSocket) Shadow.extract(socket)).mAddress = mDevice.getAddress();
		return socket;
	}
}
