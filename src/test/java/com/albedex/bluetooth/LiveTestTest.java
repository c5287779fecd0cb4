/*
 * Drives the live test screen and its dial view over a real connection to the Instrument. It
 * covers readings and units, start, stop, save and next id, the flow arrow animation, buttons
 * locking in wrong instrument states, reconnection, and turning the pointer by flings. Each test
 * first connects through the Connection screen via testScreen and then builds the test screen
 * directly. Readings arrive asynchronously, so checks wait up to 3 s through shows.
 */
package com.albedex.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.albedex.bluetooth.meterClock.DataTestMeterActivity;
import com.albedex.bluetooth.meterClock.MeterView;
import com.albedex.bluetooth.preferences.MyAppDataPreferences;
import com.albedex.bluetooth.stubs.Instrument;
import com.albedex.bluetooth.stubs.Phone;
import com.albedex.bluetooth.ui.activity.DataTestActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class LiveTestTest extends AppTest {

	private Instrument mInstrument;

	@Before
	public void instrumentInRange() {
		// Runs after AppTest's preparePhone, because JUnit runs superclass @Before methods first,
		// so the instrument belongs to the prepared phone.
		mInstrument = Instrument.get();
	}

	private DataTestActivity testScreen() {
		ConnectionTest.connect();
		return Robolectric.buildActivity(DataTestActivity.class).setup().get();
	}

	private static boolean shows(DataTestActivity screen, int id, String text) {
		return Phone.waitUntil(() -> text.equals(text(screen, id)), 3000);
	}

	@Test
	public void hoodReadingsShowInTheirUnits() {
		// A test is already running when the screen opens, so the reading and the flow arrow
		// appear without any tap.
		mInstrument.measure(1234, 3.5, 20, 21.5, 45, 101.3, true);
		mInstrument.start();
		DataTestActivity screen = testScreen();

		assertTrue(shows(screen, R.id.data_test_measurements, "1234"));
		assertEquals("m3/h", text(screen, R.id.data_test_units));
		assertEquals(screen.getString(R.string.hood_name_text), text(screen, R.id.data_test_name));
		assertEquals("101.3", text(screen, R.id.measure_f_num));
		assertEquals("21.5", text(screen, R.id.measure_s_num));
		assertEquals("45.0", text(screen, R.id.measure_t_num));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.data_flows_image).getVisibility());

		mInstrument.stop();
		// The units change between a stop and a start: 1234 m3/h becomes 1234 / 3.6 = 342.8, shown
		// rounded as 343 l/s.
		mInstrument.setUnits(Instrument.LS, 0, 0, 0, 0);
		mInstrument.start();
		assertTrue(shows(screen, R.id.data_test_measurements, "343"));
		assertEquals("l/s", text(screen, R.id.data_test_units));
	}

	@Test
	public void startStopSaveAndNextId() {
		DataTestActivity screen = testScreen();
		String start = screen.getString(R.string.button_start_text);
		String stop = screen.getString(R.string.button_stop_text);
		assertTrue(Phone.waitUntil(() -> screen.findViewById(R.id.test_start_view).isClickable(), 3000));

		screen.findViewById(R.id.test_start_view).performClick();
		assertTrue(Phone.waitUntil(mInstrument::isTesting, 3000));
		assertTrue(shows(screen, R.id.data_test_measurements, "250"));
		// The button label changes after a delay, so a second of main-looper time passes before it
		// is checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(stop, text(screen, R.id.test_start_btn));

		screen.findViewById(R.id.test_start_view).performClick();
		assertTrue(Phone.waitUntil(() -> !mInstrument.isTesting(), 3000));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// Save unlocks only after the test has stopped.
		assertTrue(Phone.waitUntil(() -> screen.findViewById(R.id.test_save_btn).isClickable(), 3000));
		assertEquals(start, text(screen, R.id.test_start_btn));

		// The cycle count is zero-padded to three digits and goes up by one per save.
		assertEquals("000", text(screen, R.id.test_cycle_text));
		screen.findViewById(R.id.test_save_btn).performClick();
		assertTrue(shows(screen, R.id.test_cycle_text, "001"));

		screen.findViewById(R.id.test_next_btn).performClick();
		ListView ids = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.choose_content_list);
		assertEquals(2, ids.getAdapter().getCount());
		// Row 1 of the id chooser is id 2, and the id shows as two digits.
		tapRow(ids, 1);
		assertTrue(shows(screen, R.id.test_number_text, "02"));
		assertEquals(2, mInstrument.currentId());
	}

	@Test
	public void arrowFlowsAgainWhenATestStartsAfterAStop() {
		mInstrument.measure(1234, 3.5, 20, 21.5, 45, 101.3, true);
		mInstrument.start();
		DataTestActivity screen = testScreen();
		ImageView arrow = (ImageView) screen.findViewById(R.id.data_flows_image);
		// flowing requires the drawable to be a running AnimationDrawable; being visible is not
		// enough.
		assertTrue(Phone.waitUntil(() -> flowing(arrow), 3000));

		stopAndStartAgain(arrow);

		// The same stop-and-restart check is repeated on the dial screen, whose arrow is a
		// separate view.
		screen.findViewById(R.id.button_change_layout).performClick();
		DataTestMeterActivity dial = next(screen, DataTestMeterActivity.class);
		ImageView dialArrow = (ImageView) dial.findViewById(R.id.meter_flows_image);
		assertTrue(Phone.waitUntil(() -> flowing(dialArrow), 3000));
		stopAndStartAgain(dialArrow);
	}

	private void stopAndStartAgain(ImageView arrow) {
		mInstrument.stop();
		// After a stop the arrow stays visible but still, and it must animate again on the next
		// start.
		assertTrue(Phone.waitUntil(() -> !flowing(arrow) && arrow.getVisibility() == View.VISIBLE, 3000));
		mInstrument.start();
		assertTrue(Phone.waitUntil(() -> flowing(arrow), 3000));
	}

	private static boolean flowing(ImageView arrow) {
		return arrow.getDrawable() instanceof AnimationDrawable && ((AnimationDrawable) arrow.getDrawable()).isRunning();
	}

	@Test
	public void startAfterBluetoothWentOffSaysNotConnected() {
		DataTestActivity screen = testScreen();
		BluetoothAdapter.getDefaultAdapter().disable();
		// Idling the main looper delivers the adapter's state change before the tap.
		shadowOf(Looper.getMainLooper()).idle();

		screen.findViewById(R.id.test_start_view).performClick();
		assertEquals(screen.getString(R.string.bluetooth_disconnect), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void notAvgCoverOpenAndMenuPageDisableTheButtonsWithAHint() {
		DataTestActivity screen = testScreen();
		assertTrue(Phone.waitUntil(() -> screen.findViewById(R.id.test_start_view).isClickable(), 3000));

		mInstrument.setMode(Instrument.SINGLE);
		// Single mode locks start and shows a toast; returning to average mode unlocks it.
		assertTrue(Phone.waitUntil(() -> ShadowToast.showedToast(screen.getString(R.string.toast_no_avg_mode)), 3000));
		assertFalse(screen.findViewById(R.id.test_start_view).isClickable());

		mInstrument.setMode(Instrument.AVG);
		assertTrue(Phone.waitUntil(() -> screen.findViewById(R.id.test_start_view).isClickable(), 3000));
		mInstrument.setCover(false);
		assertTrue(Phone.waitUntil(() -> ShadowToast.showedToast(screen.getString(R.string.toast_conver_close)), 3000));
		assertFalse(screen.findViewById(R.id.test_start_view).isClickable());
		// The menu page locks next as well as start.
		mInstrument.showMenu();
		assertTrue(Phone.waitUntil(() -> ShadowToast.showedToast(screen.getString(R.string.toast_menu_page)), 3000));
		assertFalse(screen.findViewById(R.id.test_start_view).isClickable());
		assertFalse(screen.findViewById(R.id.test_next_btn).isClickable());
	}

	@Test
	public void testScreenReconnectsWithAutoConnect() {
		MyAppDataPreferences.setAutoConnectStatus(true);
		DataTestActivity screen = testScreen();
		mInstrument.switchOff();
		// Six seconds of silence drop the link. Switching the instrument back on must then
		// reconnect by itself within 5 s and show Ready.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(6));
		assertTrue(Phone.waitUntil(() -> !connected(), 3000));

		mInstrument.switchOn();
		assertTrue(Phone.waitUntil(() -> connected() && "Ready".equals(text(screen, R.id.data_test_measurements)), 5000));
	}

	@Test
	public void dialShowsHoodAirflowAndTurnsThePointer() {
		mInstrument.measure(2250, 3.5, 20, 21.5, 45, 101.3, true);
		mInstrument.start();
		DataTestActivity screen = testScreen();
		assertTrue(shows(screen, R.id.data_test_measurements, "2250"));

		screen.findViewById(R.id.button_change_layout).performClick();
		DataTestMeterActivity dial = next(screen, DataTestMeterActivity.class);
		assertTrue(Phone.waitUntil(() -> "2250".equals(text(dial, R.id.test_meter_airflow_mer)), 3000));
		assertEquals("m3/h", text(dial, R.id.test_meter_airflow_unit));
		MeterView meter = (MeterView) dial.findViewById(R.id.meter_view);
		// 2250 m3/h puts the pointer target at 90 degrees.
		assertEquals(90f, meter.getDesDegree(), 0.01f);

		// A rightward fling turns the pointer to 135 degrees, and flinging back the other way must
		// give an out-of-range toast.
		fling(meter, 100, 400);
		assertTrue(Phone.waitUntil(() -> Math.abs(meter.getDesDegree() - 135f) < 0.01f, 3000));
		fling(meter, 400, 100);
		assertTrue(ShadowToast.showedToast(dial.getString(R.string.out_of_range)));
		dial.findViewById(R.id.meter_button_change_layout).performClick();
		assertTrue(dial.isFinishing());
	}

	private static void fling(View view, float fromX, float toX) {
		// Sends a down, one move at the midpoint and an up, 20 ms apart at a fixed y of 100,
		// making a quick horizontal swipe.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 100, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 100, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, toX, 100, 0));
	}
}
