/*
 * Drives the settings screen against the simulated instrument. A choice tapped on the phone must
 * reach the instrument's state and then show as a mark in the list, and after the link drops and
 * comes back the marks must show again. The waits run the main looper while the instrument's
 * threads answer.
 */
package com.albedex.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.albedex.bluetooth.preferences.MyAppDataPreferences;
import com.albedex.bluetooth.stubs.Instrument;
import com.albedex.bluetooth.stubs.Phone;
import com.albedex.bluetooth.ui.activity.SettingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

public class SettingThroughInstrumentTest extends AppTest {

	/**
	 * Asks the adapter for a new view each time, with no view to reuse, so the check sees the
	 * adapter's current data rather than a row drawn earlier.
	 */
	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	@Test
	public void toolAndUnitChoicesReachTheInstrumentAndShow() {
		ConnectionTest.connect();
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		ListView types = (ListView) setting.findViewById(R.id.setting_type_list);
		ListView content = (ListView) setting.findViewById(R.id.setting_content_list);
		// The instrument starts on the hood, tool 1, so row 0 must be marked once its first status
		// line has arrived.
		assertTrue(Phone.waitUntil(() -> row(content, 0).findViewById(R.id.item_confirm_layout)
				.getVisibility() == View.VISIBLE, 3000));

		tapRow(content, Instrument.PITOT - 1);
		assertTrue(Phone.waitUntil(() -> Instrument.get().tool() == Instrument.PITOT, 3000));
		// Moves the main looper's clock on by a second so that anything the screen posted with a
		// delay runs before the marks are checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(Phone.waitUntil(() -> row(content, Instrument.PITOT - 1).findViewById(R.id.item_confirm_layout)
				.getVisibility() == View.VISIBLE, 3000));
		assertEquals(View.GONE, row(content, 0).findViewById(R.id.item_confirm_layout).getVisibility());

		tapRow(types, 1);
		row(content, 0).findViewById(R.id.item_units_t).performClick();
		assertTrue(Phone.waitUntil(() -> Instrument.get().unit(0) == Instrument.CFM, 3000));
		// Changing a unit leaves the tool chosen earlier as it was.
		assertEquals(Instrument.PITOT, Instrument.get().tool());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(Phone.waitUntil(() -> shadowOf(row(content, 0).findViewById(R.id.item_units_t).getBackground())
				.getCreatedFromResId() == R.drawable.setting_unit_bg, 3000));
	}

	@Test
	public void choicesShowAgainWhenTheDroppedLinkComesBack() {
		MyAppDataPreferences.setAutoConnectStatus(true);
		ConnectionTest.connect();
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		ListView content = (ListView) setting.findViewById(R.id.setting_content_list);
		assertTrue(Phone.waitUntil(() -> hoodChosen(content), 3000));

		Instrument.get().switchOff();
		// The switched-off instrument sends no status lines, and the test expects six silent
		// seconds to cost the connection.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(6));
		assertTrue(Phone.waitUntil(() -> !connected() && !hoodChosen(content), 3000));
		Instrument.get().switchOn();
		// the search started by the drop runs again after 15 s
		ShadowSystemClock.advanceBy(Duration.ofSeconds(16));
		assertTrue(Phone.waitUntil(() -> connected() && hoodChosen(content), 5000));
	}

	private static boolean hoodChosen(ListView content) {
		return row(content, Instrument.HOOD - 1).findViewById(R.id.item_confirm_layout).getVisibility() == View.VISIBLE;
	}
}
