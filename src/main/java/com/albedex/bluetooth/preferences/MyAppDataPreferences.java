/*
 * Static wrapper over the "AppData" SharedPreferences file, holding the saved Bluetooth name, MAC
 * and auto-connect flag. load must run first to set mPreferences and mEditor. Getters return "" or
 * false when a key is absent, and each setter commits on its own.
 */
package com.albedex.bluetooth.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class MyAppDataPreferences {

	private static final String TAG = "MyAppDataPreferences";

	// Preferences for AppData
	public static String PREFERENCES_APPDATA = "AppData";

	// Bluetooth name
	// default 	:	""
	// set 		:	not default for user
	public static String PREFERENCES_APPDATA_BLUETOOTH_NAME = "BluetoothName";

	// Bluetooth mac
	// default 	:	""
	// set 		:	not default for user
	public static String PREFERENCES_APPDATA_BLUETOOTH_MAC = "BluetoothMac";

	// AutoConnect status
	// default 	: 	false
	// set		:	not default for user
	public static String PREFERENCES_APPDATA_AUTO_CONNECT = "AutoConnectStatus";

	/**
	 * Null until load succeeds; if load throws, they keep their previous values.
	 */
	public static SharedPreferences mPreferences = null;
	public static SharedPreferences.Editor mEditor = null;

	public static void load(Context context, int mode) {
		try {
			// The mode is passed to getSharedPreferences unchanged.
			mPreferences = context.getSharedPreferences(PREFERENCES_APPDATA,
					mode);
			mEditor = mPreferences.edit();
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "load Debug| e = "+e);
		}
	}

	public static String getBluetoothName() {
		return mPreferences.getString(PREFERENCES_APPDATA_BLUETOOTH_NAME, "");
	}
	
	public static void setBluetoothName(String bluetoothName) {
		mEditor.putString(PREFERENCES_APPDATA_BLUETOOTH_NAME, bluetoothName);
		// commit writes synchronously, so each value is saved as soon as it is set.
		mEditor.commit();
	}
	
	public static String getBluetoothMac() {
		return mPreferences.getString(PREFERENCES_APPDATA_BLUETOOTH_MAC, "");
	}
	
	public static void setBluetoothMac(String bluetoothMac) {
		mEditor.putString(PREFERENCES_APPDATA_BLUETOOTH_MAC, bluetoothMac);
		mEditor.commit();
	}
	
	public static boolean getAutoConnectStatus() {
		return mPreferences.getBoolean(PREFERENCES_APPDATA_AUTO_CONNECT, false);
	}
	
	public static void setAutoConnectStatus(boolean isAuto) {
		mEditor.putBoolean(PREFERENCES_APPDATA_AUTO_CONNECT, isAuto);
		mEditor.commit();
	}

}
