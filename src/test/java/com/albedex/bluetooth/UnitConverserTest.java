/*
 * Pins how values given in m3/h, m/s, Pa, Celsius and kPa become display text in each unit,
 * including the rounding and the number of decimals each range gets.
 */
package com.albedex.bluetooth;

import static org.junit.Assert.assertEquals;

import com.albedex.bluetooth.SensorDevice.parser.UnitConverser;

import org.junit.Test;

public class UnitConverserTest {

	/**
	 * The message names the unit and the input, so a failure shows which case broke.
	 */
	private static void is(String expected, double value, String unit) {
		assertEquals(unit + " " + value, expected, UnitConverser.converse(value, unit));
	}

	@Test
	public void conversions() {
		is("21.5", 21.5, "\u2103");
		is("68.0", 20, "\u2109");
		is("1234", 1234.4, "m3/h");
		// 1234 m3/h divided by 3.6 is 342.8, shown whole as 343.
		is("343", 1234, "l/s");
		is("100", 170, "CFM");
		is("10", 211, "lbs/m");
		is("101.3", 101.25, "kPa");
		is("30.0", 101.6, "inHg");
		is("197", 1, "ft/min");
		is("45.0", 45, "%RH");
	}

	@Test
	public void precisionBands() {
		is("3.46", 3.456, "m/s");
		is("12.3", 12.34, "m/s");
		is("0.500", 0.5, "Pa");
		is("10.00", 10, "Pa");
		is("999.9", 999.9, "Pa");
		is("1500", 1500, "Pa");
		is("0.00402", 1, "inH2O");
		is("0.1000", 24.9, "inH2O");
		is("0.500", 124.5, "inH2O");
		is("2.00", 498, "inH2O");
	}

	@Test
	public void unknownAndNullUnits() {
		is("2.3", 2.25, "bar");
		is("N/A", 2.25, null);
	}
}
