/*
 * Checks how EntitySensorDevice formats readings for display. It shows nothing while not
 * connected, "Ready" when ready, waiting and error texts for special raw values, scaled raw
 * integers, and a minus sign for reversed flow. Each test starts from a connected, not-ready
 * device with the usual units set.
 */
package com.albedex.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.albedex.bluetooth.SensorDevice.EntitySensorDevice;
import com.albedex.bluetooth.SensorDevice.SensorControllerObserver.EnumSensorDeviceConnectStatus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EntitySensorDeviceTest {

	private final EntitySensorDevice mDevice = new EntitySensorDevice(null);

	@Before
	public void connectedHood() {
		mDevice.setConnectStatus(EnumSensorDeviceConnectStatus.connected);
		mDevice.setReady(false);
		mDevice.setUnitAirflow("m3/h");
		mDevice.setUnitVelocity("m/s");
		mDevice.setUnitTemperature("\u2103");
		mDevice.setUnitAtmos("kPa");
		mDevice.setUnitDiffPressure("Pa");
	}

	@Test
	public void unitsBeforeTheDeviceSetsThemFitEachReading() {
		// A new device with no units set prints airflow as the raw integer and velocity as raw/100
		// with one decimal, so 1234 gives "12.3".
		EntitySensorDevice fresh = new EntitySensorDevice(null);
		fresh.setConnectStatus(EnumSensorDeviceConnectStatus.connected);
		fresh.setReady(false);
		fresh.setValAirflow(1234);
		fresh.setValVelocity(1234);
		assertEquals("1234", fresh.getValAirflow(true));
		assertEquals("12.3", fresh.getValVelocity());
		// After cleanStatus the configured device reports the same units that the fresh one has by
		// default.
		mDevice.cleanStatus();
		String[] units = { "m3/h", "m/s", "\u2103", "kPa" };
		for (EntitySensorDevice device : new EntitySensorDevice[] { fresh, mDevice }) {
			assertEquals(units[0], device.getUnitAirflow());
			assertEquals(units[1], device.getUnitVelocity());
			assertEquals(units[2], device.getUnitTemperature());
			assertEquals(units[3], device.getUnitAtmos());
		}
	}

	@Test
	public void notConnectedShowsNothing() {
		mDevice.setConnectStatus(EnumSensorDeviceConnectStatus.connecting);
		assertEquals("", mDevice.getValAirflow(true));
		assertEquals("", mDevice.getValVelocity());
		assertEquals("", mDevice.getValTemperature());
		assertEquals("", mDevice.getValAtmos());
		assertEquals("", mDevice.getValDiffPressure());
		assertEquals("", mDevice.getValHumidity());
	}

	@Test
	public void readyShowsReady() {
		mDevice.setReady(true);
		assertEquals("Ready", mDevice.getValAirflow(true));
		assertEquals("Ready", mDevice.getValVelocity());
		assertEquals("Ready", mDevice.getValDiffPressure());
	}

	@Test
	public void noReadingShowsWaitingWithBeatDots() {
		mDevice.setValAirflow(0xffff);
		mDevice.setValVelocity(0xffff);
		mDevice.setValTemperature(0xf123);
		// The text is seven letters plus four places. Each beat turns one trailing space into a
		// dot, so two beats give "Waiting..  ".
		assertEquals("Waiting    ", mDevice.getValAirflow(true));
		mDevice.addBeatRate();
		mDevice.addBeatRate();
		assertEquals("Waiting..  ", mDevice.getValVelocity());
		assertEquals("Waiting..  ", mDevice.getValTemperature());
		mDevice.setStartTest(true);
		assertEquals("", mDevice.getValAirflow(false));
	}

	@Test
	public void missingSensorShowsConnectError() {
		// A temperature of 0xffff shows Connect Error, whereas the same value on airflow shows
		// Waiting. A humidity of -1 also shows Connect Error.
		mDevice.setValTemperature(0xffff);
		mDevice.setValHumidity(-1);
		assertEquals("Connect Error", mDevice.getValTemperature());
		assertEquals("Connect Error", mDevice.getValHumidity());
		mDevice.setValTemperature(253);
		assertEquals("25.3", mDevice.getValTemperature());
	}

	@Test
	public void signFollowsTheFlowDirection() {
		mDevice.setValAirflow(1234);
		mDevice.setValVelocity(1234);
		mDevice.setValDiffPressure(1500);
		mDevice.setSignAirflowUp(false);
		// The signed airflow stays empty until a test starts. Even then, the true argument gives
		// the unsigned value.
		assertEquals("", mDevice.getValAirflow(false));
		mDevice.setStartTest(true);
		assertEquals("-1234", mDevice.getValAirflow(false));
		assertEquals("1234", mDevice.getValAirflow(true));
		assertEquals("-12.3", mDevice.getValVelocity());
		// Pressure is raw/1000 with two decimals, so 1500 gives 1.50, signed here.
		assertEquals("-1.50", mDevice.getValDiffPressure());

		mDevice.setShowSign(true);
		assertTrue(mDevice.isShowSign());
		mDevice.setReady(true);
		// Entering Ready clears the show-sign flag.
		assertFalse(mDevice.isShowSign());
	}
}
