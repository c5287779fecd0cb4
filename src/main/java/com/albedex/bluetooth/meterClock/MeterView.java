/*
 * Draws a meter on a SurfaceView: a dial image, plus a pointer image rotated about a pivot on the
 * dial, animated toward a target angle. Callers must set the dial and pointer resource ids and
 * maxNum before the surface is created. surfaceCreated then runs initSite, which decodes and
 * scales both bitmaps, works out their positions and the pivot, draws once and starts a thread
 * running run(). changeDialDegrees or changeDialDegreesMid set desDegree, and run() moves
 * dialDegrees one degree at a time toward it, redrawing after each step. surfaceDestroyed clears
 * flag and joins that thread.
 */
package com.albedex.bluetooth.meterClock;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class MeterView extends SurfaceView implements SurfaceHolder.Callback,Runnable {

	private static final String TAG = "MeterView";
	private static final boolean LOG = true;

	// 定义绘制的背景
	private String percentageText = "";
	private Bitmap textBg;
	private Bitmap bgBmp;
	private int BgBmpId;
	private Bitmap dialBmp;
	private int dialBmpId;
	private float scale;
	private Bitmap pointerBmp;
	private int pointerBmpId;

	// 转速显示XY坐标
	private int textBgX, textBgY;
	// 百分比显示的XY坐标
	private int percentageX, percentageY;
	// 表指针的XY坐标位置
	private int pointerX, pointerY;
	// 表盘的XY坐标
	private int dialX, dialY;
	// 屏幕的宽高
	private int screenW, screenH;
	// 转轴中心X,Y,坐标
	private int o_x, o_y;
	/**
	 * Rotation currently drawn, in degrees; run() changes it only in whole-degree steps.
	 */
	public float dialDegrees;
	private Paint paint;
	private Canvas canvas;
	private SurfaceHolder holder;
	/**
	 * Written by the UI thread and read by the drawing thread's loop, hence volatile.
	 */
	private volatile boolean flag;
	private Rect bgRect;

	// 表盘的最小表示数值
	private float minNum;
	// 表盘的最大表示数值
	private float maxNum;

	// meterMin 表盘起始角度
	private final float meterMin = 0f;
	// meterMax 表盘上面表示最大值的角度
	private final float meterMax = 180f;

	private float preValue = 0;
	/**
	 * Target angle; the changeDialDegrees methods clamp it to 0..180, but setDesDegree stores any
	 * value unchecked.
	 */
	private float desDegree = 0;

	// ---定义指针
	private final int PointWidth = 323;
	private final int PointHeight = 132;
	/**
	 * Pivot height within the dial image, used as the fraction 458/553 of the scaled dial height.
	 */
	private final int CenterPointToTop = 458;
	private final int MeterWidth = 451;
	private Thread mThread = null;

	public MeterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		Log.e(TAG, "MeterView|");
		holder = this.getHolder();
		holder.addCallback(this);
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Color.BLACK);
		paint.setColor(Color.argb(255, 207, 60, 11));
		paint.setTextSize(22);
		this.setFocusable(true);
		this.setFocusableInTouchMode(true);
	}

	public float getDesDegree() {
		return desDegree;
	}

	public void setDesDegree(float desDegree) {
		this.desDegree = desDegree;

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (LOG)
			Log.e(TAG, "surfaceCreated|");
		initSite();

	}

	public void initSite() {
		// The ids are read only here, so setDialBmpId and setPointerBmpId must be called before
		// the surface is created.
		dialBmp = BitmapFactory.decodeResource(getResources(), dialBmpId);
		pointerBmp = BitmapFactory.decodeResource(getResources(), pointerBmpId);

		screenH = this.getHeight();
		screenW = this.getWidth();
		bgRect = new Rect(0, 0, screenW, screenH);
		Log.e(TAG, "dialBmpId|" + dialBmpId);
		// 按屏幕大小等比缩放表盘和指针
		int dialBmp_width = dialBmp.getWidth();
		int dialBmp_height = dialBmp.getHeight();
		float scaleWidth = ((float) screenW) / dialBmp_width;
		float scaleHeight = ((float) screenH) / dialBmp_height;
		scale = scaleHeight;
		Matrix matrix = new Matrix();
		// Takes the smaller of the two ratios so the dial fits both ways, e.g. dial 400x500 in an
		// 800x600 view gives ratios 2.0 and 1.2, so scale 1.2 and a 480x600 dial.
		if (scaleWidth < scaleHeight) {
			scale = scaleWidth;
		}
		matrix.postScale(scale, scale);
		dialBmp = Bitmap.createBitmap(dialBmp, 0, 0, dialBmp_width, dialBmp_height, matrix, true);
		// The pointer gets the same matrix so it keeps its size relative to the dial.
		pointerBmp = Bitmap.createBitmap(pointerBmp, 0, 0, pointerBmp.getWidth(), pointerBmp.getHeight(), matrix, true);
		dialX = (screenW - dialBmp.getWidth()) / 2;
		dialY = (screenH - dialBmp.getHeight()) / 2;

		// Integer math equal to dialW/2 + pointerH/2 - pointerW, so the pointer's right end sits
		// half a pointer-height right of the dial's centre.
		float x = (dialBmp.getWidth() + pointerBmp.getHeight()) / 2 - pointerBmp.getWidth();
		pointerX = (int) (dialX + x);

		// Centres the pointer vertically on the pivot line; the ints are divided before conversion
		// to float.
		float y = dialBmp.getHeight() * CenterPointToTop / 553 - pointerBmp.getHeight() / 2;
		pointerY = (int) (dialY + y);

		// Pivot passed to canvas.rotate: the dial's horizontal centre at the pointer's centre
		// height.
		o_x = dialX + dialBmp.getWidth() / 2;
		o_y = dialY + dialBmp.getHeight() * CenterPointToTop / 553;
		// Set before the thread starts, so run() enters its loop.
		flag = true;

		mThread = new Thread(this);
		mThread.start();
		// Draws once so the dial shows before any angle change.
		drawMeter();

	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Ends the loop in run() and waits for it, so a surface created again next does not have
		// two threads drawing on it.
		flag = false;
		try {
			mThread.join();
		} catch (InterruptedException e) {
		}
		if (LOG)
			Log.e(TAG, "surfaceDestroyed|");
	}

	public void changeDialDegrees(float num) {
		// Maps 0..maxNum to 0..180 (maxNum 100, num 25 gives 45); minNum is not used, and maxNum
		// must be nonzero.
		desDegree = (180 * num) / maxNum;
		if (desDegree < 0)
			desDegree = 0;
		if (desDegree > 180)
			desDegree = 180;

	}

	public void changeDialDegreesMid(float num) {
		// Centred scale: -maxNum..maxNum maps to 0..180 with 0 at 90, e.g. maxNum 50, num -25
		// gives 45.
		desDegree = ((maxNum + num) * 180) / (maxNum * 2);
		if (desDegree < 0)
			desDegree = 0;
		if (desDegree > 180)
			desDegree = 180;

	}

	public void drawMeter() {

		try {
			// Called from both the UI thread and the drawing thread; exceptions are only printed,
			// so the animation loop keeps going.
			canvas = holder.lockCanvas(bgRect);
			canvas.drawColor(Color.argb(225, 34, 34, 34));
			drawdial();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (holder != null) {
					// In finally, so the surface is released even if drawing failed.
					holder.unlockCanvasAndPost(canvas);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	// 绘制表盘
	public void drawdial() {
		// Black fill overwrites the grey fill from drawMeter.
		canvas.drawColor(Color.BLACK);
		canvas.drawBitmap(dialBmp, dialX, dialY, paint);
		// save/restore limits the rotation to the pointer; the dial stays upright.
		canvas.save();
		canvas.rotate(dialDegrees, o_x, o_y);

		canvas.drawBitmap(pointerBmp, pointerX, pointerY, paint);
		canvas.restore();
	}

	public int getDialBmpId() {
		return dialBmpId;
	}

	public void setDialBmpId(int dialBmpId) {
		this.dialBmpId = dialBmpId;
	}

	public int getPointerBmpId() {
		return pointerBmpId;
	}

	public void setPointerBmpId(int pointerBmpId) {
		this.pointerBmpId = pointerBmpId;
	}

	public int getBgBmpId() {
		return BgBmpId;
	}

	public void setBgBmpId(int bgBmpId) {
		BgBmpId = bgBmpId;
	}

	public float getDialDegrees() {
		return dialDegrees;
	}

	public void setDialDegrees(float dialDegrees) {
		this.dialDegrees = dialDegrees;
	}

	public boolean isFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	public float getMinNum() {
		return minNum;
	}

	public void setMinNum(float minNum) {
		this.minNum = minNum;
	}

	public float getMaxNum() {
		return maxNum;
	}

	public void setMaxNum(float maxNum) {
		this.maxNum = maxNum;
	}

	public float getPreValue() {
		return preValue;
	}

	public void setPreValue(float preValue) {
		this.preValue = preValue;
	}

	// 指针每次转动1度，逐步靠近目标角度
	@Override
	public void run() {
		while (flag) {
			// Compares integer parts only: from 10 toward 13.9 it steps 11, 12, 13 and stops.
			// After a decrement the second test fails, so each pass moves at most one degree.
			if ((int) dialDegrees != (int) desDegree) {
				if ((int) dialDegrees > (int) desDegree) {
					dialDegrees--;
					drawMeter();
				}
				if ((int) dialDegrees < (int) desDegree) {
					dialDegrees++;
					drawMeter();
				}

				Log.e(TAG, "" + dialDegrees);
			}
		}
	}
}
