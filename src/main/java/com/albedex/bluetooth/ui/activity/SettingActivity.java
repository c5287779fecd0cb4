/*
 * Runs a settings screen with a list of setting types and a list of content for the chosen type,
 * kept in step with a connected Bluetooth sensor device. Connection and test callbacks from
 * BaseActivity post message codes to mHandler instead of updating views directly. The doDevice and
 * doDataTesting methods then refresh mDevice, and changeData copies the device's page and test
 * state into the title status, the toasts and the adapter's tool and unit selection.
 * sendCommandSetting sends a chosen tool and five units to the device and shows a progress dialog
 * that mTimerHandler closes one second later.
 */
package com.albedex.bluetooth.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.albedex.bluetooth.R;
import com.albedex.bluetooth.SensorDevice.EntitySensorDevice;
import com.albedex.bluetooth.data.DeviceData;
import com.albedex.bluetooth.preferences.MyAppDataPreferences;
import com.albedex.bluetooth.ui.adapter.SettingContentAdapter;
import com.albedex.bluetooth.ui.adapter.SettingTypeAdapter;
import com.albedex.bluetooth.ui.view.NormalTitle;

public class SettingActivity extends BaseActivity {
	private static final String TAG = "SettingActivity";
	
	private static final boolean LOG = true;

	private NormalTitle mTitle = null;

	private ListView mTypeList = null;

	private SettingTypeAdapter mTypeAdapter = null;

	private ListView mContentList = null;

	private SettingContentAdapter mContentAdapter = null;

	private EntitySensorDevice mDevice = null;

	private Handler mHandler = new BluetoothHandler();

	/**
	 * Tool and five units last pushed to the content adapter; changeData compares against them to
	 * skip an unchanged selection, and doDeviceDisconnect empties them.
	 */
	private String mToolName = "";

	private String mUnitList[] = { "", "", "", "", "" };

	private Toast mAvgToast = null;

	private Toast mMenuToast = null;

	private Toast mCoverToast = null;

	private Toast mTestingToast = null;

