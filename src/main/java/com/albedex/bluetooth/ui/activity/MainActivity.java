/*
 * Runs the home screen for a Bluetooth sensor device: it shows whether a device is connected,
 * opens the other screens, shares or opens files under the TABViewer folder, and drives export of
 * device records into an xls file. Device and search callbacks either update the status views
 * directly or post messages to mHandler. The export runs in order: a tap calls commandExport,
 * onExportStart recreates the empty xls file, and onExportProgress updates the dialog.
 * onExportFinish then writes the rows on a worker thread and reports WRITE_DATA progress, and
 * doDataWrite opens the file when that ends. While mProgressView is visible, every menu tap is
 * ignored.
 */
package com.albedex.bluetooth.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albedex.bluetooth.R;
import com.albedex.bluetooth.SensorDevice.EntitySensorDevice;
import com.albedex.bluetooth.SensorDevice.EntitySensorDeviceExport;
import com.albedex.bluetooth.SensorDevice.SensorControllerObserver;
import com.albedex.bluetooth.data.DeviceData;
import com.albedex.bluetooth.data.DeviceDataListener;
import com.albedex.bluetooth.preferences.MyAppDataPreferences;
import com.albedex.bluetooth.ui.view.NormalTitle;
import com.albedex.bluetooth.utils.CallOtherOpeanFile;
import com.albedex.bluetooth.utils.FileUtils;
import com.albedex.bluetooth.utils.XlsOperate;

import java.io.File;

/**
 * Main Page
 * @ClassName: MainActivity
 */
public class MainActivity extends BaseActivity implements DeviceDataListener{

    private static final boolean LOG = true;
    private static final String TAG = "MainActivity";
    private static final String DIR_TABVIEWER = "/TABViewer/";
    private static final String HELP_FILENAME = "TAB Viewer User's Manual v1.1.pdf";
    private static final String EXPORT_FILENAME = "TABViewer-ExportFile.xls";
	private NormalTitle mTitle = null;
	private RelativeLayout mDataTestLayout = null;
	private RelativeLayout mSettingLayout = null;
	private RelativeLayout mSendDataLayout = null;
	private RelativeLayout mHelpLayout = null;
	private RelativeLayout mExportDataLayout = null;
	private RelativeLayout mConnectionLayout = null;
	private TextView mUnConnectedText = null;
	private LinearLayout mConnectedView = null;
	private TextView mConnectedText = null;
	private TextView mBluetoothName = null;
	private LinearLayout mProgressView = null;
	/**
	 * Set true in onCreate and cleared by the first onResume that follows, so the auto-connect
	 * preference is read once per creation, not on every resume.
	 */
	private boolean mIsCreate = true;
	private Handler mHandler = new BluetoothHandler();
	/**
	 * Refreshed from deviceIsConnected(mTitle) on resume, connect and disconnect, and set to null
	 * when Bluetooth state changes, a connection starts or the search fails; changeData does
	 * nothing while it is null.
	 */
	private EntitySensorDevice mDevice = null;
	/**
	 * Set by onConnecting; the next doDeviceDisconnect consumes it once, leaving the progress view
	 * as it is instead of hiding it.
	 */
	private boolean mIsAutoConnecting = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(LOG) Log.d(TAG, "onCreate Enter|");
		setContentView(R.layout.activity_main);
		mIsCreate = true;
		initView();
		
