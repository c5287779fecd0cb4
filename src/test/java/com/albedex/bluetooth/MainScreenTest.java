/*
 * Checks the main screen's rows. Help opens the user manual copied to external storage on first
 * start, the other rows open their screens, and help and send show a toast when their files are
 * absent.
 */
package com.albedex.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;

import com.albedex.bluetooth.ui.activity.ConnectionActivity;
import com.albedex.bluetooth.ui.activity.DataTestActivity;
import com.albedex.bluetooth.ui.activity.MainActivity;
import com.albedex.bluetooth.ui.activity.SettingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class MainScreenTest extends AppTest {

	private final File mManual = new File(Environment.getExternalStorageDirectory(),
			"TABViewer/TAB Viewer User's Manual v1.1.pdf");

	@Test
	public void helpOpensTheManualCopiedOnFirstStart() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Building the main screen is enough to put a non-empty manual on storage.
		assertTrue(mManual.length() > 0);

		main.findViewById(R.id.main_help_layout).performClick();
		Intent view = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("application/pdf", view.getType());
		assertEquals(mManual.getAbsolutePath(), view.getData().getPath());
	}

	@Test
	public void rowsOpenTheirScreens() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		int[] rows = { R.id.main_test_layout, R.id.main_setting_layout, R.id.main_connect_layout };
		Class<?>[] screens = { DataTestActivity.class, SettingActivity.class, ConnectionActivity.class };
		for (int i = 0; i < rows.length; i++) {
			main.findViewById(rows[i]).performClick();
			// Each getNextStartedActivity call takes the intent off the queue, so the loop checks
			// the screens in click order.
			assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void helpWithoutTheManualToasts() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The delete must succeed, which proves the manual was there before help is tapped.
		assertTrue(mManual.delete());

		main.findViewById(R.id.main_help_layout).performClick();
		assertEquals(main.getString(R.string.toast_no_help_file), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void sendWithoutExportFileToasts() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

		// Nothing in this test writes the export file, so send finds none.
		main.findViewById(R.id.main_send_layout).performClick();
		assertEquals(main.getString(R.string.send_no_file), ShadowToast.getTextOfLatestToast());
	}
}
