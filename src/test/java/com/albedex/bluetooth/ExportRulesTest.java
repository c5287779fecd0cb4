/*
 * Fills an EntitySensorDeviceExport by hand with two ids of cycles on tool 0 and one id on tool 1.
 * It then checks the per-id statistics, the bounds checks, the progress counter, and the workbook
 * XlsOperate writes from the data. record keeps the date-time and the other arguments fixed and
 * varies only the measured values.
 */
package com.albedex.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.albedex.bluetooth.SensorDevice.EntitySensorDeviceExport;
import com.albedex.bluetooth.utils.XlsOperate;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import jxl.Sheet;
import jxl.Workbook;

/** EntitySensorDeviceExport's statistics and XlsOperate's layout. */
public class ExportRulesTest {

	@Rule
	public TemporaryFolder mFolder = new TemporaryFolder();

	private final EntitySensorDeviceExport mExport = new EntitySensorDeviceExport();

	private void record(int tool, int id, int cycle, int airflow, int velocity, int pressure, int temperature) {
		mExport.setToolIdCycleData(tool, id, cycle, 26, 12, 15, 9, 30, 5, airflow, "Std", velocity, temperature,
				10130, pressure, 450);
	}

	@Before
	public void hoodWithTwoIdsAndGridWithOne() {
		mExport.clean();
		mExport.setUnitAirflow("l/s");
		mExport.setUnitVelocity("m/s");
		mExport.setUnitDiffPressure("Pa");
		mExport.setUnitTemperature("\u2103");
		mExport.setUnitAtmos("kPa");
		// Tool 0 has three ids with 2, 1 and 0 cycles, tool 1 has one id with one cycle, and tools
		// 2 and 3 are empty.
		mExport.setToolIdCount(0, 3);
		mExport.setToolIdCount(1, 1);
		mExport.setToolIdCount(2, 0);
		mExport.setToolIdCount(3, 0);
		mExport.setToolIdCycleCount(0, 0, 2);
		mExport.setToolIdCycleCount(0, 1, 1);
		mExport.setToolIdCycleCount(0, 2, 0);
		mExport.setToolIdCycleCount(1, 0, 1);
		record(0, 0, 0, 1000, 1234, 1500, 215);
		record(0, 0, 1, 2000, 2000, 2500, 0xffff);
		record(0, 1, 0, 3000, 500, 500, 200);
		record(1, 0, 0, 100, 456, 800, 210);
	}

	@Test
	public void statisticsInTheExportUnits() {
		// Export airflow is in l/s. Raw 1000 and 2000 give 278 and 556, which is divided by 3.6
		// and rounded. Their sum of 833.3 and mean of 416.7 round to 833 and 417.
		assertEquals(556, mExport.getToolIdMaxAirflow(0, 0), 0);
		assertEquals(278, mExport.getToolIdMinAirflow(0, 0), 0);
		assertEquals(417, mExport.getToolIdAvgAirflow(0, 0), 0);
		assertEquals(833, mExport.getToolIdTotalAirflow(0, 0), 0);
		// Velocity is raw/100 and pressure is raw/1000: (12.34 + 20.00)/2 = 16.17 shows as 16.2,
		// and 1.5 + 2.5 = 4.0.
		assertEquals(20.0, mExport.getToolIdMaxVelocity(0, 0), 0);
		assertEquals(12.3, mExport.getToolIdMinVelocity(0, 0), 0);
		assertEquals(16.2, mExport.getToolIdAvgVelocity(0, 0), 0);
		assertEquals(32.3, mExport.getToolIdTotalVelocity(0, 0), 0);
		assertEquals(2.5, mExport.getToolIdMaxDiffPressure(0, 0), 0);
		assertEquals(1.5, mExport.getToolIdMinDiffPressure(0, 0), 0);
		assertEquals(2.0, mExport.getToolIdAvgDiffPressure(0, 0), 0);
		assertEquals(4.0, mExport.getToolIdTotalDiffPressure(0, 0), 0);
		assertEquals("2026-12-15 09:30:05", mExport.getToolIdCycleData(0, 0, 0).getDate());
		// A raw temperature of 0xffff exports as an empty string.
		assertEquals("", mExport.getToolIdCycleData(0, 0, 1).getValTemperature());
	}

