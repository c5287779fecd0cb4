/*
 * Runs the device connection screen: a title bar, a type list, a content list of bonded and
 * discovered devices, and buttons to search and disconnect. Pressing search empties mDeviceList
 * and starts discovery, and each found device that has the expected name prefix and a new MAC is
 * appended and passed to the content adapter. showConnectDialog lets the user toggle auto-connect
 * and connect, dropping any current link first. DeviceDataListener callbacks either update views
 * directly or post a message to mHandler, and mDevice caches the connected device that drives the
 * title's status text.
 */
package com.albedex.bluetooth.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.albedex.bluetooth.R;
import com.albedex.bluetooth.SensorDevice.EntitySensorDevice;
import com.albedex.bluetooth.SensorDevice.EntitySensorDeviceExport;
import com.albedex.bluetooth.SensorDevice.SensorControllerObserver;
import com.albedex.bluetooth.data.DeviceData;
import com.albedex.bluetooth.data.DeviceDataListener;
import com.albedex.bluetooth.preferences.MyAppDataPreferences;
import com.albedex.bluetooth.ui.adapter.ConnectionContentAdapter;
import com.albedex.bluetooth.ui.adapter.ConnectionTypeAdapter;
import com.albedex.bluetooth.ui.dialog.ImoNormalDialog;
import com.albedex.bluetooth.ui.view.NormalTitle;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备连接页面
 */
