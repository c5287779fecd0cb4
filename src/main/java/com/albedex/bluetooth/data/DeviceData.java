/*
 * Keeps one process-wide bridge to the Bluetooth sensor controller. The constructor creates a
 * SensorControllerImpl and registers this object as its observer, so every controller event
 * arrives here. Each event is passed on to at most one DeviceDataListener. Connection state is
 * tracked in the static mIsConnected flag. The remembered device name and MAC are read from
 * preferences to auto-connect when that device is found, and to rescan after an established
 * connection drops. releaseInit clears all statics, so the next getInstance call builds a new
 * controller.
 */
package com.albedex.bluetooth.data;

import android.content.Context;
import android.util.Log;

import com.albedex.bluetooth.SensorDevice.EntitySensorDevice;
import com.albedex.bluetooth.SensorDevice.EntitySensorDeviceExport;
import com.albedex.bluetooth.SensorDevice.SensorController;
import com.albedex.bluetooth.SensorDevice.SensorControllerObserver;
import com.albedex.bluetooth.SensorDevice.impl.SensorControllerImpl;
import com.albedex.bluetooth.preferences.MyAppDataPreferences;

public class DeviceData implements SensorControllerObserver{
	private static final String TAG = "DeviceData";
	private static final boolean LOG = true;

	private static SensorController mBluetooth = null;
	private static DeviceData mSelf = null;

	/**
	 * True only after onConnected. Connecting, disconnect, scan-start, scan-error and
	 * Bluetooth-state events reset it to false.
	 */
	private static boolean mIsConnected = false;
	
	/**
	 * Holds a single listener; registering another one replaces it.
	 */
	private DeviceDataListener mListener = null;


	/**
	 * Overwrites the static controller even when called directly rather than through getInstance.
	 */
	public DeviceData(Context context) {
		mBluetooth = new SensorControllerImpl();
		mBluetooth.initController(this, context);
	}

	/**
	 * The context is used only when the instance is first created; later calls ignore it.
	 */
	public static DeviceData getInstance(Context context) {
		if (mSelf == null) {
			if (LOG) Log.e(TAG, "getInstance Enter| mSelf == null");
			mSelf = new DeviceData(context);
		}
		return mSelf;
	}

	/**
	 * After this, getBluetooth returns null until getInstance is called again.
	 */
	public static void releaseInit() {
		mSelf = null;
		mBluetooth = null;
		mIsConnected = false;
	}

	public static SensorController getBluetooth() {
		return mBluetooth;
	}
	
	public static void setIsConnected(boolean b){
		mIsConnected = b;
	}
	
	/**
	 * DeviceDataListener
	 */	
	public void registerDeviceDataListener(DeviceDataListener listen) {
		if (LOG) Log.i(TAG, "registerDeviceDataListener Enter| listen = " + listen);
		mListener = listen;
	}
	
	public void unregisterDeviceDataListener(DeviceDataListener listen) {
		// Clears the current listener whatever argument is passed.
		mListener = null;
	}
	
	
	/**
	 * Bluetooth listener call back
	 */
	@Override
	public void handleBTStateChange(boolean isOff) {
		if (LOG) Log.e(TAG, "handleBTStateChange Enter| isOff = " + isOff);
		// Asks the controller to turn phone Bluetooth back on before the listener hears of the
		// change.
		if (isOff) {
			mBluetooth.enablePhoneBT(); 
		}
		if (mListener != null) {
			mListener.handleBTStateChange(isOff);
		}
		mIsConnected = false;
	}
	
	@Override
	public void onStartBtDeviceFound() {
		if (LOG) Log.e(TAG, "onStartBtDeviceFound Enter| ");
		if (mListener != null) {
			mListener.onStartBtDeviceFound();
		}
		mIsConnected = false;
	}

	@Override
	public void onStopBtDeviceFound() {
		if (LOG) Log.e(TAG, "onStopBtDeviceFound Enter| ");
		if (mListener != null) {
			mListener.onStopBtDeviceFound();
		}
	}

