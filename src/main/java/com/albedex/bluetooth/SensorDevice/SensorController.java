package com.albedex.bluetooth.SensorDevice;

import android.content.Context;

import java.util.List;

/**
 * Abstract link to one sensor device. Events go to the SensorControllerObserver given to
 * initController.
 */
public abstract class SensorController
{
	public abstract boolean startFindDevice();
	
	public abstract boolean stopFindDevice();
	
	public abstract EntitySensorDevice getCurrentDevice();
	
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
	 * Takes one unit string per quantity, in the same order as the export's units, from airflow
	 * through humidity.
	 */
	public abstract boolean commandSetting(String mSpAirflow,
		String mSpVelocity, String mSpTemperature,
		String mSpAtmos, String mSpDiffPressure, String mSpHumidity);
	
	public abstract boolean commandNextId(byte mSpId);
	
	public abstract boolean closeController();
	
	public abstract boolean commandSave();
}