public class ConnectionActivity extends BaseActivity implements
		DeviceDataListener {
	private static final String TAG = "ConnectionActivity";
	private static final boolean LOG = true;

	private NormalTitle mTitle = null;
	private ListView mTypeList = null;
	private ConnectionTypeAdapter mTypeAdapter = null;
	private ListView mContentList = null;
	private ConnectionContentAdapter mContentAdapter = null;
	private Button mSearchBtn = null;

	private TextView nDeviceCountView = null;
	private Button mStopConnectBtn = null;
	private ImoNormalDialog mDialog = null;
	/**
	 * Discovered devices in arrival order, with no two sharing a MAC; the list is passed to the
	 * content adapter after each change, and its size feeds the count text.
	 */
	private List<EntitySensorDevice> mDeviceList = new ArrayList<EntitySensorDevice>();

	/**
	 * Created during activity construction, so this no-argument Handler is bound to that thread's
	 * Looper and posted messages are handled there.
	 */
	private Handler mHandler = new BluetoothHandler();
	/**
	 * Working copy of the auto-connect choice: loaded from preferences when the dialog opens,
	 * flipped by the status button, and saved only when connect is pressed, so cancelling discards
	 * a flip.
	 */
	private boolean isAutoConnect = true;
	/**
	 * Connected device as returned by deviceIsConnected(mTitle), or null; changeData does nothing
	 * while it is null.
	 */
	private EntitySensorDevice mDevice = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (LOG)
			Log.d(TAG, "onCreate Enter|");
		setContentView(R.layout.connection_layout);

		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (LOG)
			Log.d(TAG, "onResume Enter| ");

		// 刷新连接的设备
		mDevice = deviceIsConnected(mTitle);
		if (LOG)
			Log.d(TAG, "onResume Leave|");

	}

	private void initView() {
		mTitle = (NormalTitle) this.findViewById(R.id.connection_title);
		
		
		mTitle.setTitleName(getString(R.string.main_connect_title));
		mTitle.setLeftLayoutOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				ConnectionActivity.this.finish();
			}
		});

		// 选项按钮
		mTypeList = (ListView) this.findViewById(R.id.connection_type_list);
		mTypeAdapter = new ConnectionTypeAdapter(this);
		mTypeList.setAdapter(mTypeAdapter);

		// 选项内容
		mContentList = (ListView) this
				.findViewById(R.id.connection_content_list);
		mContentAdapter = new ConnectionContentAdapter(this);
		// Starts on type 0 and shows the bonded devices as the recent list before any search.
		mContentAdapter.setTypePosition(0);

		mContentAdapter.setRecentDeviceList(DeviceData.getBluetooth()
				.getBondedDeviceList());
		mContentList.setAdapter(mContentAdapter);

		// 搜索按钮
		mSearchBtn = (Button) findViewById(R.id.connection_search_btn);
		mSearchBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				// Clearing the list and passing it again before discovery drops the results of the
				// previous search from the content list.
				mDeviceList.clear();
				mContentAdapter.setSearchDeviceList(mDeviceList);
				DeviceData.getBluetooth().startFindDevice();
			}
		});

		// 断开连接
		mStopConnectBtn = (Button) findViewById(R.id.connection_stop_btn);
		mStopConnectBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				// Disconnects only when a current device exists and its status is connected;
				// otherwise the press does nothing.
				if ((DeviceData.getBluetooth().getCurrentDevice() != null)
						&& (DeviceData.getBluetooth().getConnectStatus() == SensorControllerObserver.EnumSensorDeviceConnectStatus.connected)) {
					DeviceData.setIsConnected(false);
					DeviceData.getBluetooth().disConnectDevice();
				}
			}
		});

		String nDeviceCountString;
		nDeviceCountView = (TextView) findViewById(R.id.connection_bluetooth_count);
		nDeviceCountString = getString(R.string.connection_device_count);
		// The list is still empty here, so the count text is formatted with 0.
		nDeviceCountString = String.format(nDeviceCountString, mDeviceList.size());
		nDeviceCountView.setText(nDeviceCountString);
	}

	public void changeType(int position) {
		mContentAdapter.setTypePosition(position);
	}

	public void showConnectDialog(final EntitySensorDevice device) {
		if (null == mDialog) {
			mDialog = new ImoNormalDialog(this, R.style.dialog_style);
		}
		mDialog.show();
		// Re-read on every show, so a flip left over from an earlier cancelled dialog is
		// discarded.
		isAutoConnect = MyAppDataPreferences.getAutoConnectStatus();
		mDialog.setDialogName(device.getName());
		mDialog.setDialogMac(device.getMac());
		mDialog.setCancelButtonOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				mDialog.cancel();
			}
		});
		mDialog.setConnectButtonOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Any existing link is torn down first, so only the chosen device is then
				// connected.
				if (deviceIsConnected() != null) {
					DeviceData.setIsConnected(false);
					DeviceData.getBluetooth().disConnectDevice();
				}

				mDialog.cancel();
				// The toggle is persisted before connecting, and only on this path.
				MyAppDataPreferences.setAutoConnectStatus(isAutoConnect);
				DeviceData.getBluetooth().connectDevice(device);
			}
		});
		mDialog.setConnectStatusOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				// Each press flips the flag and swaps the status drawable to match: true shows
				// dialog_connected, false shows dialog_unconnect.
				if (isAutoConnect == true) {
					mDialog.setConnectStatusBackground(R.drawable.dialog_unconnect);
					isAutoConnect = false;
				} else {
					mDialog.setConnectStatusBackground(R.drawable.dialog_connected);
					isAutoConnect = true;
				}
			}
		});
	}

	@Override
	public void handleBTStateChange(boolean isOff) {
		super.handleBTStateChange(isOff);
		if (LOG)
			Log.d(TAG, "handleBTStateChange Enter| isOff = " + isOff);
		// A Bluetooth state change clears the cached device, so changeData stops updating the
		// title until mDevice is refreshed.
		mDevice = null;
	}

	public void onBtDeviceFounded(EntitySensorDevice device) {
		if (LOG)
			Log.d(TAG, "onBtDeviceFounded Enter|");
		// Set for every reported device, including ones filtered out below.
		nDeviceCountView.setText(R.string.bluetooth_searching);
		// Only names with this prefix are kept, and a MAC already in mDeviceList returns early, so
		// a device reported twice is added once.
		if (device.getName().startsWith("6715-")) {
			for (int i = 0; i < mDeviceList.size(); i++) {
				if (device.getMac().equals(mDeviceList.get(i).getMac())) {
					return;
				}
			}

			mDeviceList.add(device);
			mContentAdapter.setSearchDeviceList(mDeviceList);

		} else {
			return;
		}
	}

	public void onStartBtDeviceFound() {
		if (LOG)
			Log.d(TAG, "onStartBtDeviceFound Enter|");
		nDeviceCountView.setText(R.string.bluetooth_searching);
	}

	public void onStopBtDeviceFound() {
		if (LOG)
			Log.d(TAG, "onStopBtDeviceFound Enter|");

		// Posts STOP_BLUETOOTH_FOUND to mHandler and does not change any views here.
		Message msg = mHandler.obtainMessage(STOP_BLUETOOTH_FOUND);
		mHandler.sendMessage(msg);
	}

	public void onBtDeviceFoundError() {
		if (LOG)
			Log.d(TAG, "onBtDeviceFoundError Enter|");
		String nDeviceCountString;
		nDeviceCountString = getString(R.string.connection_device_count);
		// On a discovery error the searching text is replaced by the count found so far, e.g. 3
		// when three devices were added.
		nDeviceCountString = String.format(nDeviceCountString, mDeviceList.size());
		nDeviceCountView.setText(nDeviceCountString);
	}

	@Override
	public void doDeviceDisconnect() {
		super.doDeviceDisconnect();
		if (LOG)
			Log.d(TAG, "deviceDisconnect Enter|");

		// 刷新连接的设备
		mDevice = deviceIsConnected(mTitle);
		// After the link drops, resets the adapter's current position to -1 and restores the count
		// text in place of any searching text.
		mContentAdapter.setCurrentPosition(-1);
		String nDeviceCountString;
		nDeviceCountString = getString(R.string.connection_device_count);
		nDeviceCountString = String.format(nDeviceCountString, mDeviceList.size());
		nDeviceCountView.setText(nDeviceCountString);
	}

	@Override
	public void doDeviceConnected() {
		super.doDeviceConnected();
		if (LOG)
			Log.d(TAG, "deviceDisconnect Enter|");
		mDevice = deviceIsConnected(mTitle);
		mContentAdapter.notifyDataSetChanged();
		// Closes the progress dialog opened in onConnecting.
		this.closeProgressDialog();

	}

	@Override
	public void doDataTesting() {
		super.doDataTesting();
		if (LOG)
			Log.d(TAG, "doDataTesting Enter|");
		changeData();
	}

	private void changeData() {
		// Example: a device on the test page with isStartTest() true gets the start label; on the
		// test page but not started, the stop label; off the test page, the setting label.
		if (mDevice != null) {
			if (mDevice.isOnTestPage() == false) {
				mTitle.setBluetoothStatus(getString(R.string.button_setting_text));
			} else {
				if (mDevice.isStartTest()) {
					mTitle.setBluetoothStatus(getString(R.string.button_start_text));
				} else {
					mTitle.setBluetoothStatus(getString(R.string.button_stop_text));
				}
			}
		}
	}

	public void onDisconnect() {
		if (LOG)
			Log.d(TAG, "onDisconnect Enter|");
		// Closes the progress dialog from onConnecting before posting DISCONNECT_DEVICE.
		this.closeProgressDialog();
		Message msg = mHandler.obtainMessage(DISCONNECT_DEVICE);
		mHandler.sendMessage(msg);
	}

	public void onConnecting() {
		if (LOG)
			Log.d(TAG, "onConnecting Enter|");
		this.showProgressDialog(R.string.bluetooth_mating);
		// Clears the cached device while a connection is in progress; doDeviceConnected refreshes
		// it.
		mDevice = null;
	}

	public void onConnected() {
		if (LOG)
			Log.d(TAG, "onConnected Enter|");
		// Only posts CONNECTED_DEVICE; no view or field changes in this callback.
		Message msg = mHandler.obtainMessage(CONNECTED_DEVICE);
		mHandler.sendMessage(msg);
	}

	/**
	 * Network, operation, init and export callbacks have empty bodies and do not affect this
	 * screen.
	 */
	public void onNetError() {
	}

	public void onOpError() {
	}

	public void onInit() {
	}

	public void onExportStart() {
	}

	public void onExportProgress(String progress) {
	}

	public void onExportFinish(EntitySensorDeviceExport data,
			boolean isComplete) {
	}

	public void onStartTest() {
		super.onStartTest();
		if (LOG)
			Log.d(TAG, "onStartTest Enter|");
		// onStartTest, onStopTest, onPageTest and onPageMenu all post TEST_DATA.
		Message msg = mHandler.obtainMessage(TEST_DATA);
		mHandler.sendMessage(msg);
	}

	public void onStopTest() {
		super.onStopTest();
		if (LOG)
			Log.d(TAG, "onStopTest Enter|");
		Message msg = mHandler.obtainMessage(TEST_DATA);
		mHandler.sendMessage(msg);
	}

	public void onPageTest() {
		super.onPageTest();
		if (LOG)
			Log.d(TAG, "onPageTest Enter|");
		Message msg = mHandler.obtainMessage(TEST_DATA);
		mHandler.sendMessage(msg);
	}

	public void onPageMenu() {
		super.onPageMenu();
		if (LOG)
			Log.d(TAG, "onPageMenu Enter|");
		Message msg = mHandler.obtainMessage(TEST_DATA);
		mHandler.sendMessage(msg);
	}

}