	/**
	 * Message code used only with mTimerHandler, which on receipt redraws the content list and
	 * closes the progress dialog.
	 */
	private static final int STOP_PROGRESS = 20;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (LOG)
			Log.d(TAG, "onCreate Enter|");
		setContentView(R.layout.setting_layout);
		initView();
	}

	private void initView() {
		mTitle = (NormalTitle) findViewById(R.id.setting_title);
		mTitle.setTitleName(getString(R.string.main_setting_title));
		mTitle.setLeftLayoutOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mTypeList = (ListView) findViewById(R.id.setting_type_list);
		mTypeAdapter = new SettingTypeAdapter(this);
		mTypeList.setAdapter(mTypeAdapter);

		mContentList = (ListView) findViewById(R.id.setting_content_list);
		mContentAdapter = new SettingContentAdapter(this);
		// The first type starts selected; the auto-connect row is set to position 1 only when the
		// stored auto-connect status is off, otherwise the adapter's own default applies.
		mContentAdapter.setTypePosition(0);
		boolean autoStatus = MyAppDataPreferences.getAutoConnectStatus();
		if (!autoStatus) {
			mContentAdapter.setAutoConPosition(1);
		}
		mContentList.setAdapter(mContentAdapter);

		// Toasts are built once and kept so changeData can cancel them as well as show them.
		mAvgToast = Toast
				.makeText(this, getString(R.string.toast_no_avg_mode), Toast.LENGTH_SHORT);
		mMenuToast = Toast.makeText(this, getString(R.string.toast_menu_page),
				Toast.LENGTH_SHORT);
		mCoverToast = Toast.makeText(this,
				getString(R.string.toast_conver_close), Toast.LENGTH_SHORT);
		mTestingToast = Toast.makeText(this,
				getString(R.string.toast_test_page), Toast.LENGTH_SHORT);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (LOG)
			Log.d(TAG, "onResume Enter| ");
		// deviceIsConnected yields null when no device is connected. With a device, a menu page
		// shows the menu toast, a test page with a running test shows the test toast, and a test
		// page without one shows nothing.
		mDevice = deviceIsConnected(mTitle);
		if (mDevice == null) {
			showNormalToast(R.string.bluetooth_disconnect);
		} else {
			if (!mDevice.isOnTestPage()) {
				if (isRunningForeground(this)) {
					mMenuToast.show();
				}
			} else {
				if (mDevice.isStartTest()) {
					if (isRunningForeground(this)) {
						showNormalToast(R.string.toast_test_page);
					}
				}
			}
		}
		if (LOG)
			Log.d(TAG, "onResume Leave|");
	}

	@Override
	public void handleBTStateChange(boolean isOff) {
		super.handleBTStateChange(isOff);
		if (LOG)
			Log.d(TAG, "handleBTStateChange Enter| isOff = " + isOff);
		// Dropping the device makes changeData return early until doDeviceConnected fetches it
		// again; onConnecting does the same.
		mDevice = null;
	}

	@Override
	public void onDisconnect() {
		super.onDisconnect();
		if (LOG)
			Log.d(TAG, "onDisconnect Enter|");
		// Disconnect handling is deferred to mHandler as a DISCONNECT_DEVICE message rather than
		// done inside this callback; onConnected does likewise with CONNECTED_DEVICE.
		Message msg = mHandler.obtainMessage(DISCONNECT_DEVICE);
		mHandler.sendMessage(msg);
	}

	@Override
	public void onConnecting() {
		super.onConnecting();
		if (LOG)
			Log.d(TAG, "onConnecting Enter|");
		mDevice = null;
	}

	@Override
	public void onConnected() {
		super.onConnected();
		if (LOG)
			Log.d(TAG, "onConnected Enter|");
		Message msg = mHandler.obtainMessage(CONNECTED_DEVICE);
		mHandler.sendMessage(msg);
	}

	@Override
	public void onStartTest() {
		super.onStartTest();
		if (LOG)
			Log.d(TAG, "onStartTest Enter|");
		// Start, stop, test page and menu page events all post the same TEST_DATA code, so they
		// share one refresh path.
		Message msg = mHandler.obtainMessage(TEST_DATA);
		mHandler.sendMessage(msg);
	}

	@Override
	public void onStopTest() {
		super.onStopTest();
		if (LOG)
			Log.d(TAG, "onStopTest Enter|");
		Message msg = mHandler.obtainMessage(TEST_DATA);
		mHandler.sendMessage(msg);
	}

	@Override
	public void onPageTest() {
		super.onPageTest();
		if (LOG)
			Log.d(TAG, "onPageTest Enter|");
		Message msg = mHandler.obtainMessage(TEST_DATA);
		mHandler.sendMessage(msg);
	}

	@Override
	public void onPageMenu() {
		super.onPageMenu();
		if (LOG)
			Log.d(TAG, "onPageMenu Enter|");

		Message msg = mHandler.obtainMessage(TEST_DATA);
		mHandler.sendMessage(msg);
	}

	@Override
	public void doDeviceDisconnect() {
		super.doDeviceDisconnect();
		if (LOG)
			Log.d(TAG, "deviceDisconnect Enter|");
		mDevice = deviceIsConnected(mTitle);
		// Clears the tool and unit selection shown in the content list while no device is
		// connected, and what changeData last pushed, so the next connection shows its own.
		mToolName = "";
		mUnitList = new String[] { "", "", "", "", "" };
		// -1 clears the selected tool row; the units are cleared by a separate call because the
		// adapter keeps tool position and unit selection apart.
		mContentAdapter.setTestToolsPosition(-1);
		mContentAdapter.setUnitsSelected("", new String[] { "", "", "", "", "" });
	}

	@Override
	public void doDeviceConnected() {
		super.doDeviceConnected();
		if (LOG)
			Log.d(TAG, "deviceDisconnect Enter|");
		mDevice = deviceIsConnected(mTitle);
	}

	@Override
	public void doDataTesting() {
		super.doDataTesting();
		if (LOG)
			Log.d(TAG, "doDataTesting Enter|");
		changeData();
	}
	
	public void changeType(int position){
		mContentAdapter.setTypePosition(position);
	}
	
	private void changeData() {
		if (mDevice == null) {
			return;
		}
		// On a test page with isStartTest true the title shows the start text, and with it false
		// the stop text. Any other page shows the setting text.
		if (!mDevice.isOnTestPage()) {
			mTitle.setBluetoothStatus(getString(R.string.button_setting_text));
		} else {
			if (mDevice.isStartTest()) {
				mTitle.setBluetoothStatus(getString(R.string.button_start_text));
			} else {
				mTitle.setBluetoothStatus(getString(R.string.button_stop_text));
			}
		}

		// Leaving the test page cancels the test and average toasts before showing the menu toast;
		// showing waits for the foreground, cancelling does not.
		if (!mDevice.isOnTestPage()) {
			mTestingToast.cancel();
			mAvgToast.cancel();
			if (isRunningForeground(this)) {
				mMenuToast.show();
			}
		} else {
			if (mDevice.isStartTest()) {
				if (isRunningForeground(this)) {
					mTestingToast.show();
				}
			}
		}
		if (mDevice.isOnTestPage()) {
			mMenuToast.cancel();
		}
		if (!mDevice.isStartTest()) {
			mTestingToast.cancel();
		}

		// Units order: airflow, velocity, temperature, atmos, diff pressure
		if (mToolName != mDevice.getCurTool()
				|| mUnitList[0] != mDevice.getUnitAirflow()
				|| mUnitList[1] != mDevice.getUnitVelocity()
				|| mUnitList[2] != mDevice.getUnitTemperature()
				|| mUnitList[3] != mDevice.getUnitAtmos()
				|| mUnitList[4]
					!= mDevice.getUnitDiffPressure()) {
			// Reached when the tool or any of the five units differs from the cached values; the
			// cache is refilled in the order noted above and passed to the adapter in one call.
			mToolName = mDevice.getCurTool();
			mUnitList[0] = mDevice.getUnitAirflow();
			mUnitList[1] = mDevice.getUnitVelocity();
			mUnitList[2] = mDevice.getUnitTemperature();
			mUnitList[3] = mDevice.getUnitAtmos();
			mUnitList[4] = mDevice.getUnitDiffPressure();
			mContentAdapter.setUnitsSelected(mToolName, mUnitList);
		}
	}

	/**
	 * units needs at least five entries in the order airflow, velocity, temperature, atmos, diff
	 * pressure. The dialog closes after a fixed 1000 ms whether or not the device has answered.
	 */
	public void sendCommandSetting(String tool, String[] units) {
		showProgressDialog(R.string.setting_content_send);
		// The message comes from mHandler, but sending it through mTimerHandler makes
		// mTimerHandler its target, so STOP_PROGRESS reaches the switch below.
		Message msg = mHandler.obtainMessage(STOP_PROGRESS);
		mTimerHandler.sendMessageDelayed(msg, 1000);
		DeviceData.getBluetooth().commandSetting(tool, units[0], units[1], units[2],
				units[3], units[4]);
	}

	private Handler mTimerHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case STOP_PROGRESS:
					mContentAdapter.notifyDataSetChanged();
					closeProgressDialog();
					break;
				default:
					break;
			}
		}
	};
}
