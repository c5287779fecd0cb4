/*
 * Checks settings that need no instrument: the auto-connect rows store the preference, and a unit
 * view keeps its mark when it is asked for a unit it doesn't offer.
 */
package com.albedex.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.albedex.bluetooth.preferences.MyAppDataPreferences;
import com.albedex.bluetooth.ui.activity.SettingActivity;
import com.albedex.bluetooth.ui.view.UnitsSelectView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SettingsTest extends AppTest {

	@Test
	public void autoConnectRowsSaveThePreference() {
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		ListView types = (ListView) setting.findViewById(R.id.setting_type_list);
		ListView content = (ListView) setting.findViewById(R.id.setting_content_list);
		tapRow(types, 2);

		// With the third type shown, row 0 turns auto-connect on and row 1 turns it off; each time
		// the preference is read straight back.
		tapRow(content, 0);
		assertTrue(MyAppDataPreferences.getAutoConnectStatus());
		tapRow(content, 1);
		assertFalse(MyAppDataPreferences.getAutoConnectStatus());
	}

	@Test
	public void unitMatchingNoneOfTwoChoicesKeepsTheMark() {
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		UnitsSelectView units = new UnitsSelectView(setting, null);
		units.setData(new String[] { "\u2103", "\u2109" }, 2);
		units.setSelectPosition("\u2109");
		// kPa matches neither choice, and the mark set on the second choice by the line before
		// must stay.
		units.setSelectPosition("kPa");
		assertEquals(R.drawable.setting_unit_bg,
				shadowOf(units.findViewById(R.id.item_units_s).getBackground()).getCreatedFromResId());
	}
}
