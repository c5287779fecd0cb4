/*
 * Shows live readings from a connected sensor device and lets the user start or stop a test, save,
 * and pick the next test number by sending Bluetooth commands. Connection and test callbacks post
 * messages to mHandler instead of touching views. The doDeviceConnected, doDeviceDisconnect and
 * doDataTesting methods refresh the screen from the cached mDevice. mDevice is the shared state:
 * it is re-read on resume and after connect or disconnect, and set to null on connecting or a
 * Bluetooth state change. checkButtonStatus handles only the buttons, changeData fills readings,
 * hints and the flow arrow, and cleanStatusData and cleanStatusBtn reset them. initView must run
 * before any of these, since they rely on the views and the animation it binds.
 */
package com.albedex.bluetooth.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.albedex.bluetooth.R;
import com.albedex.bluetooth.SensorDevice.EntitySensorDevice;
import com.albedex.bluetooth.data.DeviceData;
import com.albedex.bluetooth.meterClock.DataTestMeterActivity;
import com.albedex.bluetooth.preferences.MyAppDataPreferences;
import com.albedex.bluetooth.ui.dialog.ImoChooseDialog;
import com.albedex.bluetooth.ui.view.NormalTitle;

/**
 * Every lifecycle method and base-class callback overridden below calls super before doing its own
 * work.
 */
public class DataTestActivity extends BaseActivity {

    private static final String TAG = "DataTestActivity";

    /**
     * Compile-time switch for debug logging; when false, every guarded Log.d call is skipped.
     */
    private static final boolean LOG = true;

    /**
     * Message code that ends the one-second window after Start/Stop is tapped; only mTimerHandler
     * acts on it.
     */
    private static final int STOP_START_BTN_SYNC = 10;

    // 标题栏
    private NormalTitle mTitle = null;

    // 测量工具的图片
    private ImageView mTestToolsImage = null;

    /**
     * Arrow overlay whose drawable is an AnimationDrawable; changeData shows it only while the
     * device signals a flow direction and no reading is waiting.
     */
    private ImageView mTestToolsFlowsImage = null;

    // 标记风压是压出还是压进
    private AnimationDrawable mAnimationDrawable = null;

    // 风量罩/风速矩阵/皮托管/差压计
    private TextView mTestToolsName = null;

    // 测量的数值
    private TextView mTestMeasurements = null;

    // 单位
    private TextView mTestUnits = null;

    // 第一规格测试数据，风量罩(大气压)/风速矩阵(大气压)/皮托管(大气压)/差压计(大气压)
    private TextView mFirstDataName = null;

    private TextView mFirstDataNum = null;

    private TextView mFirstDataUnits = null;

    // 第二规格测试数据，风量罩(温度)
    private LinearLayout mSecondDataView = null;

    private TextView mSecondDataName = null;

    private TextView mSecondDataNum = null;

    private TextView mSecondDataUnits = null;

    // 第三规格测试数据，风量罩(湿度)
    private LinearLayout mThirdDataView = null;

    private TextView mThirdDataName = null;

    private TextView mThirdDataNum = null;

    private TextView mThirdDataUnits = null;

    // 开始按钮
    private FrameLayout mStartView = null;

    private TextView mStartBtn = null;

    /**
     * True from a Start/Stop tap until the timer message arrives. While it is set,
     * checkButtonStatus leaves the button text alone, so device state that has not caught up yet
     * cannot overwrite the label the tap just set.
     */
    private boolean isStartBtnSync = false;

    // 保存/下一步按钮
    private Button mSaveBtn = null;

    private Button mNextBtn = null;

    // 测量编号/循环数/测量模式
    private TextView mTestNumber = null;

    private TextView mTestCycle = null;

    private TextView mTestMode = null;

    // 切换到表盘界面的按钮
    private LinearLayout mChangeView = null;

    // 点击下一步按钮时，弹出的测量编号列表对话框
    private ImoChooseDialog mTestNumberDialog = null;

    /**
     * Cached device, or null when none is connected; changeData and checkButtonStatus branch on
     * null before reading it.
     */
    private EntitySensorDevice mDevice = null;

    /**
     * Created with the activity, so its looper is the main looper. Messages posted from the
     * callbacks below are therefore handled there.
     */
    private Handler mHandler = new BluetoothHandler();

    // 编号列表
    private byte[] mTestNumList = null;

