/*
 * Base Activity for the app's screens. It records the current activity in a static field, adds
 * itself to ActivityUtil, keeps the screen on and registers with DeviceData on each resume. It
 * offers toasts, a progress dialog and helpers that read the connected device and update a
 * NormalTitle. The DeviceDataListener callbacks and the do* hooks only log here; BluetoothHandler
 * routes message codes to those hooks for subclasses to override.
 */
package com.albedex.bluetooth.ui.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.albedex.bluetooth.R;
import com.albedex.bluetooth.SensorDevice.EntitySensorDevice;
import com.albedex.bluetooth.SensorDevice.EntitySensorDeviceExport;
import com.albedex.bluetooth.SensorDevice.SensorControllerObserver;
import com.albedex.bluetooth.data.DeviceData;
import com.albedex.bluetooth.data.DeviceDataListener;
import com.albedex.bluetooth.ui.dialog.ImoProgressDialog;
import com.albedex.bluetooth.ui.view.NormalTitle;
import com.albedex.bluetooth.utils.ActivityUtil;

public class BaseActivity extends Activity implements DeviceDataListener{
	private static final String TAG = "BaseActivity";
	private static final boolean LOG = true;
	/**
	 * Message codes read by BluetoothHandler; STOP_BLUETOOTH_FOUND and DISCONNECT_DEVICE both lead
	 * to doDeviceDisconnect.
	 */
	public static final int STOP_BLUETOOTH_FOUND = 0;
	public static final int DISCONNECT_DEVICE = 1;
	public static final int CONNECTED_DEVICE = 2;
	public static final int TEST_DATA = 3;
	public static final int EXPORT_DATA = 4; 
	public static final int WRITE_DATA = 5; 
	/**
	 * Static and shared by every subclass: the activity most recently created or resumed, used as
	 * the toast context.
	 */
	private static BaseActivity mCurrentActivity = null;

	// 已启动(onStart)未停止(onStop)的Activity数量
	private static int mActivityCount = 0;

	private BroadcastReceiver mReceiver = null;

	/**
	 * Created in onCreate; the show and refresh methods assume onCreate has run.
	 */
	private ImoProgressDialog mProgressDialog = null;

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		if (LOG)
			Log.e(TAG, "finalize Enter| this=" + this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "onCreate Enter| this=" + this);
		mCurrentActivity = this;
		ActivityUtil.add(this);

		mProgressDialog = new ImoProgressDialog(this);

		// 保持屏幕常亮
		getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		Log.d(TAG, "onCreate Leave|");
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.d(TAG, "onResume Enter| " );
		mCurrentActivity = this;
		// Registers on every resume, so the screen in front is registered with DeviceData.
		DeviceData.getInstance(this).registerDeviceDataListener(mCurrentActivity);
		Log.d(TAG, "onResume Leave|");
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.d(TAG, "onPause Enter|");
		Log.d(TAG, "onPause Leave|");
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		Log.d(TAG, "onStart Enter| this=" + this);
		// The next activity's onStart runs before the previous one's onStop, so the count briefly
		// rises by one during a switch.
		mActivityCount++;
		Log.d(TAG, "onStart Leave|");
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.d(TAG, "onStop Enter| this=" + this);
		mActivityCount--;

