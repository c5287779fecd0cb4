/*
 * Shows live airflow readings from a connected sensor device on a pointer dial and in text fields,
 * and offers start/stop, save and next-ID buttons that send Bluetooth commands. The connection and
 * test-state callbacks post CONNECTED_DEVICE, DISCONNECT_DEVICE or TEST_DATA messages to mHandler,
 * while doDeviceConnected, doDeviceDisconnect and doDataTesting refresh the buttons through
 * checkButtonStatus and the readings through changeData. bitMapType is the shared dial state:
 * drawMeterView turns its bits into a bitmap, range and start angle, and it is changed by unit
 * changes, range overflow and horizontal flings. initView must run before any of this, because
 * most methods use the views, toasts and animationDrawable it sets.
 */
package com.albedex.bluetooth.meterClock;

import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.albedex.bluetooth.R;
import com.albedex.bluetooth.SensorDevice.EntitySensorDevice;
import com.albedex.bluetooth.data.DeviceData;
import com.albedex.bluetooth.ui.activity.BaseActivity;
import com.albedex.bluetooth.ui.dialog.ImoChooseDialog;

import java.util.HashMap;

public class DataTestMeterActivity extends BaseActivity implements Runnable {

	// debug
	private static final String TAG = "DataTestMeterActivity";
	private static final boolean LOG = true;

	/**
	 * Last airflow value shown by changeData; onFling checks it before switching to the small
	 * range.
	 */
	private float currentReadData = 0;
	private Handler mHandler = new BluetoothHandler();
	/**
	 * Null whenever no device is connected. It is set in onResume and doDeviceConnected and
	 * cleared by the connecting, disconnect and Bluetooth-state callbacks; every click handler
	 * returns early while it is null.
	 */
	private EntitySensorDevice mDevice = null;

	private GestureDetector mGestureDetector;

	private ImoChooseDialog mTestNumberDialog = null;
	/**
	 * ID list read from the device when the next-ID dialog opens; sendNextIdCommand indexes into
	 * it with the chosen position.
	 */
	private byte[] mTestNumList = null;
	private int testNum = 0;

	// 开始/停止
	private FrameLayout mStartView = null;
	private TextView mStartBtn = null;
	/**
	 * True for one second after a start/stop click. While it is set, checkButtonStatus keeps the
	 * text the click chose instead of the device's reported state.
	 */
	private boolean isStartBtnSync = false;
	private static final int STOP_START_BTN_SYNC = 10;

	private TextView txt_MeterNumber = null;
	private TextView txt_MeterCycle = null;
	private TextView txt_MeterMode = null;
	private TextView txt_MeterAirflow = null;
	private TextView unit_MeterAirflow = null;
	private ImageView img_MeterAirflow = null;
	private AnimationDrawable animationDrawable = null;

	private Button mSaveBtn = null;

	private Button mNextBtn = null;
	private LinearLayout mChangeView = null;

	private MeterView meterView = null;
	private Toast mAvgToast = null;
	private Toast mMenuToast = null;
	private Toast mCoverToast = null;
	/**
	 * Flow arrow state: -1 means no animation, 0 means the up animation runs and 1 means the down
	 * animation runs. changeData restarts the animation only when this differs from the new
	 * direction.
	 */
	private int mFlowStatus = -1;