	@Override
	public void onBtDeviceFoundError() {
		if (LOG) Log.e(TAG, "onBtDeviceFoundError Enter| ");
		if (mListener != null) {
			mListener.onBtDeviceFoundError();
		}
		mIsConnected = false;
	}

	@Override
	public void onBtDeviceFounded(EntitySensorDevice device) {
		if (LOG) Log.e(TAG, "onBtDeviceFounded Enter| ");
		String bluetoothName = MyAppDataPreferences.getBluetoothName();
		String bluetoothMac = MyAppDataPreferences.getBluetoothMac();
		// Auto-connects only when the preference is on and both name and MAC equal the values that
		// onConnected stored.
		if(MyAppDataPreferences.getAutoConnectStatus() && (bluetoothName.equals(device.getName())) && bluetoothMac.equals(device.getMac())){
			if (LOG) Log.d(TAG, "onBtDeviceFounded Debug| AutoConnect");
			mBluetooth.connectDevice(device);
		}
		
		if (mListener != null) {
			mListener.onBtDeviceFounded(device);
		}
	}

	@Override
	public void onDisconnect() {
		if (LOG) Log.e(TAG, "onDisconnect Enter| ");
		if (mListener != null) {
			mListener.onDisconnect();
		}
		// The flag is read before the reset below, so a rescan starts only when a fully
		// established connection is lost, not when a connect attempt fails.
		if(MyAppDataPreferences.getAutoConnectStatus() && mIsConnected){
			mBluetooth.startFindDevice();
		}
		
		mIsConnected = false;
	}

	@Override
	public void onConnecting() {
		if (LOG) Log.e(TAG, "onConnecting Enter| ");
		if (mListener != null) {
			mListener.onConnecting();
		}
		mIsConnected = false;
	}

	@Override
	public void onConnected() {
		if (LOG) Log.e(TAG, "onConnected Enter| ");
		mIsConnected = true;
		
		// Saves the connected device so that a later onBtDeviceFounded can recognise it for
		// auto-connect.
		MyAppDataPreferences.setBluetoothMac(getBluetooth().getCurrentDevice().getMac());
		MyAppDataPreferences.setBluetoothName(getBluetooth().getCurrentDevice().getName());
		
		if (mListener != null) {
			mListener.onConnected();
		}
	}

	@Override
	public void onNetError() {
		if (LOG) Log.e(TAG, "onNetError Enter| ");
		if (mListener != null) {
			mListener.onNetError();
		}
	}

	@Override
	public void onOpError() {
		if (LOG) Log.e(TAG, "onOpError Enter| ");
		if (mListener != null) {
			mListener.onOpError();
		}
	}
	
	@Override
	public void onInit() {
		if (LOG) Log.e(TAG, "onInit Enter| ");
		if (mListener != null) {
			mListener.onInit();
		}
	}

	@Override
	public void onStartTest() {
		if (LOG) Log.e(TAG, "onStartTest Enter| ");
		if (mListener != null) {
			mListener.onStartTest();
		}
	}

	@Override
	public void onStopTest() {
		if (LOG) Log.e(TAG, "onStopTest Enter| ");
		if (mListener != null) {
			mListener.onStopTest();
		}
	}

	@Override
	public void onPageTest() {
		if (LOG) Log.e(TAG, "onPageTest Enter| ");
		if (mListener != null) {
			mListener.onPageTest();
		}
	}

	@Override
	public void onPageMenu() {
		if (LOG) Log.e(TAG, "onPageMenu Enter| ");
		if (mListener != null) {
			mListener.onPageMenu();
		}
	}

	@Override
	public void onExportStart() {
		if (LOG) Log.e(TAG, "onExportStart Enter| ");
		if (mListener != null) {
			mListener.onExportStart();
		}
	}

	@Override
	public void onExportProgress(String progress) {
		if (LOG) Log.e(TAG, "onExportProgress Enter| ");
		if (mListener != null) {
			mListener.onExportProgress(progress);
		}
	}

	@Override
	public void onExportFinish(EntitySensorDeviceExport data, boolean isComplete) {
		if (LOG) Log.e(TAG, "onExportFinish Enter| ");
		if (mListener != null) {
			mListener.onExportFinish(data, isComplete);
		}
	}
	
}