    /**
     * The three hint toasts are built once and reused, so a later cancel reaches the same instance
     * that was shown and can clear a hint whose condition has ended.
     */
    private Toast mAvgToast = null;

    private Toast mMenuToast = null;

    private Toast mCoverToast = null;

    // 标识现在箭头动画的状态
    private int mFlowStatus = -1;

    /**
     * Runs 1000 ms after the start/stop button is pressed. It ends the sync window and closes the
     * sending dialog.
     */
    private Handler mTimerHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case STOP_START_BTN_SYNC:
                // Clearing the flag lets the next checkButtonStatus set the Start/Stop text from
                // the device state again.
                isStartBtnSync = false;
                closeProgressDialog();
                break;
            default:
                break;
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (LOG) Log.d(TAG, "onCreate Enter|");
        setContentView(R.layout.data_test_layout);

        // initView looks up views in the layout just set, so it must come after setContentView.
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (LOG) Log.d(TAG, "onResume Enter| ");
        // 每次回到前台都重新获取已连接的设备
        mDevice = deviceIsConnected(mTitle);
        if (mDevice == null) {// 蓝牙已断开
            // Each branch that shows a hint also hides and stops the arrow and resets mFlowStatus
            // to -1. The next changeData then rebuilds and starts the animation rather than
            // assuming it is still running.
            mFlowStatus = -1;
            mTestToolsFlowsImage.setVisibility(View.INVISIBLE);
            mAnimationDrawable.stop();
            showNormalToast(R.string.bluetooth_disconnect);
        } else {
            if (!mDevice.isOnTestPage()) {// 不在测量界面
                mFlowStatus = -1;
                mTestToolsFlowsImage.setVisibility(View.INVISIBLE);
                mAnimationDrawable.stop();
                mMenuToast.show();
            } else if (!"Avg".equals(mDevice.getMode())) {
                mFlowStatus = -1;
                mTestToolsFlowsImage.setVisibility(View.INVISIBLE);
                mAnimationDrawable.stop();
                mAvgToast.show();
            }
        }
        // Button state is refreshed on every resume, whichever branch above ran.
        checkButtonStatus();
        if (LOG) Log.d(TAG, "onResume Leave|");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (LOG) Log.d(TAG, "onDestroy Enter| ");
        // Stops the arrow animation for the view that is being torn down.
        mAnimationDrawable.stop();
        mFlowStatus = -1;
        // Dismissing before the activity goes away keeps the dialog window from leaking. The field
        // is then nulled, so sendNextIdCommand does nothing afterwards.
        if (mTestNumberDialog != null && mTestNumberDialog.isShowing()) {
            mTestNumberDialog.dismiss();
        }
        mTestNumberDialog = null;// 退出页面时销毁
    }

    private void initView() {

        // One dialog is created up front and reused for every Next tap.
        mTestNumberDialog = new ImoChooseDialog(this, R.style.dialog_style);

        // 标题栏
        mTitle = (NormalTitle) findViewById(R.id.data_test_title);
        mTitle.setTitleName(getString(R.string.main_test_data_title));
        // 为左标题栏设置返回点击事件
        mTitle.setLeftLayoutOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 测量工具的图片
        mTestToolsImage = (ImageView) findViewById(R.id.data_test_image);
        // 图片流动
        mTestToolsFlowsImage = (ImageView) findViewById(R.id.data_flows_image);
        // 风量罩/风速矩阵/皮托管/差压计
        mTestToolsName = (TextView) findViewById(R.id.data_test_name);
        // 测量数据
        mTestMeasurements = (TextView) findViewById(R.id.data_test_measurements);
        // 测量数据的单位
        mTestUnits = (TextView) findViewById(R.id.data_test_units);

        // 第一规格测试数据，风量罩(大气压)/风速矩阵(大气压)/皮托管(大气压)/差压计(大气压)
        mFirstDataName = (TextView) findViewById(R.id.measure_f_text);
        mFirstDataNum = (TextView) findViewById(R.id.measure_f_num);
        mFirstDataUnits = (TextView) findViewById(R.id.measure_f_unit);

        // 第二规格测试数据，风量罩(温度)
        mSecondDataView = (LinearLayout) findViewById(R.id.measure_s_view);
        mSecondDataName = (TextView) findViewById(R.id.measure_s_text);
        mSecondDataNum = (TextView) findViewById(R.id.measure_s_num);
        mSecondDataUnits = (TextView) findViewById(R.id.measure_s_unit);

        // 第三规格测试数据，风量罩(湿度)
        mThirdDataView = (LinearLayout) findViewById(R.id.measure_t_view);
        mThirdDataName = (TextView) findViewById(R.id.measure_t_text);
        mThirdDataNum = (TextView) findViewById(R.id.measure_t_num);
        mThirdDataUnits = (TextView) findViewById(R.id.measure_t_unit);

        // All three rows start visible here, but cleanStatusData at the end of initView hides the
        // second and third again until changeData picks a tool.
        mFirstDataName.setVisibility(View.VISIBLE);
        mSecondDataView.setVisibility(View.VISIBLE);
        mThirdDataView.setVisibility(View.VISIBLE);

        // 开始按钮
        mStartView = (FrameLayout) findViewById(R.id.test_start_view);
        mStartBtn = (TextView) findViewById(R.id.test_start_btn);
        mStartView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // As with Next: the device may have been cleared since the buttons were drawn.
                if (mDevice == null) {
                    showNormalToast(R.string.bluetooth_disconnect);
                    return;
                }
                // 切换开始/停止，并显示发送中的提示框，1秒后关闭
                if (mDevice.isStartTest()) {
                    // The label is flipped at once, before the device confirms; isStartBtnSync,
                    // set below, keeps checkButtonStatus from overwriting it for the next second.
                    mStartBtn.setText(R.string.button_start_text);
                    DeviceData.getBluetooth().commandStop();
                } else {
                    mStartBtn.setText(R.string.button_stop_text);
                    DeviceData.getBluetooth().commandStart();
                }
                showProgressDialog(R.string.setting_content_send);
                isStartBtnSync = true;
                // The message is obtained from mHandler but sent through mTimerHandler, which
                // becomes its target. So mTimerHandler handles it after 1000 ms.
                Message msg = mHandler.obtainMessage(STOP_START_BTN_SYNC);
                mTimerHandler.sendMessageDelayed(msg, 1000);
            }
        });

        // 保存按钮
        mSaveBtn = (Button) findViewById(R.id.test_save_btn);
        mSaveBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Sends the save command directly. Whether this tap can happen is set by
                // checkButtonStatus, which makes the button clickable only when mDevice allows
                // saving.
                DeviceData.getBluetooth().commandSave();
            }
        });

        // 下一步按钮
        mNextBtn = (Button) findViewById(R.id.test_next_btn);
        mNextBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (mDevice != null) {
                    // The dialog is shown before its list is filled; setListData below supplies
                    // the entries and the index to preselect.
                    mTestNumberDialog.show();
                    // 取得编号列表，并找出当前编号所在的位置
                    mTestNumList = mDevice.getNextIdList();
                    // position stays -1 when no entry matches the current id.
                    int position = -1;
                    for (int i = 0; i < mTestNumList.length; i++) {
                        String str = String.valueOf(mTestNumList[i]);
                        // Ids below 10 are padded to two digits to match the text from getCurid.
                        // For list {7, 12}, byte 7 becomes "07" and 12 stays "12", so a current id
                        // of "07" selects index 0.
                        if (mTestNumList[i] < 10) {
                            str = "0" + str;
                        }
                        if (mDevice.getCurid().equals(str)) {
                            position = i;
                            break;
                        }
                    }
                    mTestNumberDialog.setListData(mTestNumList, position);
                } else {
                    showNormalToast(R.string.bluetooth_disconnect);
                }
            }
        });

        mTestNumber = (TextView) findViewById(R.id.test_number_text);
        mTestCycle = (TextView) findViewById(R.id.test_cycle_text);
        mTestMode = (TextView) findViewById(R.id.test_mode_text);

        mChangeView = (LinearLayout) findViewById(R.id.button_change_layout);
        mChangeView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // 跳转到表盘界面
                Intent intent = new Intent(DataTestActivity.this, DataTestMeterActivity.class);
                startActivity(intent);
            }
        });

        // Toast texts are read from resources once here; the same instances are shown and
        // cancelled later.
        mAvgToast = Toast.makeText(this, getString(R.string.toast_no_avg_mode), Toast.LENGTH_SHORT);
        mMenuToast = Toast.makeText(this, getString(R.string.toast_menu_page), Toast.LENGTH_SHORT);
        mCoverToast = Toast.makeText(this, getString(R.string.toast_conver_close),
                Toast.LENGTH_SHORT);

        // Binds the animation from the arrow image's initial drawable. If the layout gives that
        // ImageView anything other than an animation drawable, this cast throws
        // ClassCastException.
        mAnimationDrawable = (AnimationDrawable) mTestToolsFlowsImage.getDrawable();
        // 循环播放
        mAnimationDrawable.setOneShot(false);

        // mDevice is still null here, so the buttons start disabled and every reading starts
        // blank.
        checkButtonStatus();
        cleanStatusData();
    }

    @Override
    public void sendNextIdCommand(int position) {
        super.sendNextIdCommand(position);
        // Acts only while the dialog is open. A selection that arrives after the dialog has
        // closed, or after onDestroy has nulled the field, sends nothing.
        if (mTestNumberDialog != null && mTestNumberDialog.isShowing()) {
            // 先关闭对话框，再发送选中的编号
            mTestNumberDialog.dismiss();
            // Without a device the dialog still closes, but no command is sent.
            if (mDevice != null) {
                // position indexes the list captured on the last Next click, not a freshly fetched
                // one.
                DeviceData.getBluetooth().commandNextId(mTestNumList[position]);
            }
        }

    }

    @Override
    public void handleBTStateChange(boolean isOff) {
        super.handleBTStateChange(isOff);
        if (LOG) Log.d(TAG, "handleBTStateChange Enter| isOff = " + isOff);
        // Any Bluetooth on/off change drops the device reference. Views are not touched here, so
        // buttons keep their state until the next refresh.
        mDevice = null;
    }

    @Override
    public void onDisconnect() {
        super.onDisconnect();
        if (LOG) Log.d(TAG, "onDisconnect Enter|");
        // Posting to mHandler rather than updating views here moves the work onto the main looper.
        Message msg = mHandler.obtainMessage(DISCONNECT_DEVICE);
        mHandler.sendMessage(msg);
    }

    @Override
    public void onConnecting() {
        super.onConnecting();
        if (LOG) Log.d(TAG, "onConnecting Enter|");
        // Unlike a disconnect, connecting only clears the device and posts no message.
        mDevice = null;
    }

    @Override
    public void onConnected() {
        super.onConnected();
        if (LOG) Log.d(TAG, "onConnected Enter|");
        Message msg = mHandler.obtainMessage(CONNECTED_DEVICE);
        mHandler.sendMessage(msg);
    }

    @Override
    public void onInit() {
        super.onInit();
        if (LOG) Log.d(TAG, "onInit Enter|");
    }

    @Override
    public void onStartTest() {
        super.onStartTest();
        if (LOG) Log.d(TAG, "onStartTest Enter|");
        // Start, stop, test page and menu page all post TEST_DATA, so they share one
        // handling path in mHandler.
        Message msg = mHandler.obtainMessage(TEST_DATA);
        mHandler.sendMessage(msg);
    }

    @Override
    public void onStopTest() {
        super.onStopTest();
        if (LOG) Log.d(TAG, "onStopTest Enter|");
        Message msg = mHandler.obtainMessage(TEST_DATA);
        mHandler.sendMessage(msg);
    }

    @Override
    public void onPageTest() {
        super.onPageTest();
        if (LOG) Log.d(TAG, "onPageTest Enter|");
        Message msg = mHandler.obtainMessage(TEST_DATA);
        mHandler.sendMessage(msg);
    }

    @Override
    public void onPageMenu() {
        super.onPageMenu();
        if (LOG) Log.d(TAG, "onPageMenu Enter|");
        Message msg = mHandler.obtainMessage(TEST_DATA);
        mHandler.sendMessage(msg);
    }

    @Override
    public void doDeviceDisconnect() {
        super.doDeviceDisconnect();
        if (LOG) Log.d(TAG, "deviceDisconnect Enter|");
        // Re-reads the connection through the base class rather than assuming none, then refreshes
        // the buttons and blanks all readings.
        mDevice = deviceIsConnected(mTitle);
        checkButtonStatus();
        cleanStatusData();

        // 开启了自动连接时，尝试重连当前设备
        if (MyAppDataPreferences.getAutoConnectStatus()) {
            // Reconnects to the device from getCurrentDevice when the auto-connect preference is
            // on.
            DeviceData.getBluetooth().connectDevice(
                    DeviceData.getBluetooth().getCurrentDevice());
        }
    }

    @Override
    public void doDeviceConnected() {
        super.doDeviceConnected();
        if (LOG) Log.d(TAG, "deviceDisconnect Enter|");
        // Only the buttons are refreshed here; readings wait for the next doDataTesting.
        mDevice = deviceIsConnected(mTitle);
        checkButtonStatus();
    }

    @Override
    public void doDataTesting() {
        super.doDataTesting();
        if (LOG) Log.d(TAG, "doDataTesting Enter|");
        // mDevice is not re-read here; both calls use the reference cached by the last resume,
        // connect or disconnect.
        checkButtonStatus();
        changeData();
    }

    // 根据设备当前状态刷新界面数据
    private void changeData() {
        // Without a device, every reading is blanked and nothing else changes.
        if (mDevice == null) {
            cleanStatusData();
        } else {
            // 标题栏的状态文字
            if (!mDevice.isOnTestPage()) {
                mTitle.setBluetoothStatus(getString(R.string.button_setting_text));
            } else {
                if (mDevice.isStartTest()) {
                    mTitle.setBluetoothStatus(getString(R.string.button_start_text));
                } else {
                    mTitle.setBluetoothStatus(getString(R.string.button_stop_text));
                }
            }

            // 提示框显示规则：不在测量界面、非Avg模式、盖子未关闭
            if (!mDevice.isOnTestPage()) {// 不在测量界面
                // Hint priority: off the test page only the menu hint may show; on the page but in
                // a mode other than "Avg", the avg hint; otherwise the cover hint, when the cover
                // is open. Lower-priority hints are cancelled first, so at most one of them is
                // raised per call.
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
            } else {
                if (!mDevice.isCoverClose()) {
                    if (isRunningForeground(this)) {
                        mCoverToast.show();
                    }
                    // An open cover resets the arrow here. The flow-sign block further down may
                    // show it again in this same call if the device still signals a direction.
                    mFlowStatus = -1;
                    mTestToolsFlowsImage.setVisibility(View.INVISIBLE);
                    mAnimationDrawable.stop();
                }
            }

            // These cancels clear hints whose condition no longer holds, such as a menu hint left
            // over after the device returns to the test page.
            if (mDevice.isOnTestPage()) {
                mMenuToast.cancel();
            }

            if ("Avg".equals(mDevice.getMode())) {
                mAvgToast.cancel();
            }

            if (mDevice.isCoverClose()) {
                mCoverToast.cancel();
            }

            // 测量编号>=20且循环数>=100时标红
            try {
                // Both values are parsed as decimal. Id "20" with cycle "100" turns both red,
                // while id "19" or cycle "99" keeps them white. Non-numeric text throws
                // NumberFormatException, which the catch below turns into white as well.
                if (Integer.valueOf(mDevice.getCurid()).intValue() >= 20
                        && Integer.valueOf(mDevice.getCycle()).intValue() >= 100) {
                    mTestNumber.setTextColor(Color.RED);
                    mTestCycle.setTextColor(Color.RED);
                } else {
                    mTestNumber.setTextColor(Color.WHITE);
                    mTestCycle.setTextColor(Color.WHITE);
                }
            } catch (Exception e) {
                e.printStackTrace();
                mTestNumber.setTextColor(Color.WHITE);
                mTestCycle.setTextColor(Color.WHITE);
            }

            // 字体灰显
            if (mDevice.isGrayOutFont()) {
                // Gray marks readings the device flags as grayed out; otherwise all eleven text
                // views use the same green shade.
                mTestUnits.setTextColor(Color.GRAY);
                mTestMeasurements.setTextColor(Color.GRAY);
                mFirstDataName.setTextColor(Color.GRAY);
                mFirstDataNum.setTextColor(Color.GRAY);
                mFirstDataUnits.setTextColor(Color.GRAY);
                mSecondDataName.setTextColor(Color.GRAY);
                mSecondDataNum.setTextColor(Color.GRAY);
                mSecondDataUnits.setTextColor(Color.GRAY);
                mThirdDataName.setTextColor(Color.GRAY);
                mThirdDataNum.setTextColor(Color.GRAY);
                mThirdDataUnits.setTextColor(Color.GRAY);
            } else {
                mTestUnits.setTextColor(Color.rgb(120, 199, 8));
                mTestMeasurements.setTextColor(Color.rgb(120, 199, 8));
                mFirstDataName.setTextColor(Color.rgb(120, 199, 8));
                mFirstDataNum.setTextColor(Color.rgb(120, 199, 8));
                mFirstDataUnits.setTextColor(Color.rgb(120, 199, 8));
                mSecondDataName.setTextColor(Color.rgb(120, 199, 8));
                mSecondDataNum.setTextColor(Color.rgb(120, 199, 8));
                mSecondDataUnits.setTextColor(Color.rgb(120, 199, 8));
                mThirdDataName.setTextColor(Color.rgb(120, 199, 8));
                mThirdDataNum.setTextColor(Color.rgb(120, 199, 8));
                mThirdDataUnits.setTextColor(Color.rgb(120, 199, 8));
            }

            // 判断当前工具的测量值是否处于Waiting状态
            boolean isWaiting = false;
            // isWaiting checks whether the current tool's main value contains "Waiting". The first
            // tool string reads getValAirflow(true), the second and third read getValVelocity, and
            // the fourth reads getValDiffPressure. A tool matching none of the four leaves
            // isWaiting false.
            if ("\u98ce\u91cf\u7f69".equals(mDevice.getCurTool())) {
                isWaiting = mDevice.getValAirflow(true).contains("Waiting");
            } else if ("\u98ce\u901f\u77e9\u9635".equals(mDevice.getCurTool())) {
                isWaiting = mDevice.getValVelocity().contains("Waiting");
            } else if ("\u76ae\u6258\u7ba1".equals(mDevice.getCurTool())) {
                isWaiting = mDevice.getValVelocity().contains("Waiting");
            } else if ("\u5dee\u538b\u8ba1".equals(mDevice.getCurTool())) {
                isWaiting = mDevice.getValDiffPressure().contains("Waiting");
            }
            // 测量工具的图片、名称和单位
            if ("\u98ce\u91cf\u7f69".equals(mDevice.getCurTool())) {
                // The same four tool strings choose icon, name and unit. An unmatched tool has no
                // branch, so the previous icon, name and unit stay in place.
                mTestToolsImage.setBackgroundResource(R.drawable.hood_icon);
                mTestToolsName.setText(R.string.hood_name_text);
                mTestUnits.setText(mDevice.getUnitAirflow());
            } else if ("\u98ce\u901f\u77e9\u9635".equals(mDevice.getCurTool())) {
                mTestToolsImage.setBackgroundResource(R.drawable.speed_icon);
                mTestToolsName.setText(R.string.speed_name_text);
                mTestUnits.setText(mDevice.getUnitVelocity());
            } else if ("\u76ae\u6258\u7ba1".equals(mDevice.getCurTool())) {
                mTestToolsImage.setBackgroundResource(R.drawable.pitot_icon);
                mTestToolsName.setText(R.string.pitot_name_text);
                mTestUnits.setText(mDevice.getUnitVelocity());
            } else if ("\u5dee\u538b\u8ba1".equals(mDevice.getCurTool())) {
                mTestToolsImage.setBackgroundResource(R.drawable.differential_icon);
                mTestToolsName.setText(R.string.differential_name_text);
                mTestUnits.setText(mDevice.getUnitDiffPressure());
            }
            // 测量的数据项
            if ("\u98ce\u91cf\u7f69".equals(mDevice.getCurTool())) {
                // The main reading is written even while waiting, so the "Waiting" text itself
                // appears; only the items below are held back.
                mTestMeasurements.setText(mDevice.getValAirflow(true));
            } else if ("\u98ce\u901f\u77e9\u9635".equals(mDevice.getCurTool())) {
                mTestMeasurements.setText(mDevice.getValVelocity());
            } else if ("\u76ae\u6258\u7ba1".equals(mDevice.getCurTool())) {
                mTestMeasurements.setText(mDevice.getValVelocity());
            } else if ("\u5dee\u538b\u8ba1".equals(mDevice.getCurTool())) {
                mTestMeasurements.setText(mDevice.getValDiffPressure());
            }
            // 测量编号/循环数/测量模式
            if (!isWaiting) {
                // While waiting, number, cycle and mode keep their last values instead of being
                // overwritten.
                mTestNumber.setText(mDevice.getCurid());
                mTestCycle.setText(mDevice.getCycle());
                mTestMode.setText(mDevice.getMode());
            }
            // 风向标志
            if (mDevice.isShowSign() && !isWaiting) {
                // The arrow is shown only when the device signals a direction and no reading is
                // waiting.
                mTestToolsFlowsImage.setVisibility(View.VISIBLE);
                if (mDevice.isStartTest()) {
                    // 0为向上动画，1为向下动画
                    int status = -1;
                    // The device's airflow-up flag false selects the up animation (status 0); true
                    // selects the down one (status 1).
                    if (!mDevice.isSignAirflowUp()) {
                        status = 0;
                        mTestToolsFlowsImage.setImageResource(R.drawable.animation_list_up);
                    } else {
                        status = 1;
                        mTestToolsFlowsImage.setImageResource(R.drawable.animation_list_down);
                    }
                    // mFlowStatus holds -1 (none), 0 or 1. The animation is rebuilt only when the
                    // direction changes, so repeated data frames with the same direction do not
                    // restart it.
                    if (mFlowStatus != status) {
                        mAnimationDrawable.stop();
                        // setImageResource replaced the ImageView's drawable, so the
                        // AnimationDrawable is fetched again; the old reference points at the
                        // discarded drawable.
                        mAnimationDrawable = (AnimationDrawable) mTestToolsFlowsImage.getDrawable();
                        mAnimationDrawable.setOneShot(false);
                        mAnimationDrawable.start();
                        mFlowStatus = status;
                    }
                } else {
                    // 停止测量时显示静态箭头
                    // The next start then sets its animation and starts it again.
                    mFlowStatus = -1;
                    mAnimationDrawable.stop();
                    // The static frame follows the same mapping as the animation: flag false gives
                    // the up frame.
                    mTestToolsFlowsImage
                            .setImageResource(!mDevice.isSignAirflowUp() ? R.drawable.hood_flows_up_06
                                    : R.drawable.hood_flows_down_06);
                }
            } else {
                mFlowStatus = -1;
                mTestToolsFlowsImage.setVisibility(View.INVISIBLE);
                mAnimationDrawable.stop();
            }

            // 第一规格测试数据，风量罩(大气压)/风速矩阵(大气压)/皮托管(大气压)/差压计(大气压)
            // 第二规格测试数据，风量罩(温度)
            // 第三规格测试数据，风量罩(湿度)
            if (!isWaiting && "\u98ce\u91cf\u7f69".equals(mDevice.getCurTool())) {
                // Each row label gets the same suffix appended. All four tools fill the first row
                // with atmospheric values, but only the first tool also fills and shows the second
                // and third rows; the others hide them. While waiting, or for an unmatched tool,
                // no branch runs, and the rows keep their previous content and visibility.
                mFirstDataName.setText(getString(R.string.setting_content_atm) + "\uff1a");
                mFirstDataNum.setText(mDevice.getValAtmos());
                mFirstDataUnits.setText(mDevice.getUnitAtmos());

                mSecondDataView.setVisibility(View.VISIBLE);
                mSecondDataName.setText(getString(R.string.test_content_temperature) + "\uff1a");
                mSecondDataNum.setText(mDevice.getValTemperature());
                mSecondDataUnits.setText(mDevice.getUnitTemperature());

                mThirdDataView.setVisibility(View.VISIBLE);
                mThirdDataName.setText(getString(R.string.setting_content_humidity) + "\uff1a");
                mThirdDataNum.setText(mDevice.getValHumidity());
                mThirdDataUnits.setText(mDevice.getUnitHumidity());
            } else if (!isWaiting && "\u98ce\u901f\u77e9\u9635".equals(mDevice.getCurTool())) {
                mFirstDataName.setText(getString(R.string.setting_content_atm) + "\uff1a");
                mFirstDataNum.setText(mDevice.getValAtmos());
                mFirstDataUnits.setText(mDevice.getUnitAtmos());
                mSecondDataView.setVisibility(View.GONE);
                mThirdDataView.setVisibility(View.GONE);
            } else if (!isWaiting && "\u76ae\u6258\u7ba1".equals(mDevice.getCurTool())) {
                mFirstDataName.setText(getString(R.string.setting_content_atm) + "\uff1a");
                mFirstDataNum.setText(mDevice.getValAtmos());
                mFirstDataUnits.setText(mDevice.getUnitAtmos());
                mSecondDataView.setVisibility(View.GONE);
                mThirdDataView.setVisibility(View.GONE);
            } else if (!isWaiting && "\u5dee\u538b\u8ba1".equals(mDevice.getCurTool())) {
                mFirstDataName.setText(getString(R.string.setting_content_atm) + "\uff1a");
                mFirstDataNum.setText(mDevice.getValAtmos());
                mFirstDataUnits.setText(mDevice.getUnitAtmos());
                mSecondDataView.setVisibility(View.GONE);
                mThirdDataView.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Disables and grays all three buttons and resets the Start label. It also closes any progress
     * dialog, which can end the one-second sending dialog early, while isStartBtnSync stays set
     * until its timer message.
     */
    private void cleanStatusBtn() {
        closeProgressDialog();
        mStartBtn.setBackgroundColor(Color.rgb(66, 78, 84));
        mStartBtn.setText(R.string.button_start_text);
        mSaveBtn.setBackgroundColor(Color.rgb(66, 78, 84));
        mNextBtn.setBackgroundColor(Color.rgb(66, 78, 84));
        mStartView.setClickable(false);
        mSaveBtn.setClickable(false);
        mNextBtn.setClickable(false);
        // 右侧切换按钮的显示/隐藏
        if (mDevice != null && !mDevice.isCanSwitchChart()) {
            mChangeView.setVisibility(View.INVISIBLE);
        } else {
            mChangeView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Blanks the readings, removes the tool icon, and hides the arrow and the second and third
     * rows. The first row's visibility and all text colors are left unchanged.
     */
    private void cleanStatusData() {
        closeProgressDialog();
        mFlowStatus = -1;
        mTestToolsFlowsImage.setVisibility(View.INVISIBLE);
        mAnimationDrawable.stop();
        mTestToolsImage.setBackgroundDrawable(null);
        mTestMeasurements.setText("");
        mTestNumber.setText("");
        mTestCycle.setText("");
        mTestMode.setText("");
        mTestToolsName.setText("");
        mTestUnits.setText("");
        mFirstDataName.setText("");
        mFirstDataNum.setText("");
        mFirstDataUnits.setText("");
        mSecondDataView.setVisibility(View.GONE);
        mThirdDataView.setVisibility(View.GONE);
    }

    /**
     * Touches only the chart-switch control and the three buttons. The switch control is hidden
     * only when a device exists and reports it cannot switch charts; with no device it stays
     * visible. With no device, or when the device grays out its font, all buttons are disabled
     * through cleanStatusBtn. Otherwise each button's clickability and color follow isCanStart,
     * isCanSave and isCanNextId.
     */
    private void checkButtonStatus() {
        // 右侧切换按钮的显示/隐藏
        if (mDevice != null && !mDevice.isCanSwitchChart()) {
            mChangeView.setVisibility(View.INVISIBLE);
        } else {
            mChangeView.setVisibility(View.VISIBLE);
        }

        // 这里只处理按钮的状态
        if (mDevice == null || mDevice.isGrayOutFont()) {
            cleanStatusBtn();
        } else {
            // 开始/停止按钮，命令发送中时不更新文字
            if (!isStartBtnSync) {
                // The label names the action a tap would take: stop while a test runs, start
                // otherwise.
                if (mDevice.isStartTest()) {
                    mStartBtn.setText(R.string.button_stop_text);
                } else {
                    mStartBtn.setText(R.string.button_start_text);
                }
            }
            // Clickability and color are always set together, so the enabled color marks a button
            // that accepts taps.
            if (mDevice.isCanStart()) {
                mStartView.setClickable(true);
                mStartBtn.setBackgroundColor(Color.rgb(18, 146, 213));
            } else {
                mStartView.setClickable(false);
                mStartBtn.setBackgroundColor(Color.rgb(66, 78, 84));
            }
            // 保存按钮状态
            if (mDevice.isCanSave()) {
                mSaveBtn.setClickable(true);
                mSaveBtn.setBackgroundColor(Color.rgb(18, 146, 213));
            } else {
                mSaveBtn.setClickable(false);
                mSaveBtn.setBackgroundColor(Color.rgb(66, 78, 84));
            }
            // 下一步按钮状态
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
