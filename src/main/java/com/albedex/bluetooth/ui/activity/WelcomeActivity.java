/*
 * Shows a splash logo that fades in, then opens MainActivity. onCreate sets up DeviceData with the
 * application context and builds the fade. onResume starts the fade and schedules a one-shot timer
 * task three seconds out, which starts MainActivity and finishes this screen. onDestroy cancels
 * the animation, the task and the timer, and the back key ends the whole process.
 */
package com.albedex.bluetooth.ui.activity;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.ImageView;

import com.albedex.bluetooth.R;
import com.albedex.bluetooth.data.DeviceData;

import java.util.Timer;
import java.util.TimerTask;

public class WelcomeActivity extends Activity {
	private final static String TAG = "WelcomeActivity";
	private final static boolean LOG = true;
	private ImageView mMideaLogo = null;
	private AnimationSet mLogoAnimationSet = null;
	private AlphaAnimation mLogoAlphaAnimation = null;
	private BluetoothAdapter mBluetoothAdapter = null;
	/**
	 * Set by onPause and cleared in onDestroy; lets a later resume proceed even with Bluetooth
	 * off.
	 */
	private boolean mPaused = false;
	private boolean mScheduled = false;
	private Timer mTimer = new Timer();
	/**
	 * Runs on the Timer's own thread, not the UI thread.
	 */
	private TimerTask mTask = new TimerTask() {
		@Override
		public void run() {
			Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);
			startActivity(intent);
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e(TAG, "onCreate Enter| this=" + this);
		setContentView(R.layout.welcome_layout);
		DeviceData.getInstance(this.getApplicationContext());
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		mMideaLogo = (ImageView) findViewById(R.id.welcome_image);
		mideaLogoViewAnimation();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (LOG)
			Log.d(TAG, "onResume Enter| = " + mBluetoothAdapter.isEnabled());
		// Same as isEnabled() || mPaused: with Bluetooth off the first resume starts nothing, and
		// only a resume after a pause starts the fade and the timer.
		if (mBluetoothAdapter.isEnabled() || (!mBluetoothAdapter.isEnabled() && mPaused)) {
			mMideaLogo.startAnimation(mLogoAnimationSet);
			// 3000 ms against a 2000 ms fade leaves the logo fully visible for about 1 s before
			// leaving. A resume before then keeps the jump already scheduled, as a task can be
			// scheduled only once.
			if (!mScheduled) {
				mTimer.schedule(mTask, 3000);
				mScheduled = true;
			}
		}
		if (LOG)
			Log.d(TAG, "onResume Leave|");
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (LOG)
			Log.d(TAG, "onPause Enter|");
		mPaused = true;
		if (LOG)
			Log.d(TAG, "onPause Leave|");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.e(TAG, "onDestroy Enter| this=" + this);
		// Cancelling the task and timer stops a pending jump to MainActivity when the screen is
		// destroyed within the three seconds. The fields are nulled afterwards, so nothing may use
		// them after this call.
		mLogoAlphaAnimation.cancel();
		mLogoAlphaAnimation = null;
		mLogoAnimationSet.cancel();
		mLogoAnimationSet = null;
		mTask.cancel();
		mTask = null;
		mTimer.cancel();
		mTimer = null;
		mMideaLogo = null;
		mPaused = false;
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		Log.e(TAG, "finalize Enter| this=" + this);
	}

	private void mideaLogoViewAnimation() {
		mLogoAnimationSet = new AnimationSet(true);
		// Fades from 10% to full opacity once over 2000 ms; the listener only logs.
		mLogoAlphaAnimation = new AlphaAnimation(0.1f, 1.0f);
		mLogoAlphaAnimation.setDuration(2000);
		mLogoAlphaAnimation.setRepeatCount(0);
		mLogoAlphaAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				if (LOG)
					Log.i(TAG, "onAnimationStart Enter| mideaLogoViewAnimation");
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (LOG)
					Log.d(TAG, "onAnimationEnd Enter| mideaLogoViewAnimation");
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				if (LOG)
					Log.d(TAG, "onAnimationRepeat Enter| mideaLogoViewAnimation");
			}
		});
		mLogoAnimationSet.addAnimation(mLogoAlphaAnimation);
	}

	// Back key on the splash screen exits the whole process.
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int action = event.getAction();
		int keyCode = event.getKeyCode();
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (action == KeyEvent.ACTION_DOWN) {
				// DeviceData is released first, since nothing after killProcess on the app's own
				// pid can be counted on to run.
				DeviceData.releaseInit();
				android.os.Process.killProcess(android.os.Process.myPid());
				android.os.Process.sendSignal(android.os.Process.myPid(), android.os.Process.SIGNAL_KILL);
				android.os.Process.sendSignal(android.os.Process.myPid(), android.os.Process.SIGNAL_QUIT);
				System.exit(10);
			}
			break;
		}
		// Other keys, and the back key's release, pass on to the default dispatch.
		return super.dispatchKeyEvent(event);
	}

}
