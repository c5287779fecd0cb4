/*
 * Callback interface for controller events: export start, progress text and finish with the export
 * and a result flag, plus connection changes, Bluetooth scanning and errors; it also nests the
 * connection-status enum.
 */
package com.albedex.bluetooth.SensorDevice;

public interface SensorControllerObserver
{
	public void onExportProgress(String progress);
	public void onExportFinish(EntitySensorDeviceExport export,
		boolean result);
	public void onExportStart();
	public void onConnected();
	public void onDisconnect();
	public void onConnecting();
	public void onInit();
	public void onNetError();
	public void onOpError();
	public void handleBTStateChange(boolean enable);
	public void onPageTest();
	public void onPageMenu();
	public void onStartTest();
	public void onStopTest();
	public void onStartBtDeviceFound();
	public void onBtDeviceFounded(EntitySensorDevice device);
	public void onBtDeviceFoundError();
	public void onStopBtDeviceFound();
	
	/**
	 * The three states getConnectStatus reports.
	 */
	public enum EnumSensorDeviceConnectStatus
	{
		disconnect,//未连接
		connecting,//连接中
		connected;//已连接
	} 
	
	
}
