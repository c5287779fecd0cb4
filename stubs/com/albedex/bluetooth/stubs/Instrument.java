package com.albedex.bluetooth.stubs;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the air-flow test instrument at the other end of the RFCOMM link (a device, not
 * rebuilt). It keeps its own state and speaks the protocol of the app's SensorDevice/parser
 * classes byte by byte: a status line about twice a second (menu, test running, test stopped),
 * and replies to the start/stop/save, next id, setting and export commands from what it stored.
 * Its public methods are what a person does at it: its keys, its pages, its cover, the air it
 * measures, switching it off and on.
 */
public class Instrument {

	public static final String NAME = "6715-00042";
	public static final String MAC = "00:15:67:15:00:42";

	/** Tool codes. */
	public static final int HOOD = 1, GRID = 2, PITOT = 3, PRESSURE = 4;
	/** Mode codes. */
	public static final int SINGLE = 1, AVG = 2, PRESS = 3;
	/** Airflow unit codes; the other units are 1 or 2 (m/s ft/min, C F, kPa inHg, Pa inH2O). */
	public static final int M3H = 1, CFM = 2, LS = 3, LBSM = 4;

	private static final int AIRFLOW = 0, VELOCITY = 1, PRESSURE_VAL = 2, TEMPERATURE = 3, HUMIDITY = 4,
			ATMOS = 5, UP = 6;

	private static final int ANSWER_MS = 50;

	private static Instrument sInstance = new Instrument();

	public static synchronized Instrument get() {
		return sInstance;
	}

	static synchronized void reset() {
		sInstance.endLink();
		sInstance = new Instrument();
	}

	private boolean mOn = true;
	private boolean mTestPage = true;
	private boolean mTesting = false;
	private boolean mCoverClosed = true;
	private boolean mExporting = false;
	private int mTool = HOOD;
	private int mMode = AVG;
	/** airflow, velocity, temperature, atmos, differential pressure */
	private final int[] mUnits = { M3H, 1, 1, 1, 1 };
	private int mCurId = 1;
	/** Raw values as the protocol carries them: m3/h, 0.01 m/s, 0.001 Pa, 0.1 C, 0.1 %RH, 0.01 kPa, up. */
	private int[] mAir = { 250, 250, 12500, 215, 450, 10130, 1 };
	/** The reading the last stop held, or null. */
	private int[] mReading = null;
	/** Per tool: id to its saved cycles, each the time then the reading. */
	private final List<Map<Integer, List<int[]>>> mRecords = new ArrayList<Map<Integer, List<int[]>>>();

	private Object mLink = null;
	private OutputStream mToApp = null;

	private Instrument() {
		for (int i = 0; i < 4; i++) {
			mRecords.add(new HashMap<Integer, List<int[]>>());
		}
	}

	// ---- what a person does at the instrument

	public synchronized void measure(double airflowM3h, double velocityMs, double pressurePa,
			double temperatureC, double humidityRh, double atmosKpa, boolean up) {
		mAir = new int[] { (int) Math.round(airflowM3h), (int) Math.round(velocityMs * 100),
				(int) Math.round(pressurePa * 1000), (int) Math.round(temperatureC * 10),
				(int) Math.round(humidityRh * 10), (int) Math.round(atmosKpa * 100), up ? 1 : 0 };
	}

	public synchronized void showMenu() {
		mTestPage = false;
		mTesting = false;
	}

	public synchronized void showTestPage() {
		mTestPage = true;
	}

	public synchronized void setMode(int mode) {
		mMode = mode;
	}

	public synchronized void setCover(boolean closed) {
		mCoverClosed = closed;
	}

	/** It falls silent and ignores commands; a link stays until the app drops it. */
	public synchronized void switchOff() {
		mOn = false;
	}

	public synchronized void switchOn() {
		mOn = true;
	}

	public synchronized boolean isOn() {
		return mOn;
	}

	public synchronized void start() {
		if (mTestPage && !mTesting && mCoverClosed) {
			mTesting = true;
		}
	}

	public synchronized void stop() {
		if (mTesting) {
			mTesting = false;
			mReading = mAir.clone();
		}
	}

