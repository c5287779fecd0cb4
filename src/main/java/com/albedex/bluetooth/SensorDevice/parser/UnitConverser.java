/*
 * Turns a number given in a base unit into a display string for the requested unit. Where the unit
 * differs from the base, the value is first converted by a fixed factor. The number of decimal
 * places is then picked by unit, and for velocity and pressure also by magnitude. All calls share
 * six static DecimalFormat instances with 0 to 5 decimals, and the first call sets them to HALF_UP
 * rounding.
 */
package com.albedex.bluetooth.SensorDevice.parser;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public class UnitConverser {
	private static DecimalFormat df0 = new DecimalFormat("0");
	private static DecimalFormat df1 = new DecimalFormat("0.0");
	private static DecimalFormat df2 = new DecimalFormat("0.00");
	private static DecimalFormat df3 = new DecimalFormat("0.000");
	private static DecimalFormat df4 = new DecimalFormat("0.0000");
	private static DecimalFormat df5 = new DecimalFormat("0.00000");
	
	/**
	 * Set after the first call so the rounding mode is applied only once.
	 */
	private static boolean isInit = false;
	
	public static String converse(double val, String unit){
		if(!isInit) {
			df0.setRoundingMode(RoundingMode.HALF_UP);
			df1.setRoundingMode(RoundingMode.HALF_UP);
			df2.setRoundingMode(RoundingMode.HALF_UP);
			df3.setRoundingMode(RoundingMode.HALF_UP);
			df4.setRoundingMode(RoundingMode.HALF_UP);
			df5.setRoundingMode(RoundingMode.HALF_UP);

			isInit = true;
		}
		
		String ret = "N/A";

		try{
			// A null unit throws here, and the catch turns that into "N/A". An unknown unit falls
			// to the last branch and gets one decimal place.
			if (unit.equals("℃")) {
				ret = df1.format(val);
			}else if (unit.equals("℉")) {
				// Celsius to Fahrenheit: 25 becomes 25/5*9+32 = 77, shown as "77.0".
				ret = df1.format(val / 5d * 9d + 32d);
			}else if (unit.equals("m3/h")) {
				ret = df0.format(val);
			}else if (unit.equals("l/s")) {
				ret = df0.format(val / 3.6d);
			}else if (unit.equals("CFM")) {
				ret = df0.format(val / 1.7d);
			}else if (unit.equals("lbs/m")) {
				ret = df0.format(val / 21.1d);
			}else if (unit.equals("kPa")) {
				ret = df1.format(val);
			}else if (unit.equals("inHg")) {
				ret = df1.format(val / 3.386d);
			}else if (unit.equals("m/s")) {
				ret = Math.abs(val) < 10 ? df2.format(val) : df1.format(val);
			}else if (unit.equals("ft/min")) {
				ret = df0.format(val * 196.85d);
			}else if (unit.equals("Pa")) {
				// The precision shrinks as the value grows: 0.5 gives "0.500", 10 gives "10.00",
				// 250 gives "250.0" and 1500 gives "1500".
				ret = Math.abs(val) < 1 ? df3.format(val) : Math.abs(val) <= 10 ? df2.format(val) : Math.abs(val) < 1000 ? df1.format(val) : df0.format(val);
			}else if (unit.equals("inH2O")) {
				double val2 = val / 249d;
				// Pascal to inches of water: 24.9 Pa is 0.1 and falls in the four-decimal band as
				// "0.1000". 249 Pa is 1.0 and is shown as "1.00".
				ret = Math.abs(val2) < 0.01 ? df5.format(val2) :  Math.abs(val2) <= 0.1 ? df4.format(val2) : Math.abs(val2) < 1 ? df3.format(val2) : df2.format(val2);
			}else if (unit.equals("%RH")) {
				ret = df1.format(val);
			}else {
				ret = df1.format(val);
			}
		}catch(Exception e){
			// on failure the result stays "N/A"
		}
		
		return ret;
	}
}
