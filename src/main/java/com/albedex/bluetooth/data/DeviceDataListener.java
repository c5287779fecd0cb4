/*
 * Receives the events that DeviceData passes on from the sensor controller. These cover device
 * scanning, connection changes, network and operation errors, device page and test changes, and
 * data export progress.
 */
package com.albedex.bluetooth.data;

import com.albedex.bluetooth.SensorDevice.EntitySensorDevice;
import com.albedex.bluetooth.SensorDevice.EntitySensorDeviceExport;

public interface DeviceDataListener {
	void onExportProgress(String progress);
	void onExportStart();
	/**
	 * Gets the export result together with the controller's completeness flag, both passed through
	 * unchanged.
	 */
	void onExportFinish(EntitySensorDeviceExport data, boolean isComplete);
	
	void onPageTest();
	void onPageMenu();
	
	void onStartTest();
	void onStopTest();
	
	void onConnecting();
	void onConnected();
	void onDisconnect();
	
	void onNetError();
	void onOpError();
	
	void onBtDeviceFounded(EntitySensorDevice device);
	void onBtDeviceFoundError();
	void onInit();
	
	void handleBTStateChange(boolean isOff);
	
	void onStartBtDeviceFound();
	void onStopBtDeviceFound();
}
