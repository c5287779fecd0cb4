/*
 * Drives the Connection and main screens against the Instrument: searching, listing, connecting
 * through the dialog, saving the device in preferences, auto-connecting and dropping the link. The
 * other test classes reuse searchFromMainScreen and connect as their route to a live connection,
 * and connect asserts the link is up within 5 s. Timed behaviour is tested by advancing the shadow
 * system clock and then letting work run through Phone.waitUntil. With a condition of false,
 * waitUntil can never succeed and acts as a plain pause.
 */
package com.albedex.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.albedex.bluetooth.preferences.MyAppDataPreferences;
import com.albedex.bluetooth.stubs.Instrument;
import com.albedex.bluetooth.stubs.Phone;
import com.albedex.bluetooth.stubs.PhoneBluetoothAdapter;
import com.albedex.bluetooth.ui.activity.ConnectionActivity;
import com.albedex.bluetooth.ui.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

public class ConnectionTest extends AppTest {

	/** Main screen, Connection row, Search. */
	static ConnectionActivity searchFromMainScreen() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.main_connect_layout).performClick();
		ConnectionActivity connection = next(main, ConnectionActivity.class);
		connection.findViewById(R.id.connection_search_btn).performClick();
		// Returns once the list has a row, or after 3 s. The result is not asserted here, so a
		// failed search shows up in the caller.
		Phone.waitUntil(() -> list(connection).getAdapter().getCount() > 0, 3000);
		return connection;
	}

	static ListView list(ConnectionActivity connection) {
		return (ListView) connection.findViewById(R.id.connection_content_list);
	}

	/** Taps the instrument found by a search and connects from the dialog. */
	static ConnectionActivity connect() {
		ConnectionActivity connection = searchFromMainScreen();
		// Taps the first found row, which opens the connect dialog that OK confirms.
		tapRow(list(connection), 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.normal_dialog_ok).performClick();
		assertTrue(Phone.waitUntil(AppTest::connected, 5000));
		return connection;
	}

	@Test
	public void searchListsTheInstrumentOnce() {
		// A second, foreign device in range must not appear: after the search ends, the list holds
		// one row, and that row is the instrument.
		PhoneBluetoothAdapter.putInRange("Headset", "11:22:33:44:55:66");
		ConnectionActivity connection = searchFromMainScreen();

		// the search runs twice 15 s before it ends
		ShadowSystemClock.advanceBy(Duration.ofSeconds(16));
		// The pause between the two clock jumps lets the restarted search run before the second
		// jump ends it.
		Phone.waitUntil(() -> false, 1500);
		ShadowSystemClock.advanceBy(Duration.ofSeconds(16));
		String ended = connection.getString(R.string.connection_device_count, 1);
		assertTrue(Phone.waitUntil(() -> ended.equals(text(connection, R.id.connection_bluetooth_count)), 3000));
		assertEquals(1, list(connection).getAdapter().getCount());
		View row = list(connection).getAdapter().getView(0, null, list(connection));
		assertEquals(Instrument.NAME, text(row, R.id.item_bluetooth_name));
	}

	@Test
	public void tabsKeepTheirNamesOnRecycledRows() {
		ConnectionActivity connection = searchFromMainScreen();
		ListView tabs = (ListView) connection.findViewById(R.id.connection_type_list);
		View row = tabs.getAdapter().getView(0, null, tabs);
		// Asks for position 1 while reusing position 0's view, so the assertion checks that a
		// recycled row gets relabelled.
		tabs.getAdapter().getView(1, row, tabs);
		assertEquals(connection.getString(R.string.connection_type_recently), text(row, R.id.type_item_name));
	}

	@Test
	public void connectDialogConnectsAndSavesAndDisconnectDrops() {
		ConnectionActivity connection = searchFromMainScreen();
		tapRow(list(connection), 0);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(Instrument.MAC, ((TextView) dialog.findViewById(R.id.dialog_bluetooth_mac)).getText().toString());
		// The status image in the dialog switches auto-connect on, which the preference check
		// below confirms.
		dialog.findViewById(R.id.status_image).performClick();
		dialog.findViewById(R.id.normal_dialog_ok).performClick();

		assertTrue(Phone.waitUntil(() -> Instrument.NAME.equals(text(connection, R.id.title_bluetooth_name)), 5000));
		assertTrue(MyAppDataPreferences.getAutoConnectStatus());
		assertEquals(Instrument.NAME, MyAppDataPreferences.getBluetoothName());
		assertEquals(Instrument.MAC, MyAppDataPreferences.getBluetoothMac());

		connection.findViewById(R.id.connection_stop_btn).performClick();
		// Asserted without waiting: the stop button drops the link at once, while the status text
		// may update later.
		assertFalse(connected());
		assertTrue(Phone.waitUntil(() -> connection.getString(R.string.main_unconnect_text)
				.equals(text(connection, R.id.title_bluetooth_status)), 2000));
	}

	@Test
	public void autoConnectConnectsFoundDeviceAndSearchesAgainWhenTheLinkDrops() {
		MyAppDataPreferences.setAutoConnectStatus(true);
		MyAppDataPreferences.setBluetoothName(Instrument.NAME);
		MyAppDataPreferences.setBluetoothMac(Instrument.MAC);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Turning the adapter off and on is the event after which the saved device is expected to
		// connect within 5 s.
		BluetoothAdapter.getDefaultAdapter().disable();
		BluetoothAdapter.getDefaultAdapter().enable();

		assertTrue(Phone.waitUntil(() -> Instrument.NAME.equals(text(main, R.id.bluetooth_connected_name)), 5000));

		Instrument.get().switchOff();
		// Six seconds of silence drop the link. With auto-connect on, the app then shows the
		// searching text and the adapter is discovering again.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(6));
		assertTrue(Phone.waitUntil(() -> !connected()
				&& main.getString(R.string.bluetooth_searching).equals(text(main, R.id.bluetooth_connected_name)), 3000));
		assertTrue(BluetoothAdapter.getDefaultAdapter().isDiscovering());
	}

	@Test
	public void bluetoothOffAsksToTurnItOnAndShowsNotConnected() {
		connect();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(View.VISIBLE, main.findViewById(R.id.bluetooth_connecting_view).getVisibility());

		BluetoothAdapter.getDefaultAdapter().disable();
		Phone.waitUntil(() -> false, 200);
		// The enable request is started from the application, not the activity, so the
		// application's shadow is the one checked.
		Intent ask = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, ask.getAction());
		assertEquals(View.VISIBLE, main.findViewById(R.id.bluetooth_unconnect).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.bluetooth_connecting_view).getVisibility());

		BluetoothAdapter.getDefaultAdapter().enable();
		Phone.waitUntil(() -> false, 200);
		assertTrue(BluetoothAdapter.getDefaultAdapter().isDiscovering());
		assertEquals(main.getString(R.string.bluetooth_searching), text(main, R.id.bluetooth_connected_name));
	}

	@Test
	public void silentInstrumentIsDisconnectedAfterFiveSeconds() {
		ConnectionActivity connection = connect();
		Instrument.get().switchOff();

		// After 4 s of silence the link must survive. After 2 s more, 6 s in all, it must drop.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(4));
		Phone.waitUntil(() -> false, 1200);
		assertTrue(connected());
		ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
		assertTrue(Phone.waitUntil(() -> !connected(), 3000));
		assertTrue(Phone.waitUntil(() -> connection.getString(R.string.main_unconnect_text)
				.equals(text(connection, R.id.title_bluetooth_status)), 2000));
	}
}
