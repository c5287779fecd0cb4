/*
 * Pins the byte layout of the instrument's protocol: framing checks, status lines decoded into
 * tool, mode and unit names, annotated fields written and then read back, numbers in both byte
 * orders, and the packed bits of the setting command. Every case builds its raw frame by hand, so
 * the expected bytes also serve as worked examples of the layout.
 */
package com.albedex.bluetooth;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.albedex.bluetooth.SensorDevice.parser.AnnotationParserField;
import com.albedex.bluetooth.SensorDevice.parser.AnnotationParserPacket;
import com.albedex.bluetooth.SensorDevice.parser.ParserBase;
import com.albedex.bluetooth.SensorDevice.parser.ParserExportCycle;
import com.albedex.bluetooth.SensorDevice.parser.ParserExportData;
import com.albedex.bluetooth.SensorDevice.parser.ParserMenu;
import com.albedex.bluetooth.SensorDevice.parser.ParserSendSetting;
import com.albedex.bluetooth.SensorDevice.parser.ParserTestStart;

import org.junit.Test;

public class ParserTest {

	/**
	 * Takes ints so the cases can write 0x80 and above without casts; the cast keeps only the low
	 * eight bits.
	 */
	private static byte[] bytes(int... values) {
		byte[] data = new byte[values.length];
		for (int i = 0; i < values.length; i++) {
			data[i] = (byte) values[i];
		}
		return data;
	}

	@Test
	public void framingChecksLengthHeaderFooterAndChecksum() {
		ParserExportCycle cycle = new ParserExportCycle();
		byte[] good = bytes('>', 'B', 'F', 'F', 0x05, 0xFB, '\n');
		assertTrue(cycle.isFitProtocol(good, 7));
		// The length argument must equal the frame's own length, so passing 6 for this 7-byte
		// frame is refused.
		assertFalse(cycle.isFitProtocol(good, 6));
		assertFalse(cycle.isFitProtocol(bytes('>', 'B', 'F', 'X', 0x05, 0xFB, '\n'), 7));
		assertFalse(cycle.isFitProtocol(bytes('>', 'B', 'F', 'F', 0x05, 0xFB, '\r'), 7));
		// In the good frame 0x05 plus 0xFB is 0x100, which is zero in a byte; 0xFA leaves 0xFF, so
		// this frame is refused.
		assertFalse(cycle.isFitProtocol(bytes('>', 'B', 'F', 'F', 0x05, 0xFA, '\n'), 7));
		assertFalse(cycle.isFitProtocol(null, 7));
		assertTrue(cycle.ParseFromBytes(good, 7));
		assertEquals(5, cycle.count);
		// no checksum and a two-byte footer
		assertTrue(new ParserMenu().isFitProtocol(bytes('>', 'B', 'M', 0x12, 0x11, 0x54, 0xFF, '\n'), 8));
	}

	@Test
	public void bitRangesDecodeToKeyedValues() {
		ParserMenu menu = new ParserMenu();
		// 0x12 gives tool 1 and mode 2 in its nibbles, 0x32 gives airflow code 3 and velocity 2,
		// and 0x98 (1001 1000) gives the two-bit codes 2, 1 and 2 for temperature, atmos and
		// pressure.
		assertTrue(menu.ParseFromBytes(bytes('>', 'B', 'M', 0x12, 0x32, 0x98, 0xFF, '\n'), 8));
		assertEquals("\u98ce\u91cf\u7f69", menu.curTool);
		assertEquals("Avg", menu.mode);
		assertEquals("l/s", menu.unitAirflow);
		assertEquals("ft/min", menu.unitVelocity);
		assertEquals("\u2109", menu.unitTemperature);
		assertEquals("kPa", menu.unitAtmos);
		assertEquals("inH2O", menu.unitDiffPressure);

		// 0x74 holds tool 7 and mode 4, which match no key, so both names come back empty while
		// the parse itself still succeeds.
		assertTrue(menu.ParseFromBytes(bytes('>', 'B', 'M', 0x74, 0x11, 0x54, 0xFF, '\n'), 8));
		assertEquals("", menu.curTool);
		assertEquals("", menu.mode);
		// high nibble 15, top bit set
		assertTrue(menu.ParseFromBytes(bytes('>', 'B', 'M', 0xF2, 0x11, 0x54, 0xFF, '\n'), 8));
		assertEquals("", menu.curTool);
		// The mode still decodes here, so an unknown key spoils only its own field.
		assertEquals("Avg", menu.mode);
	}