	/** Stores the stopped reading as the next cycle of the current id, with the time. */
	public synchronized void save() {
		if (mTestPage && !mTesting && mReading != null) {
			Calendar c = Calendar.getInstance();
			int[] record = { c.get(Calendar.YEAR) - 2000, c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH),
					c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND) };
			int[] saved = new int[record.length + mReading.length];
			System.arraycopy(record, 0, saved, 0, record.length);
			System.arraycopy(mReading, 0, saved, record.length, mReading.length);
			List<int[]> cycles = mRecords.get(mTool - 1).get(mCurId);
			if (cycles == null) {
				cycles = new ArrayList<int[]>();
				mRecords.get(mTool - 1).put(mCurId, cycles);
			}
			cycles.add(saved);
			mReading = null;
		}
	}

	public synchronized void selectId(int id) {
		if (!mTesting && id >= 1 && id <= idsInUse(mTool) + 1) {
			mCurId = id;
			mReading = null;
		}
	}

	public synchronized void setTool(int tool) {
		if (!mTesting && tool >= HOOD && tool <= PRESSURE) {
			mTool = tool;
			mReading = null;
		}
	}

	/** Sets the units by code: airflow 1..4, the others 1..2; a code it doesn't know leaves that unit. */
	public synchronized void setUnits(int airflow, int velocity, int temperature, int atmos, int pressure) {
		int[] codes = { airflow, velocity, temperature, atmos, pressure };
		for (int i = 0; i < codes.length; i++) {
			if (!mTesting && codes[i] >= 1 && codes[i] <= (i == 0 ? 4 : 2)) {
				mUnits[i] = codes[i];
			}
		}
	}

	// ---- what its display shows

	public synchronized int tool() {
		return mTool;
	}

	public synchronized int unit(int index) {
		return mUnits[index];
	}

	public synchronized int currentId() {
		return mCurId;
	}

	public synchronized boolean isTesting() {
		return mTesting;
	}

	// ---- the link

	synchronized void link(Object link, final OutputStream toApp, final InputStream fromApp) {
		endLink();
		mLink = link;
		mToApp = toApp;
		final Object me = link;
		Thread status = new Thread("instrument status") {
			@Override
			public void run() {
				while (isLinked(me)) {
					synchronized (Instrument.this) {
						if (mOn && !mExporting) {
							send(statusLine());
						}
					}
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		};
		Thread commands = new Thread("instrument commands") {
			@Override
			public void run() {
				byte[] buff = new byte[64];
				int len = 0;
				while (isLinked(me)) {
					int b;
					try {
						b = fromApp.read();
					} catch (IOException e) {
						// the app thread that wrote last has ended; the link itself is still up
						try {
							Thread.sleep(50);
						} catch (InterruptedException e1) {
							return;
						}
						continue;
					}
					if (b < 0) {
						return;
					}
					if (len == buff.length) {
						System.arraycopy(buff, 1, buff, 0, --len);
					}
					buff[len++] = (byte) b;
					if (b == '\n') {
						// it takes its time to answer, as a device over the air does
						try {
							Thread.sleep(ANSWER_MS);
						} catch (InterruptedException e) {
							return;
						}
						if (command(buff, len)) {
							len = 0;
						}
					}
				}
			}
		};
		status.setDaemon(true);
		commands.setDaemon(true);
		status.start();
		commands.start();
	}

	private synchronized boolean isLinked(Object link) {
		return mLink == link;
	}

	synchronized void unlink(Object link) {
		if (mLink == link) {
			endLink();
		}
	}

	synchronized void endLink() {
		mLink = null;
		mExporting = false;
		if (mToApp != null) {
			try {
				mToApp.close();
			} catch (IOException e) {
				// already closed
			}
			mToApp = null;
		}
	}

	private synchronized void send(byte[] line) {
		try {
			if (mToApp != null) {
				mToApp.write(line);
				mToApp.flush();
			}
		} catch (IOException e) {
			endLink();
		}
	}

	// ---- the protocol

	private static byte check(byte[] data, int from, int to) {
		int sum = 0;
		for (int i = from; i < to; i++) {
			sum += data[i] & 0xff;
		}
		return (byte) -sum;
	}

	/** header, payload, checksum over the payload, newline */
	private static byte[] frame(String header, int... payload) {
		byte[] data = new byte[header.length() + payload.length + 2];
		for (int i = 0; i < header.length(); i++) {
			data[i] = (byte) header.charAt(i);
		}
		for (int i = 0; i < payload.length; i++) {
			data[header.length() + i] = (byte) payload[i];
		}
		data[data.length - 2] = check(data, header.length(), data.length - 2);
		data[data.length - 1] = '\n';
		return data;
	}

	private int idsInUse(int tool) {
		int ids = 0;
		for (Integer id : mRecords.get(tool - 1).keySet()) {
			ids = Math.max(ids, id);
		}
		return ids;
	}

	private int cycles(int tool, int id) {
		List<int[]> cycles = mRecords.get(tool - 1).get(id);
		return cycles == null ? 0 : cycles.size();
	}

	private int reading(int[] air) {
		return mTool == HOOD ? air[AIRFLOW] : mTool == PRESSURE ? air[PRESSURE_VAL] : air[VELOCITY];
	}

	private byte[] statusLine() {
		int toolMode = mTool << 4 | mMode;
		int units1 = mUnits[0] << 4 | mUnits[1];
		int units2 = mUnits[2] << 6 | mUnits[3] << 4 | mUnits[4] << 2;
		if (!mTestPage) {
			return new byte[] { '>', 'B', 'M', (byte) toolMode, (byte) units1, (byte) units2, (byte) 0xFF, '\n' };
		}
		if (mTesting) {
			return frame(">BK", toolMode, units1, units2, mCurId, cycles(mTool, mCurId), mAir[UP] == 1 ? 0 : 1,
					mAir[AIRFLOW] >> 8, mAir[AIRFLOW], mAir[VELOCITY] >> 8, mAir[VELOCITY],
					mAir[TEMPERATURE] >> 8, mAir[TEMPERATURE], mAir[HUMIDITY] >> 8, mAir[HUMIDITY],
					mAir[ATMOS] >> 8, mAir[ATMOS], mAir[PRESSURE_VAL] >> 24, mAir[PRESSURE_VAL] >> 16,
					mAir[PRESSURE_VAL] >> 8, mAir[PRESSURE_VAL]);
		}
		boolean ready = mReading == null;
		int val = ready ? 0 : reading(mReading);
		int up = ready ? 1 : mReading[UP];
		return frame(">BT", toolMode, units1, units2, (ready ? 2 : 1) << 4 | 1, mCoverClosed ? 2 : 1,
				idsInUse(mTool), mCurId, cycles(mTool, mCurId), mAir[TEMPERATURE] >> 8, mAir[TEMPERATURE],
				mAir[HUMIDITY] >> 8, mAir[HUMIDITY], mAir[ATMOS] >> 8, mAir[ATMOS], ready ? 1 : 2, up == 1 ? 0 : 1,
				val >> 24, val >> 16, val >> 8, val);
	}

	private static boolean isFrame(byte[] buff, int len, String header, int frameLen) {
		if (len != frameLen) {
			return false;
		}
		for (int i = 0; i < header.length(); i++) {
			if (buff[i] != header.charAt(i)) {
				return false;
			}
		}
		return check(buff, header.length(), len - 2) == buff[len - 2];
	}

	/** Obeys one command line; false when the bytes are no command (yet). */
	private synchronized boolean command(byte[] b, int len) {
		if (!mOn) {
			return true;
		}
		if (isFrame(b, len, ">BC", 6)) {
			if (b[3] == 1) {
				start();
			} else if (b[3] == 2) {
				stop();
			} else if (b[3] == 3) {
				save();
			}
		} else if (isFrame(b, len, ">BI", 6)) {
			selectId(b[3]);
		} else if (isFrame(b, len, ">BD", 8)) {
			setTool(b[3]);
			setUnits(b[4] >> 4 & 0x0F, b[4] >> 2 & 3, b[4] & 3, b[5] >> 6 & 3, b[5] >> 4 & 3);
		} else if (isFrame(b, len, ">BPF", 8) && b[4] == 0x46 && b[5] == 0x46) {
			mExporting = false;
		} else if (isFrame(b, len, ">BPF", 8) && b[4] == 0 && b[5] == 0) {
			mExporting = true;
			send(new byte[] { '>', 'B', 'F', 'F', 'O', 'K', '\n' });
		} else if (isFrame(b, len, ">BPF", 8) && b[5] == 1) {
			send(frame(">BFF", mUnits[0] - 1, mUnits[4] - 1, mUnits[1] - 1, mUnits[2] - 1, mUnits[3] - 1));
		} else if (isFrame(b, len, ">BPF", 8) && b[5] == 2 && b[4] >= 0 && b[4] < 4) {
			send(frame(">BFF", idsInUse(b[4] + 1)));
		} else if (isFrame(b, len, ">BPF", 9) && b[5] == 3 && b[4] >= 0 && b[4] < 4) {
			send(frame(">BFF", cycles(b[4] + 1, b[6])));
		} else if (isFrame(b, len, ">BPF", 10) && b[5] == 4 && b[4] >= 0 && b[4] < 4) {
			int address = (b[6] & 0xff) << 8 | (b[7] & 0xff);
			int id = (address - b[4] * 2000) / 100 + 1;
			int cycle = address % 100;
			List<int[]> cycles = mRecords.get(b[4]).get(id);
			if (cycles != null && cycle < cycles.size()) {
				int[] r = cycles.get(cycle);
				int[] v = new int[r.length - 6];
				System.arraycopy(r, 6, v, 0, v.length);
				send(frame(">BFF", r[0], r[1], r[2], r[3], r[4], r[5], v[AIRFLOW], v[AIRFLOW] >> 8, 1,
						v[PRESSURE_VAL], v[PRESSURE_VAL] >> 8, v[PRESSURE_VAL] >> 16, v[PRESSURE_VAL] >> 24, 0,
						v[VELOCITY], v[VELOCITY] >> 8, v[TEMPERATURE], v[TEMPERATURE] >> 8, v[HUMIDITY],
						v[HUMIDITY] >> 8, v[ATMOS], v[ATMOS] >> 8));
			}
		} else {
			return false;
		}
		return true;
	}
}