		// Without mounted external storage only a toast is shown, and neither the folder nor the
		// help file is prepared.
		if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			showNormalToast(R.string.toast_no_sdcard);
		}else{
			
			 File sdcardPath = Environment.getExternalStorageDirectory();  
			 String sDir  =  sdcardPath.getAbsolutePath() + DIR_TABVIEWER;
			 File fDir = new File(sDir);
			 // mkdir creates only the last path level, which is enough because the parent is the
			 // external storage root.
			 if(!fDir.exists()){
				 fDir.mkdir();
			 }
			 String sHelpFile = sdcardPath.getAbsolutePath() + DIR_TABVIEWER + HELP_FILENAME;
			 File fHelpFile = new File(sHelpFile);
			 // The bundled manual is copied only when absent, so an existing copy on storage is
			 // never overwritten.
			 if(!fHelpFile.exists()){
				 FileUtils.copyFile(this, HELP_FILENAME, sHelpFile);
			 }
		}
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		if(LOG) Log.d(TAG, "onResume Enter| ");
		if(mIsCreate){
			mIsCreate = false;
			MyAppDataPreferences.getAutoConnectStatus();
		}
		// The status area shows either the connected view with the current device name or the "not
		// connected" text, never both.
		mDevice = deviceIsConnected(mTitle);
		if(mDevice != null){
			mUnConnectedText.setVisibility(View.GONE);
			mConnectedView.setVisibility(View.VISIBLE);
			mConnectedText.setText(getString(R.string.main_connected_text));
			mBluetoothName.setText(DeviceData.getBluetooth().getCurrentDevice().getName());
		}else{
			mConnectedView.setVisibility(View.GONE);
			mUnConnectedText.setVisibility(View.VISIBLE);
		}
		if(LOG) Log.d(TAG, "onResume Leave|");
	}
	
	private void initView(){
		mTitle = (NormalTitle) findViewById(R.id.main_title);
		mTitle.setTitleName(getString(R.string.main_title));
		mTitle.setBackImageVisibility(View.GONE);
		mProgressView = (LinearLayout) findViewById(R.id.progress_view);
		mDataTestLayout = (RelativeLayout) findViewById(R.id.main_test_layout);
		mDataTestLayout.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Each menu handler checks this same condition, so taps are dropped while a
				// search, connection or export keeps the progress view on screen.
				if(mProgressView.getVisibility() == View.GONE){
					Intent intent = new Intent(MainActivity.this,DataTestActivity.class);
					startActivity(intent);
				}
			}
			
		});
		
		mSettingLayout = (RelativeLayout) findViewById(R.id.main_setting_layout);
		mSettingLayout.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				if(mProgressView.getVisibility() == View.GONE){
					Intent intent = new Intent(MainActivity.this,SettingActivity.class);
					startActivity(intent);
				}
				
			}
			
		});
		
		mSendDataLayout = (RelativeLayout) findViewById(R.id.main_send_layout);
		mSendDataLayout.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				if(mProgressView.getVisibility() == View.GONE){
					File sdcardPath = Environment.getExternalStorageDirectory();  
					String sFile =  "file://" +sdcardPath.getAbsolutePath() + DIR_TABVIEWER + EXPORT_FILENAME;
					String sXlsFile = sdcardPath.getAbsolutePath() + DIR_TABVIEWER + EXPORT_FILENAME;
					File fXlsFile = new File(sXlsFile);
					if(fXlsFile.exists()){
						   Intent intent = new Intent(Intent.ACTION_SEND);
						   intent.putExtra(Intent.EXTRA_SUBJECT,getString(R.string.send_subject));
						   intent.putExtra(Intent.EXTRA_TEXT, "");
						   intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(sFile));
						   // A wildcard type lets the chooser offer any app that accepts
						   // ACTION_SEND; if no export has been made yet, only a toast appears.
						   intent.setType("*/*");
						   startActivity(Intent.createChooser(intent,getString(R.string.send_title)));
					}else{
						showNormalToast(R.string.send_no_file);
					}
					
				}	
			}
			
		});
		
		mHelpLayout = (RelativeLayout) findViewById(R.id.main_help_layout);
		mHelpLayout.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				if(mProgressView.getVisibility() == View.GONE){
					File sdcardPath = Environment.getExternalStorageDirectory();  
					String sHelpFile = sdcardPath.getAbsolutePath() + DIR_TABVIEWER + HELP_FILENAME;
					File fHelpFile = new File(sHelpFile);
					if(fHelpFile.exists()){
						CallOtherOpeanFile.openFile(MainActivity.this, "file://"+ sHelpFile);
					}else{
						showNormalToast(R.string.toast_no_help_file);
					}					
				}

			}
			
		});
		
		mExportDataLayout = (RelativeLayout) findViewById(R.id.main_export_layout);
		mExportDataLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mProgressView.getVisibility() == View.GONE){
					// Checks run in order: storage mounted, a current device that reports
					// connected, the device on its test page, mode exactly "Avg", and no test
					// running; only when all pass is commandExport sent, and the first failing
					// check picks the toast.
					if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
						closeProgressDialog();
						showNormalToast(R.string.toast_no_sdcard_for_export);
					}
					else if(DeviceData.getBluetooth().getCurrentDevice() != null && DeviceData.getBluetooth().getConnectStatus() == SensorControllerObserver.EnumSensorDeviceConnectStatus.connected){
						if(!mDevice.isOnTestPage())
							showNormalToast(R.string.toast_menu_page);
						else if(!"Avg".equals(mDevice.getMode()))
							showNormalToast(R.string.toast_no_avg_mode);
						else{
							mDevice.isCoverClose();
								
							if(mDevice.isStartTest())
								showNormalToast(R.string.toast_test_page);
							else
								 DeviceData.getBluetooth().commandExport();
						}
					}
					else
						showNormalToast(R.string.bluetooth_disconnect);
				}
			}
		});
		
		mConnectionLayout = (RelativeLayout) findViewById(R.id.main_connect_layout);
		mConnectionLayout.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				if(mProgressView.getVisibility() == View.GONE){
					Intent intent = new Intent(MainActivity.this,ConnectionActivity.class);
					startActivity(intent);
				}
			}
			
		});
		
		mUnConnectedText = (TextView) findViewById(R.id.bluetooth_unconnect);
		mConnectedView = (LinearLayout) findViewById(R.id.bluetooth_connecting_view);
		mConnectedText = (TextView) findViewById(R.id.bluetooth_connected);
		mBluetoothName = (TextView) findViewById(R.id.bluetooth_connected_name);
	}
	@Override
	public void doDeviceDisconnect() {
		super.doDeviceDisconnect();
		if(LOG) Log.d(TAG, "deviceDisconnect Enter|");
		// A disconnect during auto-connect keeps the progress view up once and resets the flag, so
		// a later disconnect hides it as usual.
		if(!mIsAutoConnecting)
			mProgressView.setVisibility(View.GONE);
		else
			mIsAutoConnecting = false;
		mDevice = deviceIsConnected(mTitle);
		mConnectedView.setVisibility(View.GONE);
		mUnConnectedText.setVisibility(View.VISIBLE);
	}
	@Override
	public void doDeviceConnected() {
		super.doDeviceConnected();
		if(LOG) Log.d(TAG, "deviceDisconnect Enter|");
		mProgressView.setVisibility(View.GONE);
		mDevice = deviceIsConnected(mTitle);
		mUnConnectedText.setVisibility(View.GONE);
		mConnectedView.setVisibility(View.VISIBLE);
		mConnectedText.setText(getString(R.string.main_connected_text));
		// Assumes getCurrentDevice() is non-null when the connected callback arrives, since its
		// name is read without a check.
		mBluetoothName.setText(DeviceData.getBluetooth().getCurrentDevice().getName());
	}
	@Override
	public void doDataTesting() {
		super.doDataTesting();
		if(LOG) Log.d(TAG, "doDataTesting Enter|");
		changeData();
	}
	@Override
	public void doDataExport(int isStart, int isComplete, String progress) {
		super.doDataExport(isStart,isComplete,progress);
		if(LOG) Log.d(TAG, "doDataExport Enter| isStart = " + isStart);
		// isStart picks the phase: 2 appends the progress text to the open dialog, 1 opens the
		// dialog and prepares a new file, 0 only reports success or failure from isComplete,
		// leaving the dialog open for the write phase.
		if(isStart == 2)
			refreshProgressDialog(getString(R.string.exporting_data) + progress);
		else if(isStart == 1){
			showProgressDialog(R.string.progress_export);
			File sdcardPath = Environment.getExternalStorageDirectory();  
			String sDir  =  sdcardPath.getAbsolutePath() + DIR_TABVIEWER;
			String sFile  =  sdcardPath.getAbsolutePath() + DIR_TABVIEWER + EXPORT_FILENAME;
			File fDir = new File(sDir);
			File fFile = new File(sFile);
			if(!fDir.exists()){
				 fDir.mkdir();
			}
			// The old export is deleted before createXLS so the rows added later land in an empty
			// workbook, not after the previous export's rows.
			if(fFile.exists()){
				fFile.delete();
			}		
			 XlsOperate.createXLS(sdcardPath.getAbsolutePath() + DIR_TABVIEWER, EXPORT_FILENAME);
		}	
		else if(isStart == 0){
			if(isComplete == 1){
				showNormalToast(R.string.export_success);
			}else{
				showNormalToast(R.string.export_failed);
			}
		}
		
			
		}
	@Override
	public void doDataWrite(int isStart, int isComplete, String progress) {
		super.doDataExport(isStart,isComplete,progress);
		if(LOG) Log.d(TAG, "doDataWrite Enter| isStart = " + isStart);
		// Mirrors the WRITE_DATA values: arg1 1 refreshes the dialog with a percentage, and arg1 0
		// closes it and reports success.
		if(isStart == 1)
			refreshProgressDialog(getString(R.string.writing_data) + progress + "%");			
		else if(isStart == 0){
			closeProgressDialog();
			showNormalToast(R.string.write_success);
			
			//xls文件打开
			new Handler().postDelayed(new Runnable(){

				@Override
				public void run() {
					File sdcardPath = Environment.getExternalStorageDirectory();  
					String sXlsFile = sdcardPath.getAbsolutePath() + DIR_TABVIEWER + EXPORT_FILENAME;
					File fXlsFile = new File(sXlsFile);
					if(fXlsFile.exists()){
						CallOtherOpeanFile.openFile(MainActivity.this, "file://"+ sXlsFile);
					}else{
						showNormalToast(R.string.toast_no_xls_file);
					}
				}}, 1000);
					
		}
			
	}
	private void changeData(){
		if(mDevice != null){
			// Status label mapping: away from the test page shows the setting text; on the test
			// page, a running test shows the start text and an idle one the stop text.
			if(!mDevice.isOnTestPage()){
				mTitle.setBluetoothStatus(getString(R.string.button_setting_text));
			}else if(mDevice.isStartTest()){
				mTitle.setBluetoothStatus(getString(R.string.button_start_text));
			}else{
				mTitle.setBluetoothStatus(getString(R.string.button_stop_text));
			}				
		}	
	}	
	@Override
	public void handleBTStateChange(boolean isOff) {
		if(LOG) Log.d(TAG, "handleBTStateChange Enter| isOff = "+ isOff);
		mDevice = null;
		// isOff false means Bluetooth came on, so a device search starts and the progress view
		// blocks menu taps until the search ends.
		if(!isOff){
			DeviceData.getBluetooth().startFindDevice();
			mProgressView.setVisibility(View.VISIBLE);
		}else if(mConnectedView != null){
			mConnectedView.setVisibility(View.GONE);
			mUnConnectedText.setVisibility(View.VISIBLE);
		}
		
	}

	@Override
	public void onStartBtDeviceFound() {
		if(LOG) Log.d(TAG, "onStartBtDeviceFound Enter| ");
		// Posted with runOnUiThread so the view changes happen on the UI thread whichever thread
		// delivers the callback.
		runOnUiThread(new Runnable(){
			@Override
			public void run() {
				mUnConnectedText.setVisibility(View.GONE);
				mConnectedView.setVisibility(View.VISIBLE);
				mConnectedText.setText(getString(R.string.bluetooth_text));
				mBluetoothName.setText(getString(R.string.bluetooth_searching));
			}
			
		});
	}

	@Override
	public void onStopBtDeviceFound() {
		if(LOG) Log.d(TAG, "onStopBtDeviceFound Enter| ");
		// STOP_BLUETOOTH_FOUND is posted only when the search ends without a connected device.
		if(DeviceData.getBluetooth().getCurrentDevice() == null || 
				DeviceData.getBluetooth().getCurrentDevice().getConnectStatus() != SensorControllerObserver.EnumSensorDeviceConnectStatus.connected){
			Message msg = mHandler.obtainMessage(STOP_BLUETOOTH_FOUND);
			mHandler.sendMessage(msg);
		}
	}

	@Override
	public void onBtDeviceFoundError() {
		if(LOG) Log.d(TAG, "onBtDeviceFoundError Enter| ");
		runOnUiThread(new Runnable(){
			@Override
			public void run() {
				// A failed search clears the device, shows the "not connected" text and hides the
				// progress view, which unblocks the menu.
				mDevice = null;
				mConnectedView.setVisibility(View.GONE);
				mUnConnectedText.setVisibility(View.VISIBLE);	
				mProgressView.setVisibility(View.GONE);
			}
			
		});
		
	}
	
	@Override
	public void onBtDeviceFounded(EntitySensorDevice device) {
		if(LOG) Log.d(TAG, "onBtDeviceFounded Enter|");
		
	}

	@Override
	public void onDisconnect() {
		if(LOG) Log.d(TAG, "onDisconnect Enter| ");
		// Disconnect, connect and test-state callbacks only post a message, so their work happens
		// where mHandler's looper runs.
		Message msg = mHandler.obtainMessage(DISCONNECT_DEVICE);
		mHandler.sendMessage(msg);
	}

	@Override
	public void onNetError() {
		
	}

	@Override
	public void onOpError() {
		
	}

	@Override
	public void onInit() {
		
	}

	@Override
	public void onConnecting() {
		if(LOG) Log.d(TAG, "onConnecting Enter| ");
		// Clears mDevice and shows the pairing text until onConnected reports the result.
		mDevice = null;
		mUnConnectedText.setVisibility(View.GONE);
		mConnectedView.setVisibility(View.VISIBLE);
		mConnectedText.setText(getString(R.string.bluetooth_text));
		mBluetoothName.setText(getString(R.string.bluetooth_mating));
		mIsAutoConnecting = true;
	}

	@Override
	public void onConnected() {
		if(LOG) Log.d(TAG, "onConnected Enter| ");
		Message msg = mHandler.obtainMessage(CONNECTED_DEVICE);
		mHandler.sendMessage(msg);
	}
	
	@Override
	public void onStartTest() {
		super.onStartTest();
		if(LOG) Log.d(TAG, "onStartTest Enter|");
		// Start, stop, page-test and page-menu callbacks all post the same TEST_DATA message.
		Message msg = mHandler.obtainMessage(TEST_DATA);
		mHandler.sendMessage(msg);
	}

	@Override
	public void onStopTest() {
		super.onStopTest();
		if(LOG) Log.d(TAG, "onStopTest Enter|");
		Message msg = mHandler.obtainMessage(TEST_DATA);
		mHandler.sendMessage(msg);
	}
	@Override
	public void onPageTest() {
		super.onPageTest();
		if(LOG) Log.d(TAG, "onPageTest Enter|");
		Message msg = mHandler.obtainMessage(TEST_DATA);
		mHandler.sendMessage(msg);
	}
	@Override
	public void onPageMenu() {
		super.onPageMenu();
		if(LOG) Log.d(TAG, "onPageMenu Enter|");
		Message msg = mHandler.obtainMessage(TEST_DATA);
		mHandler.sendMessage(msg);
	}
	@Override
	public void onExportStart() {
		super.onExportStart();
		if(LOG) Log.d(TAG, "onExportStart Enter|");
		// EXPORT_DATA messages use arg1 1 for start, 2 for progress (the progress string in
		// obj) and 0 for finish.
		Message msg = mHandler.obtainMessage(EXPORT_DATA,1,0);
		mHandler.sendMessage(msg);
	}

	@Override
	public void onExportProgress(String progress) {
		super.onExportProgress(progress);
		Message msg = mHandler.obtainMessage(EXPORT_DATA,2,0,progress);
		mHandler.sendMessage(msg);
	}
	/**
	 * EXPORT_DATA carries arg1 0 and arg2 1 on a complete export, or arg2 0 on an incomplete one. Both
	 * cases still go on to write whatever data was received.
	 */
	@Override
	public void onExportFinish(final EntitySensorDeviceExport data,boolean isComplete) {
		super.onExportFinish(data,isComplete);
		if(isComplete){
			Message msg = mHandler.obtainMessage(EXPORT_DATA,0,1);
			mHandler.sendMessage(msg);
		}
		else{
			Message msg = mHandler.obtainMessage(EXPORT_DATA,0,0);
			mHandler.sendMessage(msg);
			
		}
		// The EXPORT_DATA finish message above is posted before this check, so with storage
		// unmounted the user sees the finish toast and then the no-storage toast, and no rows are
		// written.
		if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			closeProgressDialog();
			showNormalToast(R.string.toast_no_sdcard_for_export);
		}
		else{
			// Rows are written on a worker thread, and progress goes back through mHandler as
			// WRITE_DATA: arg1 1 with a percentage string, then arg1 0, arg2 1 with "100" once every
			// row is added.
			Thread mThread = new Thread(new Runnable(){  
	            @Override  
	            public void run() {  
	        		// Two passes over the data: the first totals the rows of every tool into
	        		// count, the second writes them, so percentages cover all tools together.
	        		int count = 0;
	        		int process = 0;
	        		Log.e(TAG, "data.getToolCount() = " + data.getToolCount());
	        		for(int i = 0;i < data.getToolCount();i++){
	        			count += data.getIdCount(i);
	        		}
	            	for(int i = 0;i < data.getToolCount();i++){
	            		Log.e(TAG, "data.getIdCount() = " + data.getIdCount(i));
	            		for(int j = 0;j < data.getIdCount(i);j++){  
	            			// The percentage is taken before each row is written, using integer
	            			// division: with count 4 the values sent are 0, 25, 50 and 75, then
	            			// the final message sends 100; with count 0 the inner loop never runs,
	            			// so no division happens and only the final message is sent.
	            			Message msg = mHandler.obtainMessage(WRITE_DATA,1,0,String.valueOf(process*100/count));
	        				mHandler.sendMessage(msg);
	        				
	            			// Rows are appended to the workbook that createXLS made during the
	            			// start phase, so that phase must run before this write.
	            			XlsOperate.addData(i, j, data);
	            			process++;
	            		}
	            	}	         
	            	Message msg = mHandler.obtainMessage(WRITE_DATA,0,1,String.valueOf(100));
					mHandler.sendMessage(msg);
	            }  
	          
	        },"MainActivity.mThread");
	        mThread.start();
		}
			
		}

	//退出程序
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Pressing back on the home screen releases the device data and ends the whole process
		// instead of finishing the activity; other keys and the back key's release go to the
		// default dispatch.
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
			 DeviceData.releaseInit();
			 android.os.Process.killProcess(android.os.Process.myPid());  
			 android.os.Process.sendSignal(android.os.Process.myPid(), android.os.Process.SIGNAL_KILL);  
			 android.os.Process.sendSignal(android.os.Process.myPid(), android.os.Process.SIGNAL_QUIT);
			 System.exit(10);
			
		}
		return super.dispatchKeyEvent(event);
	}

}
