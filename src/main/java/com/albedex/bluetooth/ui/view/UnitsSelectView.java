/*
 * Row of up to four unit choices for one setting entry. setData fills and shows two to four labels
 * and remembers the list and the entry's position. setSelectPosition highlights the label whose
 * text equals a given string. A tap forwards the chosen label and position to
 * SettingContentAdapter.setUnitsSelected, but only while the current device is connected, on its
 * test page and not running a test; otherwise the tap does nothing. setData has to run before any
 * tap that passes that check and before setSelectPosition with a non-empty string, because
 * mDataList starts out null.
 */
package com.albedex.bluetooth.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albedex.bluetooth.R;
import com.albedex.bluetooth.SensorDevice.SensorControllerObserver;
import com.albedex.bluetooth.data.DeviceData;
import com.albedex.bluetooth.ui.adapter.SettingContentAdapter;

public class UnitsSelectView extends LinearLayout {

    private Context mContext = null;
    private String[] mDataList = null;
    /**
     * Stays -1 until setData runs; it is passed to the adapter unchanged and never read here.
     */
    private int mPosition = -1;

    private LinearLayout mLayout = null;
    private TextView mUnitsTextF = null;
    private TextView mUnitsTextS = null;
    private TextView mUnitsTextT = null;
    private TextView mUnitsTextTh = null;

    /**
     * Must be set through setAdapter before any tap passes the connection guard in the click
     * handlers.
     */
    private SettingContentAdapter mAdapter = null;

