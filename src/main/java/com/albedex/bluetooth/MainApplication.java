/*
 * Android Application subclass that loads the stored app preferences once when the process starts,
 * before any activity runs, and keeps a process-wide flag that can only be switched on.
 */
package com.albedex.bluetooth;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.util.Log;

import com.albedex.bluetooth.preferences.MyAppDataPreferences;

public class MainApplication extends Application {
	private static final String TAG = "MainApplication";
	private static final boolean LOG = true;
	private Context mApplicationContext = null;
	private BroadcastReceiver mNetworkReceiver = null;
	private static boolean mIsFirstReceive = true;
	private static boolean m_bIsNormalStarted = false;
	@Override
	public void onCreate() {
		if(LOG)Log.d(TAG, "onCreate Enter|");
		super.onCreate();
		mApplicationContext = this.getApplicationContext();
		// The application context is used here so that loading does not hold on to any activity.
		MyAppDataPreferences.load(mApplicationContext, Context.MODE_PRIVATE);
		if(LOG)Log.d(TAG, "onCreate Leave|");
	}
	@Override
	public void onTerminate() {
		super.onTerminate();
		// The null check and the reset to null stop a second unregister, which Android rejects
		// with an IllegalArgumentException.
		if (mNetworkReceiver != null) {
			this.getApplicationContext().unregisterReceiver(mNetworkReceiver);
			mNetworkReceiver = null;
		}
	}
	
	public static boolean isNormalStarted(){
		return m_bIsNormalStarted;
	}
	
	/**
	 * The flag only goes one way: nothing here clears it, so it stays true until the process ends.
	 */
	public static void setNormalStarted(){
		m_bIsNormalStarted = true;
	}
}