	@Test
	public void zeroCyclesAndOutOfRange() {
		// Id 2 of tool 0 has no cycles, and tool 7 and id 9 do not exist; every statistic for them
		// yields 0.
		assertEquals(0, mExport.getToolIdAvgAirflow(0, 2), 0);
		assertEquals(0, mExport.getToolIdAvgVelocity(0, 2), 0);
		assertEquals(0, mExport.getToolIdMaxDiffPressure(0, 2), 0);
		assertEquals(0, mExport.getToolIdMaxAirflow(7, 0), 0);
		assertEquals(0, mExport.getToolIdTotalVelocity(0, 9), 0);
		// Out-of-range counts return -1 and out-of-range setters return false. Tool slots run from
		// 0 to 3, and id 1 of tool 0 has only cycle 0.
		assertEquals(-1, mExport.getIdCount(4));
		assertEquals(-1, mExport.getCycleCount(0, 3));
		assertNull(mExport.getToolIdCycleData(0, 0, 2));
		assertFalse(mExport.setToolIdCycleData(0, 1, 1, 0, 0, 0, 0, 0, 0, 0, "", 0, 0, 0, 0, 0));
		assertFalse(mExport.setToolIdCycleCount(0, 3, 1));
		assertFalse(mExport.setToolIdCount(4, 1));

		mExport.clean();
		assertEquals(0, mExport.getIdCount(0));
	}

	@Test
	public void progressCountsOverAllCycles() {
		assertEquals(4, mExport.countDataTotal());
		// Each call advances the counter against the total, and calling countDataTotal again
		// restarts it at 1.
		assertEquals("1/4", mExport.countDataProgress());
		assertEquals("2/4", mExport.countDataProgress());
		mExport.countDataTotal();
		assertEquals("1/4", mExport.countDataProgress());

		// tool slots and ids never set count no cycles
		mExport.clean();
		mExport.setToolIdCount(0, 2);
		mExport.setToolIdCycleCount(0, 0, 3);
		// Only the three cycles of tool 0, id 0 count.
		assertEquals(3, mExport.countDataTotal());
	}

	@Test
	public void xlsRowsOverTwoIdsAndAChangeOfPage() throws Exception {
		String dir = mFolder.getRoot().getAbsolutePath() + "/";
		XlsOperate.createXLS(dir, "export.xls");
		// Writes tool 0 ids 0 and 1, then tool 1 id 0, which lands on the second sheet.
		XlsOperate.addData(0, 0, mExport);
		XlsOperate.addData(0, 1, mExport);
		XlsOperate.addData(1, 0, mExport);

		Workbook book = Workbook.getWorkbook(mFolder.getRoot().toPath().resolve("export.xls").toFile());
		Sheet hood = book.getSheet(0);
		// Layout from row 3 on: an id row with the 1-based id, then one row per cycle with its
		// number, date and airflow, then the max, min, average and total rows.
		String[][] hoodRows = { { "1", "", "", "" }, { "", "1", "2026-12-15 09:30:05", "278" },
				{ "", "2", "2026-12-15 09:30:05", "556" }, { "", "", "Max", "556" }, { "", "", "Min", "278" },
				{ "", "", "Avg", "417" }, { "", "", "Totle", "833" }, { "2", "", "", "" },
				{ "", "1", "2026-12-15 09:30:05", "833" }, { "", "", "Max", "833" } };
		for (int r = 0; r < hoodRows.length; r++) {
			for (int c = 0; c < 4; c++) {
				assertEquals("hood row " + (3 + r) + " col " + c, hoodRows[r][c], hood.getCell(c, 3 + r).getContents());
			}
		}
		// Column 5 holds temperature: 215 shows as 21.5, and the missing reading 0xffff shows as
		// "---".
		assertEquals("---", hood.getCell(5, 5).getContents());
		assertEquals("21.5", hood.getCell(5, 4).getContents());

		Sheet grid = book.getSheet(1);
		assertEquals("Velocity(m/s)", grid.getCell(3, 2).getContents());
		assertEquals("1", grid.getCell(0, 3).getContents());
		assertEquals("4.56", grid.getCell(3, 4).getContents());
		assertEquals("Max", grid.getCell(2, 5).getContents());
		book.close();
	}
}