    public UnitsSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        onCreateView(context);
    }

    public void onCreateView(Context context) {
        mContext = context;
        initView();
    }

    private void initView() {

        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mLayout = (LinearLayout) inflater.inflate(R.layout.units_layout, null);

        mUnitsTextF = (TextView) mLayout.findViewById(R.id.item_units_f);

        mUnitsTextS = (TextView) mLayout.findViewById(R.id.item_units_s);

        mUnitsTextT = (TextView) mLayout.findViewById(R.id.item_units_t);
        mUnitsTextTh = (TextView) mLayout.findViewById(R.id.item_units_th);

        LinearLayout mTitleLayout = new LinearLayout(mContext);
        mTitleLayout.addView(mLayout);

        this.addView(mTitleLayout);

        // All four listeners run the same check: a current device exists, the connection status is
        // connected, isOnTestPage is true and isStartTest is false. Each listener then reads
        // mDataList at its own slot index, from 0 to 3.
        mUnitsTextF.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (DeviceData.getBluetooth().getCurrentDevice() != null && DeviceData
                        .getBluetooth().getConnectStatus() == SensorControllerObserver.EnumSensorDeviceConnectStatus.connected
                        && DeviceData.getBluetooth().getCurrentDevice().isOnTestPage()
                        && !DeviceData.getBluetooth().getCurrentDevice().isStartTest()) {
                    // For example, after setData of {"a", "b"} with position 5, a tap on this
                    // first label calls setUnitsSelected("a", 5).
                    mAdapter.setUnitsSelected(mDataList[0], mPosition);
                }
            }
        });

        mUnitsTextS.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (DeviceData.getBluetooth().getCurrentDevice() != null && DeviceData
                        .getBluetooth().getConnectStatus() == SensorControllerObserver.EnumSensorDeviceConnectStatus.connected
                        && DeviceData.getBluetooth().getCurrentDevice().isOnTestPage()
                        && !DeviceData.getBluetooth().getCurrentDevice().isStartTest()) {
                    mAdapter.setUnitsSelected(mDataList[1], mPosition);
                }
            }
        });

        mUnitsTextT.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (DeviceData.getBluetooth().getCurrentDevice() != null && DeviceData
                        .getBluetooth().getConnectStatus() == SensorControllerObserver.EnumSensorDeviceConnectStatus.connected
                        && DeviceData.getBluetooth().getCurrentDevice().isOnTestPage()
                        && !DeviceData.getBluetooth().getCurrentDevice().isStartTest()) {
                    mAdapter.setUnitsSelected(mDataList[2], mPosition);
                }
            }
        });

        mUnitsTextTh.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (DeviceData.getBluetooth().getCurrentDevice() != null && DeviceData
                        .getBluetooth().getConnectStatus() == SensorControllerObserver.EnumSensorDeviceConnectStatus.connected
                        && DeviceData.getBluetooth().getCurrentDevice().isOnTestPage()
                        && !DeviceData.getBluetooth().getCurrentDevice().isStartTest()) {
                    mAdapter.setUnitsSelected(mDataList[3], mPosition);
                }
            }
        });
    }

    public void setData(String[] dataList, int position) {
        // A null or empty array is ignored, keeping the previous labels and position.
        if (dataList != null && dataList.length != 0) {

            // Only lengths 2, 3 and 4 change visibility and text; for example, three entries show
            // the first three labels and hide the fourth. Any other length leaves the views as
            // they were but still stores the list and position below.
            if (dataList.length == 2) {
                mUnitsTextF.setVisibility(VISIBLE);
                mUnitsTextS.setVisibility(VISIBLE);
                mUnitsTextT.setVisibility(GONE);
                mUnitsTextTh.setVisibility(GONE);
                mUnitsTextF.setText(dataList[0]);
                mUnitsTextS.setText(dataList[1]);
            } else if (dataList.length == 3) {
                mUnitsTextF.setVisibility(VISIBLE);
                mUnitsTextS.setVisibility(VISIBLE);
                mUnitsTextT.setVisibility(VISIBLE);
                mUnitsTextTh.setVisibility(GONE);
                mUnitsTextF.setText(dataList[0]);
                mUnitsTextS.setText(dataList[1]);
                mUnitsTextT.setText(dataList[2]);
            } else if (dataList.length == 4) {
                mUnitsTextF.setVisibility(VISIBLE);
                mUnitsTextS.setVisibility(VISIBLE);
                mUnitsTextT.setVisibility(VISIBLE);
                mUnitsTextTh.setVisibility(VISIBLE);
                mUnitsTextF.setText(dataList[0]);
                mUnitsTextS.setText(dataList[1]);
                mUnitsTextT.setText(dataList[2]);
                mUnitsTextTh.setText(dataList[3]);
            }
            // Stored even when the length matched no branch, so later taps and highlighting use
            // this list.
            mDataList = dataList;
            mPosition = position;
        }
    }

    public void setSelectPosition(String str) {
        // Null or empty clears all four highlights and returns before touching mDataList, so this
        // case is allowed before setData.
        if (null == str || "".equals(str)) {
            mUnitsTextF.setBackgroundColor(Color.rgb(40, 47, 53));
            mUnitsTextS.setBackgroundColor(Color.rgb(40, 47, 53));
            mUnitsTextT.setBackgroundColor(Color.rgb(40, 47, 53));
            mUnitsTextTh.setBackgroundColor(Color.rgb(40, 47, 53));
            return;
        }
        // The first matching label wins. When nothing matches, no background changes, so the
        // previous highlight stays. Slots 0 and 1 are compared without a length check, so this
        // assumes the stored list has at least two entries.
        if (str.equals(mDataList[0])) {
            mUnitsTextF.setBackgroundResource(R.drawable.setting_unit_bg);
            mUnitsTextS.setBackgroundColor(Color.rgb(40, 47, 53));
            mUnitsTextT.setBackgroundColor(Color.rgb(40, 47, 53));
            mUnitsTextTh.setBackgroundColor(Color.rgb(40, 47, 53));
        } else if (str.equals(mDataList[1])) {
            mUnitsTextS.setBackgroundResource(R.drawable.setting_unit_bg);
            mUnitsTextF.setBackgroundColor(Color.rgb(40, 47, 53));
            mUnitsTextT.setBackgroundColor(Color.rgb(40, 47, 53));
            mUnitsTextTh.setBackgroundColor(Color.rgb(40, 47, 53));
        } else if (mDataList.length > 2 && str.equals(mDataList[2])) {
            mUnitsTextT.setBackgroundResource(R.drawable.setting_unit_bg);
            mUnitsTextS.setBackgroundColor(Color.rgb(40, 47, 53));
            mUnitsTextF.setBackgroundColor(Color.rgb(40, 47, 53));
            mUnitsTextTh.setBackgroundColor(Color.rgb(40, 47, 53));
        } else if (mDataList.length > 3 && str.equals(mDataList[3])) {
            mUnitsTextTh.setBackgroundResource(R.drawable.setting_unit_bg);
            mUnitsTextS.setBackgroundColor(Color.rgb(40, 47, 53));
            mUnitsTextF.setBackgroundColor(Color.rgb(40, 47, 53));
            mUnitsTextT.setBackgroundColor(Color.rgb(40, 47, 53));
        }
    }

    /**
     * Replaces any earlier adapter; later taps go to the new one.
     */
    public void setAdapter(SettingContentAdapter adapter) {
        mAdapter = adapter;
    }
}
