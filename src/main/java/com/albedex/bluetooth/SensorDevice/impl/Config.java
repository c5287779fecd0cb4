/*
 * Holds shared constants: status texts, tool, unit and mode labels, timer and retry limits, buffer
 * sizes, and the service UUID that ImoBlueTooth uses to open its RFCOMM socket.
 */
package com.albedex.bluetooth.SensorDevice.impl;

public class Config {

	public static final String strValDefault = "";
	public static final String strValSign = "-";
	public static final String strValError = "Connect Error";
	public static final String strValWait = "Waiting";
	public static final String strValWaitBlank = " ";
	public static final String strValWaitExt = ".";
	public static final String strValReady = "Ready";
	
	public static final String ToolName1 = "风量罩", ToolName2 = "风速矩阵", ToolName3 = "皮托管", ToolName4 = "差压计";
	public static final String UnitTemperature1 = "℃", UnitTemperature2 = "℉", UnitHumidity1 = "%RH", UnitAtmos1 = "kPa", UnitAtmos2 = "inHg";
	public static final String UnitAirflow1 = "m3/h", UnitAirflow2 = "l/s", UnitAirflow3 = "CFM", UnitAirflow4 = "lbs/m";
	public static final String UnitVelocity1 = "m/s", UnitVelocity2 = "ft/min", UnitDiffPressure1 = "Pa", UnitDiffPressure2 = "inH2O";

	public static final String ModeName1 = "single";
	public static final String ModeName2 = "Avg";
	public static final String ModeName3 = "press";

	public static final int TimerForSearch = 15000;
	public static final int TimerForHeartBeat = 5000;
	public static final int TimerForCommand = 4000;
	public static final int RetryCountForSearch = 2;
	/**
	 * Each read in CommThread.run fills a fresh buffer of this size; SensorControllerImpl
	 * assembles lines in one of the same size.
	 */
	public static final int MaxBuffSize = 128;
	public static final int MaxPackSize = 64;
	/**
	 * Total connect attempts in CommThread.run, not extra retries: with 3, attempts run at counts
	 * 0, 1 and 2, and after the third failure the count reaches 3 and the connection is closed.
	 */
	public static final int MaxConnectRetryCount = 3;
	public static final int MaxCommandRetryCount = 10;
	public static final int MaxReadRetryCount = 10;
	
	/**
	 * CommThread parses this for both the secure and the insecure socket, on the first attempt and
	 * on every retry.
	 */
	public static final String Rfmuuid = "00001101-0000-1000-8000-00805F9B34FB";
}