		Log.d(TAG, "onStop Leave|");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "onDestroy Enter| this=" + this);
		ActivityUtil.remove(this);
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
			mReceiver = null;
		}
		Log.d(TAG, "onDestroy Leave|");
	}

	public void showNormalToast(String text) {
		// Shows through mCurrentActivity, not necessarily this instance.
		Toast.makeText(mCurrentActivity, text, Toast.LENGTH_SHORT).show();
	}

	public void showNormalToast(int resourceId) {
		String text = getString(resourceId);
		Toast.makeText(mCurrentActivity, text, Toast.LENGTH_SHORT).show();
	}

	public void showProgressDialog(int resourceId) {
		mProgressDialog.showProgressDialog(getString(resourceId));
	}

	public void refreshProgressDialog(String resource) {
		mProgressDialog.refreshProgressDialog(resource);
	}

	public void closeProgressDialog() {
		// Closes only a dialog that is showing.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.closeProgressDialog();
		}
	}

	public void sendNextIdCommand(int position) {

	}


	// 蓝牙断开触发方法
	public void doDeviceDisconnect() {
		// The default hooks only log; BluetoothHandler and handleBTStateChange call them, so
		// subclasses override them to react.
		Log.d(TAG, "deviceDisconnect Enter| this=" + this);
	}
	
	// 蓝牙连接触发方法
	public void doDeviceConnected() {
		Log.d(TAG, "deviceDisconnect Enter| this=" + this);
	}
	
	// 蓝牙在测试状态时刷新方法
	public void doDataTesting() {
		Log.d(TAG, "doDataTesting Enter| this=" + this);
	}
	
	//蓝牙在提取数据时过程方法
	public void doDataExport(int isStart, int isComplete, String progress) {
		Log.d(TAG, "doDataExport Enter| this=" + this);
	}
	
	public void doDataWrite(int isStart, int isComplete, String progress) {
		Log.d(TAG, "doDataExport Enter| this=" + this);
	}

	/**
	 * Inner class bound to its activity; it dispatches on what, and for export and write passes
	 * arg1 and arg2 as start and complete flags and obj as the progress string, which must be a
	 * String or null. Unknown codes are ignored.
	 */
	public class BluetoothHandler extends Handler {

		@Override
		public void handleMessage(Message t) {
			switch (t.what) {
			case STOP_BLUETOOTH_FOUND:
			case DISCONNECT_DEVICE:
				doDeviceDisconnect();
				break;
			case CONNECTED_DEVICE:
				doDeviceConnected();
				break;
			case TEST_DATA:
				doDataTesting();
				break;
			case EXPORT_DATA:
				doDataExport(t.arg1, t.arg2, (String)t.obj);
				break;
			case WRITE_DATA:
				doDataWrite(t.arg1, t.arg2, (String) t.obj);
				break;
			default:
				break;
			}

		}
	}
	
	
	/**
	 * 返回当前已连接的设备，并刷新标题栏的蓝牙状态
	 * @param title 标题栏
	 * @return 已连接的设备，未连接时为null
	 */
	public EntitySensorDevice deviceIsConnected(NormalTitle title) {
		EntitySensorDevice device = null;
		// A device counts only when one is present and its status is connected.
		if (DeviceData.getBluetooth().getCurrentDevice() != null
				&& DeviceData.getBluetooth().getConnectStatus() == SensorControllerObserver.EnumSensorDeviceConnectStatus.connected) {
			device = DeviceData.getBluetooth().getCurrentDevice();
			title.setBluetoothViewVisibility(View.VISIBLE);
			title.setBluetoothName(DeviceData.getBluetooth().getCurrentDevice().getName());
			
			// Off the test page the label is the settings text; on it, start text when isStartTest
			// is true, otherwise stop text.
			if (!device.isOnTestPage()) {
				title.setBluetoothStatus(getString(R.string.button_setting_text));
			} else{
				if (device.isStartTest()) {
					title.setBluetoothStatus(getString(R.string.button_start_text));
				} else {
					title.setBluetoothStatus(getString(R.string.button_stop_text));
				}
			}
			
		} else {
			// Not connected: hides the Bluetooth view, shows the unconnected text and returns
			// null.
			title.setBluetoothViewVisibility(View.INVISIBLE);
			title.setBluetoothStatus(getString(R.string.main_unconnect_text));
		}
		return device;
	}
	
	
	/**
	 * 返回当前已连接的设备
	 * @return 已连接的设备，未连接时为null
	 */
	public EntitySensorDevice deviceIsConnected() {
		EntitySensorDevice device = null;
		if (DeviceData.getBluetooth().getCurrentDevice() != null
				&& DeviceData.getBluetooth().getConnectStatus() == SensorControllerObserver.EnumSensorDeviceConnectStatus.connected) {
			device = DeviceData.getBluetooth().getCurrentDevice();
		} 
		return device;
	}

	/**
	 * 
	 * @Description 隐藏输入框
	 *
	 */
	public void hideSoftKeyboard() {  
		// With no focused view there is no window token to hide from.
		if (getCurrentFocus() == null) {  
		    return;  
		}  
	    IBinder oWindowToken = getCurrentFocus().getWindowToken();  
	    InputMethodManager oInputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);  
	  
	    if (oInputMethodManager != null) {  
	    	// HIDE_NOT_ALWAYS leaves a keyboard the user opened explicitly on screen.
	    	oInputMethodManager.hideSoftInputFromWindow(oWindowToken, InputMethodManager.HIDE_NOT_ALWAYS);  
	    }  
	}

	@Override
	public void handleBTStateChange(boolean isOff) {
		Log.d(TAG, "handleBTStateChange Enter| isOff=" + isOff);
		// Only Bluetooth being switched off is handled; switching on does nothing here.
		if (isOff) {
			doDeviceDisconnect();
		}
	}

	@Override
	public void onStartBtDeviceFound() {
		Log.d(TAG, "onStartBtDeviceFound Enter| this=" + this);
	}

	@Override
	public void onStopBtDeviceFound() {
		Log.d(TAG, "onStopBtDeviceFound Enter| this=" + this);
	}

	@Override
	public void onBtDeviceFoundError() {
		Log.d(TAG, "onBtDeviceFoundError Enter| this=" + this);
	}

	@Override
	public void onBtDeviceFounded(EntitySensorDevice device) {
		Log.d(TAG, "onBtDeviceFounded Enter| this=" + this);
	}

	@Override
	public void onDisconnect() {
		Log.d(TAG, "onDisconnect Enter| this=" + this);
	}

	@Override
	public void onConnecting() {
		Log.d(TAG, "onConnecting Enter| this=" + this);
	}

	@Override
	public void onConnected() {
		Log.d(TAG, "onConnected Enter| this=" + this);
	}

	@Override
	public void onNetError() {
		Log.d(TAG, "onNetError Enter| this=" + this);
	}

	@Override
	public void onOpError() {
		Log.d(TAG, "onOpError Enter| this=" + this);
	}

	@Override
	public void onInit() {
		Log.d(TAG, "onInit Enter| this=" + this);
	}

	@Override
	public void onStartTest() {
		Log.d(TAG, "onStartTest Enter| this=" + this);
	}

	@Override
	public void onStopTest() {
		Log.d(TAG, "onStopTest Enter| this=" + this);
	}

	@Override
	public void onPageTest() {
		Log.d(TAG, "onPageTest Enter| this=" + this);
	}

	
	@Override
	public void onPageMenu() {
		Log.d(TAG, "onPageMenu Enter| this=" + this);
	}

	@Override
	public void onExportStart() {

	}

	@Override
	public void onExportProgress(String progress) {

	}

	@Override
	public void onExportFinish(EntitySensorDeviceExport data, boolean isComplete) {

	}

	/**
	 * 判断应用程序是否在前台运行
	 * @param context
	 * @return
	 */
    public boolean isRunningForeground (Context context) {
    	
        ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        // Reads the top activity of the first running task; get(0) throws if the list is empty.
        ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
        String currentPackageName = cn.getPackageName();
        // True only when that top activity's package matches this app's package.
        if(!currentPackageName.isEmpty() && currentPackageName.equals(getPackageName())) {
            return true;
        }
        return false;
    }
}
