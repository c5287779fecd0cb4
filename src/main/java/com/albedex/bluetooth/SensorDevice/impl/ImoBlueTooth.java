/*
 * Wraps the Android BluetoothAdapter and reports what happens to an ImoBlueToothObserver. A
 * registered receiver turns adapter state and device-found broadcasts into observer calls. Each
 * connect replaces the single CommThread, which opens an RFCOMM socket to mDevice, retries the
 * connect, then reads in a loop and forwards each chunk. Observer calls therefore come both from
 * the receiver and from CommThread's own thread. init must run first, since it sets the adapter,
 * context and observer that every other method uses.
 */
package com.albedex.bluetooth.SensorDevice.impl;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.util.Log;

import com.albedex.bluetooth.SensorDevice.EntitySensorDevice;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class ImoBlueTooth {

	BluetoothAdapter mAdapter;
	Context mContext;	
	EntitySensorDevice mDevice;
	ImoBlueToothObserver mObserver;
	
	private static final boolean LOG = true;
	private final static String TAG = "imo bt";

	
	
	/**
	 * Reports the adapter as off to the observer at once when it is disabled or absent. The
	 * receiver is registered even when no adapter exists, and the result only says whether one was
	 * found.
	 */
	public boolean init(Context context, ImoBlueToothObserver observer) {
		if (LOG)
			Log.e(TAG, "ImoBlueTooth init");
		mContext = context;
		this.mObserver = observer;
		mAdapter = BluetoothAdapter.getDefaultAdapter();
		IntentFilter intent = new IntentFilter();
		intent.addAction(BluetoothDevice.ACTION_FOUND);
		intent.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		intent.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
		context.registerReceiver(mSearchBTDevices, intent);
		if (!isEnableBlueTooth())
			handleBTStateChange(true);
		return (mAdapter != null);
	}
	
	/**
	 * Only asks the system to enable Bluetooth; the outcome arrives later as ACTION_STATE_CHANGED
	 * in the receiver.
	 */
	public void checkBlueToothEnable() {
		if (!isEnableBlueTooth())
			enableBlueTooth();
	}

	public boolean isEnableBlueTooth() {
		if (mAdapter == null) {
			return false;
		}
		return mAdapter.isEnabled();
	}

	/**
	 * Asks for 3600 seconds of discoverability and returns true whether or not the user agrees.
	 */
	public boolean setDiscoverable() {
		if (LOG)
			Log.e(TAG, "ACTION_REQUEST_DISCOVERABLE");
		Intent bluetoothIntent = new Intent(
				BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
		bluetoothIntent.putExtra(
				BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 3600);
		mContext.startActivity(bluetoothIntent);
		return true;
	}
	
	public boolean enableBlueTooth() {
		if (LOG)
			Log.e(TAG, "ACTION_REQUEST_ENABLE");
		// FLAG_ACTIVITY_NEW_TASK lets the request start from a context that is not an Activity;
		// true means only that the request was sent.
		Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
		return true;
	}

	/**
	 * Returns an empty list, never null, when init found no adapter; each bonded device is wrapped
	 * in a new EntitySensorDevice.
	 */
	public List<EntitySensorDevice> getBondedDeviceList() {
		if (LOG)
			Log.e(TAG, "getBondedDeviceList");
		List<EntitySensorDevice> res = new ArrayList<EntitySensorDevice>();
		if (mAdapter == null) {
			Log.e(TAG, "not init");
		} else {
			Set<BluetoothDevice> devices = mAdapter.getBondedDevices();
			for (BluetoothDevice d : devices) {
				EntitySensorDevice entityDevice = new EntitySensorDevice(d);
				res.add(entityDevice);
			}
		}
		return res;
	}

	public boolean startSearchBlueTooth() {
		if (LOG)
			Log.e(TAG, "ImoBlueTooth doStartSearchBlueTooth");
		boolean res;
		if (mAdapter == null) {
			Log.e(TAG, "no mAdapter");
			res = false;
		} else {
			// Any running discovery is cancelled first, so the call restarts the search; the
			// result is that of startDiscovery.
			boolean cancelled = mAdapter.cancelDiscovery();
			res = mAdapter.startDiscovery();
			if (LOG)
				Log.e(TAG, "search start:" + String.valueOf(res) + " stop: " + cancelled);
		}
		return res;
	}

	public boolean stopSearchBlueTooth() {
		if (LOG)
			Log.e(TAG, "ImoBlueTooth doStopSearchBlueTooth");
		boolean res;
		if (mAdapter == null) {
			Log.e(TAG, "no mAdapter");
			res = false;
		} else {
			res = mAdapter.cancelDiscovery();
			if (LOG)
				Log.e(TAG, "search stop:" + String.valueOf(res));
		}
		return res;
	}

	public boolean isSearchBlueTooth() {
		if (LOG)
			Log.e(TAG, "ImoBlueTooth isSearchBlueTooth");
		boolean res;
		if (mAdapter == null) {
			Log.e(TAG, "no mAdapter");
			res = false;
		} else
			res = mAdapter.isDiscovering();
		return res;
	}

	/**
	 * Stays false while CommThread is still retrying, because its socket is not yet connected.
	 */
	public boolean isConnectBlueTooth() {
		return (mCommThread != null && mCommThread.isAlive() && mCommThread
				.isConnected());
	}

	/**
	 * The observer always hears handleConnecting first. For the same MAC while connected, it gets
	 * handleConnected and true. For another device, the old link is closed first, which fires
	 * handleDisconnect. Otherwise true means only that the socket was made and the thread started;
	 * the real outcome comes later from CommThread as handleConnected or a close.
	 */
	public boolean connectBlueTooth(EntitySensorDevice device) {
		if (LOG)
			Log.e(TAG, "ImoBlueTooth connectBlueTooth:" + device.getMac());
		handleConnecting();
		if (isConnectBlueTooth()) {
			if (mDevice.getMac().equals(device.getMac())) {
				handleConnected();
				if (LOG)
					Log.e(TAG, "ImoBlueTooth already connected");
				return true;
			} else {
				closeBlueTooth();
				if (LOG)
					Log.e(TAG, "reconnect,close");
			}
		}
		// An attempt still connecting on the old thread is told to stop, so it does not go on
		// retrying beside the new one.
		if (mCommThread != null)
			mCommThread.exit();
		// Must be set before init, because CommThread reads mDevice both there and on every retry
		// in run.
		mDevice = device;
		mCommThread = new CommThread(this);
		boolean res = mCommThread.init();
		if (LOG)
			Log.e(TAG, "connect:" + res);
		return res;
	}
	
	/**
	 * The single active connection thread; replaced on each connect and cleared by closeBlueTooth.
	 */
	private CommThread mCommThread = null;
	
	/**
	 * Called both by users and by CommThread after a failure; handleDisconnect fires even when no
	 * thread exists.
	 */
	public void closeBlueTooth() {
		if (LOG)
			Log.e(TAG, "ImoBlueTooth closeBlueTooth");
		if (mCommThread != null) {
			mCommThread.exit();
			mCommThread = null;
		}
		handleDisconnect();
	}
	
	/**
	 * Does nothing without a thread. A failed write is reported as a connect error but does not
	 * close the link.
	 */
	public void write(byte[] bytes) {
		if (LOG)
			Log.e(TAG, "ImoBlueTooth write");
		if (mCommThread != null)
			if (!mCommThread.write(bytes))
				handleConnectError();
	}

	/**
	 * Logs the first size bytes as hex (bytes 0x0D, 0x0A give "0D 0A "), then hands the observer
	 * the same buffer and the raw count from read.
	 */
	private void handleReceiveData(byte[] buff, int size) {
		if (LOG)
			Log.e(TAG, "ImoBlueTooth handleReceiveData");
		String s = "";
		for (int i = 0; i < size; i++)
			s += String.format("%02X ", buff[i]);
		if (LOG)
			Log.e(TAG, s);
		this.mObserver.handleReceiveData(buff, size);
	}

	private void handleConnecting() {
		if (LOG)
			Log.e(TAG, "ImoBlueTooth handleConnecting");
		this.mObserver.handleConnecting();
	}

	private void handleConnected() {
		if (LOG)
			Log.e(TAG, "ImoBlueTooth handleConnected");
		this.mObserver.handleConnected();
	}

	private void handleDisconnect() {
		if (LOG)
			Log.e(TAG, "ImoBlueTooth handleDisconnect");
		this.mObserver.handleDisconnect();
	}
	
	private void handleConnectError() {
		if (LOG)
			Log.e(TAG, "ImoBlueTooth handleConnectError");
		this.mObserver.handleConnectError();
	}

	private void handleFoundBTDevice(EntitySensorDevice device) {
		if (LOG)
			Log.e(TAG, "ImoBlueTooth handleFoundBTDevice");
		if (device != null)
			this.mObserver.handleFoundBTDevice(device);
	}
	
	private void handleBTStateChange(boolean isOff) {
		if (LOG)
			Log.e(TAG, "ImoBlueTooth handleBTStateChange:" + isOff);
		this.mObserver.handleBTStateChange(isOff);
	}

	/**
	 * Registered in init and runs on the main thread, so observer calls from here do not come from
	 * CommThread.
	 */
	private BroadcastReceiver mSearchBTDevices = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
				// A missing state extra counts as STATE_OFF; intermediate states such as turning
				// on match neither branch and are ignored.
				int val = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,
						BluetoothAdapter.STATE_OFF);
				if (LOG)
					Log.e(TAG, "ACTION_STATE_CHANGED:" + val);
				if (BluetoothAdapter.STATE_OFF == val) {
					handleBTStateChange(true);
				}
				if (BluetoothAdapter.STATE_ON == val) {
					handleBTStateChange(false);
				}
			}
			if (BluetoothDevice.ACTION_FOUND.equals(action)) {
				BluetoothDevice device = intent
						.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				String s = device.getName() + "|" + device.getAddress();
				if (LOG)
					Log.e(TAG, "found:" + s);
				EntitySensorDevice entityDevice = new EntitySensorDevice(device);
				handleFoundBTDevice(entityDevice);
			}
		}
	};

	/**
	 * One instance per connect attempt: init creates the socket and starts the thread, and run
	 * connects, retries, and then reads until exit or error.
	 */
	static class CommThread extends Thread {
		BluetoothSocket socket;
		private InputStream mBtInStream;
		private OutputStream mBtOutStream;
		/**
		 * Volatile because exit() sets it from other threads while run reads it.
		 */
		volatile boolean mIsExit;
		ImoBlueTooth mImoBlueTooth;
		/**
		 * Chosen once in init from the device model, and reused for every retry socket.
		 */
		private boolean mIsSecureConnect = false;

		public CommThread(ImoBlueTooth imoBlueTooth) {
			mImoBlueTooth = imoBlueTooth;
		}

		/**
		 * Picks a secure socket for the listed device models and an insecure one otherwise. Any
		 * exception makes it return false before the thread starts, so run never executes; the
		 * connect itself happens only in run.
		 */
		public boolean init() {
			boolean res = true;
			if (Build.MANUFACTURER.equals("Xiaomi")) {
				if (Build.MODEL.equals("2013022")) {
					if (Build.VERSION.RELEASE.equals("4.2.1")) {
						mIsSecureConnect = true;
					}
				}
			}
			if (Build.MODEL.equals("Lenovo A820")) {
				mIsSecureConnect = true;
			}
			try {
				if (mIsSecureConnect) {
					// 他驗證機制，確保匹配的雙方都是正確的設備
					socket = mImoBlueTooth.mDevice.getBtDevice()
							.createRfcommSocketToServiceRecord(
									UUID.fromString(Config.Rfmuuid));
				} else {
					// 沒有驗證機制
					socket = mImoBlueTooth.mDevice
							.getBtDevice()
							.createInsecureRfcommSocketToServiceRecord(
									UUID.fromString(Config.Rfmuuid));
				}
				mBtInStream = socket.getInputStream();
				mBtOutStream = socket.getOutputStream();
				mIsExit = false;
				this.start();
			} catch (Exception e) {
				res = false;
			}
			return res;
		}

		/**
		 * Closing the socket makes a blocked connect() or read() in run throw, and run then sees
		 * mIsExit and stops without reporting an error.
		 */
		public void exit() {
			try {
				mIsExit = true;
				if (socket != null)
					socket.close();
			} catch (Exception e1) {
			}
		}

		/**
		 * Runs on the caller's thread, not on CommThread, and returns false on any exception from
		 * the stream.
		 */
		public boolean write(byte[] bytes) {
			boolean res = true;
			String s = "";
			for (int i = 0; i < bytes.length; i++)
				s += String.format("%02X ", bytes[i]);
			if (LOG)
				Log.e(TAG, s);
			try {
				mBtOutStream.write(bytes);
			} catch (Exception e) {
				res = false;
			}
			return res;
		}

		@SuppressLint("NewApi")
		public boolean isConnected() {
			return (socket != null && socket.isConnected());
		}

		@Override
		public void run() {
			try {
				if (LOG)
					Log.e(TAG, "ImoBlueTooth run");
				// Discovery is stopped before connecting, because an active search slows the
				// connection down.
				mImoBlueTooth.mAdapter.cancelDiscovery();
				// 嘗試連接
				int retryCountConnect = 0;
				// On a successful connect the loop breaks before the count is incremented, so the
				// check after the loop passes.
				do {
					try {
						// 阻塞, 直到連接成功或發生異常
						socket.connect();
						mImoBlueTooth.handleConnected();
						break;
					} catch (IOException connectException) {
						// 不能連接, 重新建立 socket 並重試
						Log.e(TAG, "erroe and retry:" + connectException.getMessage());
						try {
							socket.close();
						} catch (IOException e1) {
						}
						// exit() closed the socket to end the attempt: stop here, without
						// retrying or closing the owner's newer connection.
						if (mIsExit)
							break;
						// A new socket is made for each retry, because a closed BluetoothSocket
						// cannot be reused.
						if (mIsSecureConnect) {
							// 他驗證機制，確保匹配的雙方都是正確的設備
							socket = mImoBlueTooth.mDevice.getBtDevice()
									.createRfcommSocketToServiceRecord(
											UUID.fromString(Config.Rfmuuid));
						} else {
							// 沒有驗證機制
							socket = mImoBlueTooth.mDevice
									.getBtDevice()
									.createInsecureRfcommSocketToServiceRecord(
											UUID.fromString(Config.Rfmuuid));
						}
						mBtInStream = socket.getInputStream();
						mBtOutStream = socket.getOutputStream();
					}
				} while (++retryCountConnect < Config.MaxConnectRetryCount);
				// Only reached after every attempt fails. An exit during connect breaks early with
				// a lower count, and the read loop below then ends at once.
				if (retryCountConnect >= Config.MaxConnectRetryCount) {
					mImoBlueTooth.closeBlueTooth();
					Log.e(TAG, "connect erroe:");
					return;
				}
				// A fresh buffer is used for each read, so an observer may keep the array it was
				// given.
				while (!mIsExit) {
					byte buff[] = new byte[Config.MaxBuffSize];
					try {
						int size = mBtInStream.read(buff);
						mImoBlueTooth.handleReceiveData(buff, size);
					} catch (Exception e1) {
						e1.printStackTrace();
						// An unexpected failure fires handleConnectError and then handleDisconnect
						// through closeBlueTooth; after exit() both are skipped.
						if (!mIsExit) {
							mImoBlueTooth.handleConnectError();
							mImoBlueTooth.closeBlueTooth();
						}
						break;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				// A retry socket that cannot be made ends the attempt as all failed attempts do.
				if (!mIsExit)
					mImoBlueTooth.closeBlueTooth();
			}
		}
	};

}
