package com.albedex.bluetooth;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.albedex.bluetooth.preferences.MyAppDataPreferences;
import com.albedex.bluetooth.ui.activity.SettingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SettingsTest extends AppTest {

	@Test
	public void autoConnectRowsSaveThePreference() {
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		ListView types = (ListView) setting.findViewById(R.id.setting_type_list);
		ListView content = (ListView) setting.findViewById(R.id.setting_content_list);
		tapRow(types, 2);

		tapRow(content, 0);
		assertTrue(MyAppDataPreferences.getAutoConnectStatus());
		tapRow(content, 1);
		assertFalse(MyAppDataPreferences.getAutoConnectStatus());
	}
}