	/**
	 * Ends the start/stop sync window by clearing the flag and closing the progress dialog that
	 * the click opened.
	 */
	private Handler mTimerHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case STOP_START_BTN_SYNC:
				isStartBtnSync = false;
				closeProgressDialog();
				break;
			default:
				break;
			}
		}
	};

	public int getBitMapType() {
		return bitMapType;
	}

	public void setBitMapType(int bitMapType) {
		this.bitMapType = bitMapType;
	}

	/** bit 0: 0=正向表盘|1=正负表盘 | bit 1: 0=大量程|1=小量程| bit 2-3: 0=m3/h|1=l/s|2=CFM|3=lbs/m */
	public int bitMapType = 0x00000000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (LOG) {
			Log.d(TAG, "onCreate Enter|");
		}

		// The layout must be set before initView, because initView looks up every view by id.
		setContentView(R.layout.data_test_meter_layout);

		mGestureDetector = new GestureDetector(this, new MyOnGestureListener());
		initView();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (LOG) {
			Log.d(TAG, "onResume Enter|");
		}
		// The device is fetched again on each resume, since it may have connected or dropped while
		// the activity was hidden.
		mDevice = deviceIsConnected();

		if (null == mDevice) {
			mFlowStatus = -1;
			animationDrawable.stop();
			img_MeterAirflow.setImageResource(R.drawable.hood_flows_null);
			img_MeterAirflow.setVisibility(View.VISIBLE);
			showNormalToast(R.string.bluetooth_disconnect);
		} else {
			// Only one warning is chosen: being off the test page takes precedence over a mode
			// other than "Avg". In both cases the flow arrow is hidden and its animation stopped.
			if (!mDevice.isOnTestPage()) {
				mFlowStatus = -1;
				img_MeterAirflow.setVisibility(View.INVISIBLE);
				animationDrawable.stop();
				mMenuToast.show();
			} else if (!"Avg".equals(mDevice
					.getMode())) {
				mFlowStatus = -1;
				img_MeterAirflow.setVisibility(View.INVISIBLE);
				animationDrawable.stop();
				mAvgToast.show();
			}
		}

	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onStop() {
		super.onStop();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (LOG) {
			Log.d(TAG, "onDestroy Enter| ");
		}
		// Stops the arrow animation and dismisses the dialog if it is still open, so neither
		// outlives the activity.
		animationDrawable.stop();
		mFlowStatus = -1;
		if (mTestNumberDialog != null && mTestNumberDialog.isShowing()) {
			mTestNumberDialog.dismiss();
		}
		mTestNumberDialog = null;
	}

	private void pauseThread() {

	}

	/**
	 * initialize local variables, and initialize ui
	 */
	private void initView() {
		// Creates the dialog, binds views and listeners, picks dial type 0, builds the toasts,
		// then resets the buttons and the readings. The last two steps need animationDrawable, so
		// they come after it is set.
		mTestNumberDialog = new ImoChooseDialog(this, R.style.dialog_style);

		// 表单文本数据显示
		txt_MeterNumber = (TextView) findViewById(R.id.test_meter_number_text);
		txt_MeterCycle = (TextView) findViewById(R.id.test_meter_cycle_text);
		txt_MeterMode = (TextView) findViewById(R.id.test_meter_mode_text);
		txt_MeterAirflow = (TextView) findViewById(R.id.test_meter_airflow_mer);
		unit_MeterAirflow = (TextView) findViewById(R.id.test_meter_airflow_unit);
		img_MeterAirflow = (ImageView) findViewById(R.id.meter_flows_image);

		// 按钮显示
		mSaveBtn = (Button) findViewById(R.id.meter_save_btn);
		mNextBtn = (Button) findViewById(R.id.meter_next_btn);
		mStartView = (FrameLayout) findViewById(R.id.test_meter_start_view);
		mStartBtn = (TextView) findViewById(R.id.meter_start_btn);
		// The click sends stop or start depending on the device's current test state and relabels
		// the button at once. A progress dialog and the sync flag then hold that label until the
		// timer message arrives.
		mStartView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (mDevice == null) {
					return;
				}
				if (mDevice.isStartTest()) {
					mStartBtn.setText(R.string.button_start_text);
					DeviceData.getBluetooth().commandStop();
				} else {
					mStartBtn.setText(R.string.button_stop_text);
					DeviceData.getBluetooth().commandStart();
				}
				showProgressDialog(R.string.setting_content_send);
				isStartBtnSync = true;
				// The message comes from mHandler's pool, but sendMessageDelayed sets its target
				// to mTimerHandler, so STOP_START_BTN_SYNC arrives there after 1 s.
				Message msg = mHandler.obtainMessage(STOP_START_BTN_SYNC);
				mTimerHandler.sendMessageDelayed(msg, 1000);
			}
		});

		mSaveBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mDevice == null) {
					return;
				}
				DeviceData.getBluetooth().commandSave();
			}
		});

		mNextBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mDevice == null) {
					return;
				}
				// The dialog is shown first and its list filled afterwards. Each ID is zero-padded
				// to two digits to match getCurid; for example, 7 becomes "07". position stays -1
				// when nothing matches.
				mTestNumberDialog.show();
				mTestNumList = mDevice.getNextIdList();
				int position = -1;
				for (int i = 0; i < mTestNumList.length; i++) {
					String str = String.valueOf(mTestNumList[i]);
					if (mTestNumList[i] < 10) {
						str = "0" + str;
					}
					if (mDevice.getCurid().equals(str)) {
						position = i;
						break;
					}
				}
				mTestNumberDialog.setListData(mTestNumList, position);
			}
		});

		mChangeView = (LinearLayout) findViewById(R.id.meter_button_change_layout);
		mChangeView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (LOG) {
					Log.d(TAG, "mChangeView onClick|");
				}
				// The meter's flag is cleared before finishing so that the loop in run stops.
				meterView.setFlag(false);
				finish();
			}
		});

		// 自定义指针仪表
		meterView = (MeterView) findViewById(R.id.meter_view);
		// Type 0 means a full 4500 range with a 0-degree start.
		bitMapType = 0;
		drawMeterView(bitMapType);
		// Returns true for every event so the gesture detector receives the whole down/move/up
		// sequence it needs to report a fling.
		meterView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Log
						.i(TAG, "onTouch Enter| getAction = "
								+ getActionName(event.getAction()));
				mGestureDetector.onTouchEvent(event);
				return true;
			}
		});

		mAvgToast = Toast.makeText(DataTestMeterActivity.this,
				getString(R.string.toast_no_avg_mode), Toast.LENGTH_SHORT);
		mMenuToast = Toast.makeText(DataTestMeterActivity.this,
				getString(R.string.toast_menu_page), Toast.LENGTH_SHORT);
		mCoverToast = Toast.makeText(DataTestMeterActivity.this,
				getString(R.string.toast_conver_close), Toast.LENGTH_SHORT);
		// The cast requires the image's drawable from the layout to be an AnimationDrawable.
		// setOneShot(false) makes it loop.
		animationDrawable = (AnimationDrawable) img_MeterAirflow.getDrawable();
		animationDrawable.setOneShot(false);
		// init button status
		checkButtonStatus();

		// init data
		cleanStatusData();
	}

	// test number dialog callback
	@Override
	public void sendNextIdCommand(int position) {
		// The command is sent only while the dialog is open, so a callback that arrives after
		// dismissal does nothing.
		super.sendNextIdCommand(position);

		if (mTestNumberDialog != null && mTestNumberDialog.isShowing()) {
			mTestNumberDialog.dismiss();
			if (mDevice != null) {
				// position indexes the list fetched when the dialog was opened.
				DeviceData.getBluetooth().commandNextId(mTestNumList[position]);
			}
		}
	}

	// 绑定图片
	private final HashMap<Integer, Integer> meterHash = new HashMap<Integer, Integer>() {
		{
			put(0, R.drawable.c_0_4500);
			put(1, R.drawable.c_1_4500_0);
			put(2, R.drawable.c_2_450);
			put(3, R.drawable.c_3_450_0);
			put(4, R.drawable.c_4_1200);
			put(5, R.drawable.c_5_1200_0);
			put(6, R.drawable.c_6_120);
			put(7, R.drawable.c_7_120_0);
			put(8, R.drawable.c_8_2500);
			put(9, R.drawable.c_9_2500_0);
			put(10, R.drawable.c_10_250);
			put(11, R.drawable.c_11_250_0);
			put(12, R.drawable.c_12_200);
			put(13, R.drawable.c_13_200_0);
		}
	};

	/**
	 * Full-scale values for unit codes 0 to 3 (bits 2-3). For codes 0 to 2, the small range
	 * divides these by ten.
	 */
	private final float type_0_range = 4500;
	private final float type_1_range = 1200;
	private final float type_2_range = 2500;
	private final float type_3_range = 200;

	// 绘制仪表图表
	private void drawMeterView(Integer picID) {

		// Bits 2-3 pick the unit and its full range, bit 1 picks a tenth of that range, and bit 0
		// picks a 0 or 90 degree dial start. For example, 6 (0b0110) gives unit 1, max 1200 / 10 =
		// 120, start 0, and meterHash maps 6 to the 120 dial.
		switch ((picID & 0x0c) >> 2) {
		case 0x00:
			if ((picID & 0x01) == 0) {
				meterView.setDialDegrees(0);
				meterView.setDesDegree(0);
			} else {
				meterView.setDialDegrees(90);
				meterView.setDesDegree(90);
			}
			if ((picID & 0x02) >> 1 == 0) {
				meterView.setMaxNum(type_0_range);
			} else {
				meterView.setMaxNum(type_0_range / 10);
			}

			break;
		case 0x01:
			if ((picID & 0x01) == 0) {
				meterView.setDialDegrees(0);
				meterView.setDesDegree(0);
			} else {
				meterView.setDialDegrees(90);
				meterView.setDesDegree(90);
			}
			if ((picID & 0x02) >> 1 == 0) {
				meterView.setMaxNum(type_1_range);
			} else {
				meterView.setMaxNum(type_1_range / 10);
			}

			break;
		case 0x02:

			if ((picID & 0x01) == 0) {
				meterView.setDialDegrees(0);
				meterView.setDesDegree(0);
			} else {
				meterView.setDialDegrees(90);
				meterView.setDesDegree(90);
			}
			if ((picID & 0x02) >> 1 == 0) {
				meterView.setMaxNum(type_2_range);
			} else {
				meterView.setMaxNum(type_2_range / 10);
			}

			break;
		case 0x03:

			if ((picID & 0x01) == 0) {
				meterView.setDialDegrees(0);
				meterView.setDesDegree(0);
			} else {
				meterView.setDialDegrees(90);
				meterView.setDesDegree(90);
			}
			if ((picID & 0x02) >> 1 == 0) {
				meterView.setMaxNum(type_3_range);
			} else {
				meterView.setMaxNum(type_3_range);
			}

			break;
		default:
			break;
		}
		// The minimum is 0 for every dial type, including the 90-degree ones.
		meterView.setMinNum(0);
		// meterHash has keys 0..13 only, so bitMapType must stay within that range before this
		// lookup.
		meterView.setDialBmpId(meterHash.get(picID));

		// Every dial type uses the same pointer image.
		meterView.setPointerBmpId(R.drawable.point);
	}

	/**
	 * Bit 0 chooses how the value is applied: changeDialDegrees for 0-degree dials,
	 * changeDialDegreesMid for 90-degree dials.
	 */
	public void setClockValue(float num) {
		if ((bitMapType & 0x0001) == 0) {
			meterView.changeDialDegrees(num);
		} else {
			meterView.changeDialDegreesMid(num);
		}
	}

	/**
	 * 窗口聚焦
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if (hasFocus) {

			if (LOG) {
				Log.e("onWindowFocusChanged", "onWindowFocusChanged");
			}
		}
	}

	/**
	 * 监听退出键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 返回键
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back clears the meter flag before finishing. The method returns false for every key,
			// including back.
			meterView.setFlag(false);
			finish();
		}
		return false;

	}

	@Override
	public void run() {

		// Runs until the meter's flag is cleared. The angle climbs by 1 while at or below 180, so
		// from 178 it goes 179, 180, 181, then alternates between 180 and 181.
		while (meterView.isFlag()) {
			pauseThread();

			if (meterView.getDialDegrees() <= 180) {
				if (LOG) {
					Log.e("run", meterView.getDialDegrees() + "");
				}
				meterView.setDialDegrees(meterView.getDialDegrees() + 1);

				meterView.drawMeter();
			} else {
				if (LOG) {
					Log.e("run", meterView.getDialDegrees() + "");
				}
				meterView.setDialDegrees(meterView.getDialDegrees() - 1);

				meterView.drawMeter();
			}

		}
	}

	/*
	 * get event name
	 */
	private String getActionName(int action) {
		// Used only for logging, and returns an empty string for actions other than down, move and
		// up.
		String name = "";
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			name = "ACTION_DOWN";
			break;
		case MotionEvent.ACTION_MOVE:
			name = "ACTION_MOVE";
			break;
		case MotionEvent.ACTION_UP:
			name = "ACTION_UP";
			break;
		default:
			break;
		}
		return name;
	}

	/**
	 * Only onFling acts; every other callback returns false or does nothing.
	 */
	class MyOnGestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {

		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			return false;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {

			// A left fling needs more than 100 px of travel and more than 200 px/s, and it toggles
			// bit 1 (full or small range). Unit code 3 is skipped. The switch is refused when the
			// reading would not fit: with unit 1 (1200) and a reading of 150, 150 > 120, so
			// out_of_range is shown.
			if (e1.getX() - e2.getX() > 100 && Math.abs(velocityX) > 200) {
				if ((bitMapType & 0x0c) != 0x0c) {
					float tempMax = 0;
					switch ((bitMapType & 0x0c) >> 2) {
					case 0:
						tempMax = type_0_range;
						break;
					case 1:
						tempMax = type_1_range;
						break;
					case 2:
						tempMax = type_2_range;
						break;
					case 3:
						tempMax = 2000;
						break;
					default:
						break;
					}

					if (Math.abs(currentReadData) > tempMax / 10) {

						showNormalToast(R.string.out_of_range);
					} else {
						bitMapType = bitMapType ^ 0x0002;
						Log.i(TAG, "left" + bitMapType);

						// After the dial is redrawn, the meter's flag is cleared and initSite is
						// called, the same steps used at every dial change.
						drawMeterView(bitMapType);
						meterView.setFlag(false);
						meterView.initSite();
					}
				}
			} else if (e2.getX() - e1.getX() > 100 && Math.abs(velocityX) > 200) {
				// A right fling with the same thresholds toggles bit 0, switching between the
				// 0-degree and 90-degree dial.
				bitMapType = bitMapType ^ 0x0001;
				Log.i(TAG, "right" + bitMapType);

				drawMeterView(bitMapType);
				meterView.setFlag(false);
				meterView.initSite();
			}
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {

		}

		@Override
		public boolean onDown(MotionEvent e) {
			return false;
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			return false;
		}

		@Override
		public boolean onDoubleTapEvent(MotionEvent e) {
			return false;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			return false;
		}

	}

	@Override
	public void handleBTStateChange(boolean isOff) {
		super.handleBTStateChange(isOff);
		if (LOG) {
			Log.d(TAG, "handleBTStateChange Enter| isOff = " + isOff);
		}
		// Only drops the device reference; the buttons and readings are not refreshed here.
		mDevice = null;
	}

	@Override
	public void onDisconnect() {
		super.onDisconnect();
		if (LOG) {
			Log.d(TAG, "onDisconnect Enter|");
		}
		// The work is handed to mHandler as a message rather than done on the views here.
		Message msg = mHandler.obtainMessage(DISCONNECT_DEVICE);
		mHandler.sendMessage(msg);
	}

	@Override
	public void onConnecting() {
		super.onConnecting();
		if (LOG) {
			Log.d(TAG, "onConnecting Enter|");
		}
		this.mDevice = null;
	}

	@Override
	public void onConnected() {
		super.onConnected();
		if (LOG) {
			Log.d(TAG, "onConnected Enter|");
		}
		Message msg = mHandler.obtainMessage(CONNECTED_DEVICE);
		mHandler.sendMessage(msg);
	}

	@Override
	public void onStartTest() {
		super.onStartTest();
		if (LOG) {
			Log.d(TAG, "onStartTest Enter|");
		}
		// Start, stop, test-page and menu-page events all post the same TEST_DATA message.
		Message msg = mHandler.obtainMessage(TEST_DATA);
		mHandler.sendMessage(msg);
	}

	@Override
	public void onStopTest() {
		super.onStopTest();
		if (LOG) {
			Log.d(TAG, "onStopTest Enter|");
		}
		Message msg = mHandler.obtainMessage(TEST_DATA);
		mHandler.sendMessage(msg);
	}

	@Override
	public void onPageTest() {
		super.onPageTest();
		if (LOG) {
			Log.d(TAG, "onPageTest Enter|");
		}
		Message msg = mHandler.obtainMessage(TEST_DATA);
		mHandler.sendMessage(msg);
	}

	@Override
	public void onPageMenu() {
		super.onPageMenu();
		if (LOG) {
			Log.d(TAG, "onPageMenu Enter|");
		}
		Message msg = mHandler.obtainMessage(TEST_DATA);
		mHandler.sendMessage(msg);
	}

	@Override
	public void doDeviceDisconnect() {
		super.doDeviceDisconnect();
		if (LOG) {
			Log.d(TAG, "deviceDisconnect Enter|");
		}
		this.mDevice = null;
		// Greys out the buttons and blanks the readings once the device reference is gone.
		checkButtonStatus();
		cleanStatusData();
	}

	@Override
	public void doDeviceConnected() {
		super.doDeviceConnected();
		if (LOG) {
			Log.d(TAG, "deviceDisconnect Enter|");
		}
		// Reads the device again before checkButtonStatus, so the buttons reflect its current
		// permissions.
		this.mDevice = deviceIsConnected();
		checkButtonStatus();
	}

	@Override
	public void doDataTesting() {
		super.doDataTesting();
		if (LOG) {
			Log.d(TAG, "doDataTesting Enter|");
		}
		checkButtonStatus();
		// Buttons are refreshed before the data, so changeData sees the device that
		// checkButtonStatus used.
		changeData();
	}

	/**
	 * With no device, this only clears the display. Otherwise it shows at most one warning toast,
	 * updates the text fields and, for the matching tool, the dial and flow arrow.
	 */
	private void changeData() {
		if (mDevice == null) {
			cleanStatusData();
		} else {
			if (!mDevice.isOnTestPage()) {
				mCoverToast.cancel();
				mAvgToast.cancel();
				if (isRunningForeground(this)) {
					mMenuToast.show();
				}
			} else if (!"Avg".equals(mDevice.getMode())) {
				mCoverToast.cancel();
				if (isRunningForeground(this)) {
					mAvgToast.show();
				}
			} else if (!mDevice.isCoverClose()) {
				if (isRunningForeground(this)) {
					mCoverToast.show();
				}
				mFlowStatus = -1;
				img_MeterAirflow.setVisibility(View.INVISIBLE);
				animationDrawable.stop();
			}

			// Each warning is cancelled once its own condition no longer holds, whichever branch
			// ran above.
			if (mDevice.isOnTestPage()) {
				mMenuToast.cancel();
			}

			if ("Avg".equals(mDevice.getMode())) {
				mAvgToast.cancel();
			}

			if (mDevice.isCoverClose()) {
				mCoverToast.cancel();
			}

			txt_MeterNumber.setText(mDevice.getCurid());
			txt_MeterCycle.setText(mDevice.getCycle());
			txt_MeterMode.setText(mDevice.getMode());

			// Only this tool name drives the dial. Any other tool clears the display and finishes
			// the activity.
			if ("\u98ce\u91cf\u7f69".equals(mDevice.getCurTool())) {
				if (mDevice.getUnitAirflow().equals(
						"m3/h")) {
					// The unit string sets bits 2-3 and keeps the low bits. For example, 3 with
					// "CFM" gives (3 & 3) + 8 = 11. For "lbs/m" only bit 0 is kept, so 3 gives 1 +
					// 12 = 13, a full-range dial.
					if (bitMapType >> 2 != 0) {
						bitMapType = (bitMapType & 0x0003) + 0;
						drawMeterView(bitMapType);
						meterView.setFlag(false);
						meterView.initSite();
					}
				} else if (mDevice.getUnitAirflow().equals(
						"l/s")) {
					if (bitMapType >> 2 != 1) {
						bitMapType = (bitMapType & 0x0003) + 4;
						drawMeterView(bitMapType);
						meterView.setFlag(false);
						meterView.initSite();
					}
				} else if (mDevice.getUnitAirflow().equals(
						"CFM")) {
					if (bitMapType >> 2 != 2) {
						bitMapType = (bitMapType & 0x0003) + 8;
						drawMeterView(bitMapType);
						meterView.setFlag(false);
						meterView.initSite();
					}
				} else if (mDevice.getUnitAirflow().equals(
						"lbs/m")) {
					if (bitMapType >> 2 != 3) {
						bitMapType = (bitMapType & 0x0001) + 12;
						drawMeterView(bitMapType);
						meterView.setFlag(false);
						meterView.initSite();
					}
				}

				long readNumData = 0;
				
				try
				{
					// Parsed as a whole number. A string such as "12.5" throws and leaves
					// readNumData at 0.
					readNumData = Long.valueOf(mDevice.getValAirflow(true));
				}catch(NumberFormatException exception)
				{
					 
				}

				
				int status = 1;
				
				// When the device shows a sign, the arrow animates while a test runs and shows a
				// still frame otherwise. When it shows no sign, the arrow is hidden.
				if (mDevice.isShowSign()) {
					if (mDevice.isStartTest()) {
						img_MeterAirflow.setVisibility(View.VISIBLE);
						if (!mDevice.isSignAirflowUp()) {
							status = 0;
							img_MeterAirflow
									.setImageResource(R.drawable.animation_list_up);
						} else {
							status = 1;
							img_MeterAirflow
									.setImageResource(R.drawable.animation_list_down);
						}
						// setImageResource replaced the drawable, so the new AnimationDrawable is
						// fetched and started, but only when the direction changed. Repeated
						// updates in the same direction leave it running.
						if (mFlowStatus != status) {
							animationDrawable.stop();
							animationDrawable = (AnimationDrawable) img_MeterAirflow
									.getDrawable();
							animationDrawable.setOneShot(false);
							animationDrawable.start();
							mFlowStatus = status;
						}
					} else {
						// The next start then sets its animation and starts it again.
						mFlowStatus = -1;
						img_MeterAirflow.setVisibility(View.VISIBLE);
						animationDrawable.stop();
						img_MeterAirflow
								.setImageResource(mDevice.isSignAirflowUp() ? R.drawable.hood_flows_down_06
										: R.drawable.hood_flows_up_06);
					}
					// The value is made negative only on a 90-degree dial (bit 0 = 1) when the
					// sign is not up. A 0-degree dial keeps it positive.
					if (!mDevice.isSignAirflowUp() && (bitMapType & 0x0001) == 1) {
						readNumData = -1 * readNumData;
					}
				} else {
					mFlowStatus = -1;
					img_MeterAirflow.setVisibility(View.INVISIBLE);
					animationDrawable.stop();
				}
				
				

				

				// On a full-range dial, the value is set directly. On a small range, a value above
				// a tenth of full scale first switches back to full range: unit 0 with 500 > 450
				// toggles bit 1, giving the 4500 dial.
				if ((bitMapType & 0x0002) >> 1 == 0) {
					setClockValue(readNumData);
				} else {
					float tempMax = 0;
					switch ((bitMapType & 0x0c) >> 2) {
					case 0:
						tempMax = type_0_range;
						break;
					case 1:
						tempMax = type_1_range;
						break;
					case 2:
						tempMax = type_2_range;
						break;
					case 3:
						tempMax = 2000;
						break;
					default:
						break;
					}

					if (Math.abs(readNumData) > tempMax / 10) {
						changeClockMetre();
					}
					setClockValue(readNumData);
				}
				// Stored for onFling's range check.
				currentReadData = readNumData;

				txt_MeterAirflow.setText(mDevice.getValAirflow(true));
				unit_MeterAirflow.setText(mDevice.getUnitAirflow());
			} else {
				cleanStatusData();
				
				finish();
			}
		}
	}

	private void changeClockMetre() {
		// Toggles bit 1 (range) unless the unit code is 3, which changeData keeps on a single
		// range.
		if ((bitMapType & 0x000c) != 0x0c) {
			bitMapType = bitMapType ^ 0x0002;
			drawMeterView(bitMapType);
			meterView.setFlag(false);
			meterView.initSite();
		}
	}

	/**
	 * Closes any progress dialog, stops and hides the arrow, blanks every text field and returns
	 * the pointer to 0.
	 */
	private void cleanStatusData() {
		closeProgressDialog();
		mFlowStatus = -1;
		img_MeterAirflow.setVisibility(View.INVISIBLE);
		animationDrawable.stop();
		txt_MeterAirflow.setText("");
		unit_MeterAirflow.setText("");
		txt_MeterNumber.setText("");
		txt_MeterCycle.setText("");
		txt_MeterMode.setText("");
		setClockValue(0);
	}

	// update start/save/next button status
	private void checkButtonStatus() {
		// With no device, or when the device greys out its controls, all three buttons become grey
		// and unclickable. Otherwise each button turns blue and clickable only when the device
		// allows its action.
		if (mDevice == null || mDevice.isGrayOutFont()) {
			closeProgressDialog();
			mStartBtn.setBackgroundColor(Color.rgb(66, 78, 84));
			mStartBtn.setText(R.string.button_start_text);
			mSaveBtn.setBackgroundColor(Color.rgb(66, 78, 84));
			mNextBtn.setBackgroundColor(Color.rgb(66, 78, 84));
			mStartView.setClickable(false);
			mSaveBtn.setClickable(false);
			mNextBtn.setClickable(false);
		} else {
			// The label follows the device only outside the one-second sync window.
			if (!isStartBtnSync) {
				if (mDevice.isStartTest()) {
					mStartBtn.setText(R.string.button_stop_text);
				} else {
					mStartBtn.setText(R.string.button_start_text);
				}
			}
			if (mDevice.isCanStart()) {
				mStartView.setClickable(true);
				mStartBtn.setBackgroundColor(Color.rgb(18, 146, 213));
			} else {
				mStartView.setClickable(false);
				mStartBtn.setBackgroundColor(Color.rgb(66, 78, 84));
			}
			if (mDevice.isCanSave()) {
				mSaveBtn.setClickable(true);
				mSaveBtn.setBackgroundColor(Color.rgb(18, 146, 213));
			} else {
				mSaveBtn.setClickable(false);
				mSaveBtn.setBackgroundColor(Color.rgb(66, 78, 84));
			}
			if (mDevice.isCanNextId()) {
				mNextBtn.setClickable(true);
				mNextBtn.setBackgroundColor(Color.rgb(18, 146, 213));
			} else {
				mNextBtn.setClickable(false);
				mNextBtn.setBackgroundColor(Color.rgb(66, 78, 84));
			}
		}
	}
}
