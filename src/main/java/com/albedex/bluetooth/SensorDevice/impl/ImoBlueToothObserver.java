/*
 * Callbacks ImoBlueTooth sends for received data, connection progress, found devices and adapter
 * on/off changes.
 */
package com.albedex.bluetooth.SensorDevice.impl;

import com.albedex.bluetooth.SensorDevice.EntitySensorDevice;

interface ImoBlueToothObserver {
	void handleReceiveData(byte[] buff, int size);
	void handleConnecting();
	void handleConnected();
	void handleDisconnect();
	void handleConnectError();
	void handleFoundBTDevice(EntitySensorDevice device);
	void handleBTStateChange(boolean isOff);
}