	/** A key past 0x7F, a number kept as text and two byte fields sharing one byte. */
	@AnnotationParserPacket(header = { '>' }, len = 6)
	public static class Coded extends ParserBase {
		@AnnotationParserField(oct = 1, keys = { (byte) 0x80, 1 }, values = { "high", "low" })
		public String code = "";
		@AnnotationParserField(oct = 2)
		public String number = "";
		@AnnotationParserField(oct = 3, bitStart = 1, bitEnd = 4)
		public byte first = 0;
		@AnnotationParserField(oct = 3, bitStart = 5, bitEnd = 8)
		public byte second = 0;
	}

	@Test
	public void fieldsReadBackAsTheyWereWritten() {
		Coded sent = new Coded();
		sent.code = "high";
		sent.number = "7";
		sent.first = 3;
		sent.second = 5;
		// The expected bytes are 0x80 from the key of "high", 7 as one byte, second in the high
		// nibble and first in the low (0x35), then 0x44, the negation of 0x80+0x07+0x35=0xBC.
		byte[] data = sent.ParseToBytes();
		assertArrayEquals(bytes('>', 0x80, 0x07, 0x35, 0x44, '\n'), data);

		Coded read = new Coded();
		assertTrue(read.isFitProtocol(data, 6) && read.ParseFromBytes(data, 6));
		assertEquals("high", read.code);
		assertEquals("7", read.number);
		assertEquals(3, read.first);
		assertEquals(5, read.second);
	}

	@Test
	public void numbersDecodeInTheirByteOrder() {
		// Only ParseFromBytes runs, so these zeroed buffers need no header or checksum; the 25
		// bytes carry airflow big-endian at 9..10 and pressure at 19..22.
		byte[] start = new byte[25];
		start[9] = 0x12;
		start[10] = 0x34;
		start[19] = 0x12;
		start[20] = 0x34;
		start[21] = 0x56;
		start[22] = 0x78;
		ParserTestStart test = new ParserTestStart();
		assertTrue(test.ParseFromBytes(start, 25));
		assertEquals(0x1234, test.valAirflow);
		assertEquals(0x12345678, test.valDiffPressure);

		// The exported record is little-endian: the airflow low byte sits at 10 and the pressure's
		// lowest byte at 13; byte 12 set to 1 gives "Act".
		byte[] record = new byte[28];
		record[10] = 0x34;
		record[11] = 0x12;
		record[13] = 0x78;
		record[14] = 0x56;
		record[15] = 0x34;
		record[16] = 0x12;
		record[12] = 1;
		ParserExportData data = new ParserExportData();
		assertTrue(data.ParseFromBytes(record, 28));
		assertEquals(0x1234, data.valAirflow);
		assertEquals(0x12345678, data.valDiffPressure);
		assertEquals("Act", data.std1);
	}

	@Test
	public void settingPacksUnitBitsAndChecksum() {
		ParserSendSetting setting = new ParserSendSetting();
		setting.curTool = "\u76ae\u6258\u7ba1";
		setting.unitAirflow = "CFM";
		setting.unitVelocity = "ft/min";
		setting.unitTemperature = "\u2109";
		setting.unitAtmos = "inHg";
		setting.unitDiffPressure = "Pa";
		// 0x2A packs airflow 2 (CFM) in its high nibble, then velocity 2 and temperature 2 in
		// two-bit fields; 0x90 holds atmos 2 and pressure 1 in its top four bits; 0x43 is the
		// negation of 0x03+0x2A+0x90=0xBD.
		assertArrayEquals(bytes('>', 'B', 'D', 0x03, 0x2A, 0x90, 0x43, '\n'), setting.ParseToBytes());
	}
}
