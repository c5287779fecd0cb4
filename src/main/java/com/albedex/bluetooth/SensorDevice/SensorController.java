/*
 * Declares, as abstract methods, the operations a Bluetooth sensor controller offers: set-up with
 * an observer and an Android Context, and scanning for and connecting to devices. It also covers
 * sending start, stop, export, setting, next-id and save commands. Concrete subclasses supply all
 * behaviour.
 */
package com.albedex.bluetooth.SensorDevice;

import android.content.Context;

import java.util.List;

public abstract class SensorController
{
	public abstract boolean startFindDevice();
	
	public abstract boolean stopFindDevice();
	
	public abstract EntitySensorDevice getCurrentDevice();
	
	/**
	 * Receives the observer to notify and the Android Context the controller works in.
	 */
	public abstract boolean initController(SensorControllerObserver o,
		Context context);
	
	public abstract boolean enablePhoneBT();
	
	public abstract List<EntitySensorDevice> getBondedDeviceList();
	
	public abstract boolean connectDevice(EntitySensorDevice bluetoothDevice);
	
	public abstract void disConnectDevice();
	
	public abstract boolean commandStart();
	public abstract boolean commandStop();
	
	public abstract boolean commandExport();
	
	public abstract SensorControllerObserver.EnumSensorDeviceConnectStatus
		getConnectStatus();
	
	/**
	 * Takes the tool name, then one unit string each for airflow, velocity, temperature, atmos
	 * and differential pressure.
	 */
	public abstract boolean commandSetting(String curTool,
		String unitAirflow, String unitVelocity,
		String unitTemperature, String unitAtmos, String unitDiffPressure);
	
	public abstract boolean commandNextId(byte id);
	
	public abstract boolean closeController();
	
	public abstract boolean commandSave();
}
