/*
 * Tests export and send from the main screen end to end. Cycles are saved on the Instrument before
 * connecting, and the export button pulls them over the link into an xls file under external
 * storage. The app then offers that file to a viewer. A silent instrument must make the export
 * fail, and send must wrap the file in a chooser.
 */
package com.albedex.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.albedex.bluetooth.stubs.Instrument;
import com.albedex.bluetooth.stubs.Phone;
import com.albedex.bluetooth.ui.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import jxl.Sheet;
import jxl.Workbook;

public class ExportTest extends AppTest {

	private final File mExport = new File(Environment.getExternalStorageDirectory(),
			"TABViewer/TABViewer-ExportFile.xls");

	/**
	 * Stores one cycle: set a reading, start and stop a test, then save it under the instrument's
	 * current id.
	 */
	private static void saveCycle(double airflow) {
		Instrument.get().measure(airflow, 3, 20, 21.5, 45, 101.3, true);
		Instrument.get().start();
		Instrument.get().stop();
		Instrument.get().save();
	}

	private static MainActivity connectedMainScreen() {
		ConnectionTest.connect();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Phone.waitUntil(() -> false, 700);
		return main;
	}

	@Test
	public void exportWritesTheStoredRecordsAndOpensTheFile() throws Exception {
		saveCycle(1000);
		saveCycle(2000);
		Instrument.get().selectId(2);
		saveCycle(3000);
		// Units switch to l/s before connecting, so the sheet shows 1000 and 2000 as 278 and 556,
		// as in ExportRulesTest.
		Instrument.get().setUnits(Instrument.LS, 0, 0, 0, 0);
		MainActivity main = connectedMainScreen();

		main.findViewById(R.id.main_export_layout).performClick();
		Phone.waitUntil(() -> false, 100);
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		// The write may take up to 20 s. The viewer intent follows after a further second of
		// main-looper time.
		assertTrue(Phone.waitUntil(() -> ShadowToast.showedToast(main.getString(R.string.write_success)), 20000));
		assertTrue(ShadowToast.showedToast(main.getString(R.string.export_success)));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Intent view = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// The viewer is pointed at the file that was just written.
		assertEquals(mExport.getAbsolutePath(), view.getData().getPath());

		Workbook book = Workbook.getWorkbook(mExport);
		assertEquals(4, book.getNumberOfSheets());
		Sheet hood = book.getSheet(0);
		assertEquals("Airflow(l/s)", hood.getCell(3, 2).getContents());
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		String[][] rows = {
				{ "1", "", "", "" }, { "", "1", today, "278" }, { "", "2", today, "556" },
				{ "", "", "Max", "556" }, { "", "", "Min", "278" }, { "", "", "Avg", "417" }, { "", "", "Totle", "833" },
				{ "2", "", "", "" }, { "", "1", today, "833" }, { "", "", "Max", "833" } };
		for (int r = 0; r < rows.length; r++) {
			for (int c = 0; c < 4; c++) {
				String cell = hood.getCell(c, 3 + r).getContents();
				// startsWith is used because the cycle rows hold the full save time, of which only
				// today's date is predictable.
				assertTrue("row " + (3 + r) + " col " + c + ": " + cell, cell.startsWith(rows[r][c]));
			}
		}
		book.close();
	}

	@Test
	public void exportWithoutRepliesFailsAfterFiveSeconds() {
		MainActivity main = connectedMainScreen();
		Instrument.get().switchOff();

		main.findViewById(R.id.main_export_layout).performClick();
		// Six seconds without replies pass the five-second limit, after which the export must
		// report failure.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(6));
		assertTrue(Phone.waitUntil(() -> ShadowToast.showedToast(main.getString(R.string.export_failed)), 3000));
	}

	@Test
	public void sendOffersTheExportFile() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// An empty export file is enough for send to offer it.
		new FileOutputStream(mExport).close();

		main.findViewById(R.id.main_send_layout).performClick();
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(mExport.getAbsolutePath(), send.<android.net.Uri>getParcelableExtra(Intent.EXTRA_STREAM).getPath());
	}
}
