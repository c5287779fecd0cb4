/*
 * Backs the settings list, whose rows depend on mTypePosition: 0 lists four test tools, 1 lists
 * five measured quantities each with a UnitsSelectView, and 2 lists the auto-connect on and off
 * choices. The chosen units live in mUnitsSelected, one string per quantity, and they are sent to
 * SettingActivity.sendCommandSetting together with the internal name of a tool.
 * setUnitsSelected(String, String[]) takes a tool and units from outside, setUnitsSelected(String,
 * int) stores one unit pick, and the auto-connect choice is written to MyAppDataPreferences. Views
 * are inflated anew on each getView, so bindView sets everything the current tab needs.
 */
package com.albedex.bluetooth.ui.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albedex.bluetooth.R;
import com.albedex.bluetooth.SensorDevice.SensorControllerObserver.EnumSensorDeviceConnectStatus;
import com.albedex.bluetooth.data.DeviceData;
import com.albedex.bluetooth.preferences.MyAppDataPreferences;
import com.albedex.bluetooth.ui.activity.SettingActivity;
import com.albedex.bluetooth.ui.view.UnitsSelectView;

public class SettingContentAdapter extends BaseAdapter {
	private SettingActivity mContext = null;
	/**
	 * Internal tool names used in commands and matched against incoming names; the texts shown to
	 * the user come from mToolsNameListDisp, filled from resources in the same order, with the
	 * icons in mToolsIconList also in that order.
	 */
	private String[] mToolsNameList = { "风量罩", "风速矩阵", "皮托管", "差压计" };
	private String[] mToolsNameListDisp = { "", "", "", "" };
	private int[] mToolsIconList = { R.drawable.setting_hood_icon,
			R.drawable.setting_speed_icon, R.drawable.setting_pitot_icon,
			R.drawable.setting_differential_icon };
	/**
	 * Quantities in order airflow, speed, temperature, pressure, differential; mUnitsSelected and
	 * the unit arrays picked in bindView use the same indices.
	 */
	private int[] mUnitNameList = { R.string.setting_content_airflow,
			R.string.setting_content_speed,
			R.string.setting_content_temperature, R.string.setting_content_atm,
			R.string.setting_content_differential };

	private String[] mAirflowUnits = { "m3/h", "l/s", "CFM",
			"lbs/m" };
	private String[] mSpeedUnits = { "m/s", "ft/min" };
	private String[] mTemperatureUnits = { "℃", "℉" };
	private String[] mAtmUnits = { "kPa", "inHg" };
	private String[] mDifferentialUnits = { "Pa", "inH2O" };
	/**
	 * Index 0 turns auto-connect on, 1 turns it off.
	 */
	private int[] mAutoNameList = { R.string.setting_content_auto,
			R.string.setting_content_unauto };

	private int mTypePosition = 0;
	/**
	 * -1 until a tool is known, then an index into mToolsNameList.
	 */
	private int mTestToolsPosition = -1;
	private int mAutoConPosition = 0;
	/**
	 * One chosen unit per quantity, empty until set.
	 */
	private String[] mUnitsSelected = { "", "", "", "", "" };

	public SettingContentAdapter(SettingActivity context) {
		this.mContext = context;

		mToolsNameListDisp[0] = mContext.getString(R.string.hood_name_text);
		mToolsNameListDisp[1] = mContext.getString(R.string.speed_name_text);
		mToolsNameListDisp[2] = mContext.getString(R.string.pitot_name_text);
		mToolsNameListDisp[3] = mContext
				.getString(R.string.differential_name_text);
	}

	@Override
	public int getCount() {
		if (mTypePosition == 0) {
			return mToolsNameList.length;
		} else if (mTypePosition == 1) {
			return mUnitNameList.length;
		} else if (mTypePosition == 2) {
			return mAutoNameList.length;
		} else {
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		if (mTypePosition == 0) {
			return mToolsNameList[position];
		} else if (mTypePosition == 1) {
			return mUnitNameList[position];
		} else if (mTypePosition == 2) {
			return mAutoNameList[position];
		} else {
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// No row recycling: a new view is inflated on every call.
		convertView = createView(position);
		bindView(convertView, position);
		return convertView;
	}

	public void setTypePosition(int position) {
		this.mTypePosition = position;
		notifyDataSetChanged();
	}

	/**
	 * Neither this nor setTestToolsPosition refreshes the list, so the change shows on the next
	 * redraw.
	 */
	public void setAutoConPosition(int position) {
		this.mAutoConPosition = position;
	}

	public void setTestToolsPosition(int position) {
		this.mTestToolsPosition = position;
	}

	/**
	 * Stores the unit for one quantity, for example "ft/min" at position 1 for speed, then sends
	 * the whole array with the selected tool's name, or with an empty name when no valid tool
	 * index is set.
	 */
	public void setUnitsSelected(String command, int position) {
		this.mUnitsSelected[position] = command;
		String nameCommand = "";
		if (mTestToolsPosition > -1
				&& mTestToolsPosition < mToolsNameList.length) {
			nameCommand = mToolsNameList[mTestToolsPosition];
		}
		mContext.sendCommandSetting(nameCommand, mUnitsSelected);
	}

	/**
	 * command needs at least two entries, as the log line reads index 1.
	 */
	public void setUnitsSelected(String nametool, String[] command) {
		Log.v("setting", command[1] + ":" + mUnitsSelected[1]);
		boolean same = false;
		if (mTestToolsPosition > -1
				&& mTestToolsPosition < mToolsNameList.length) {
			if (nametool.equals(mToolsNameList[mTestToolsPosition])) {
				for (int i = 0; i < command.length; i++) {
					if (!command[i].equals(mUnitsSelected[i])) {
						same = false;
						break;
					}
				}
			}
		}
		if (!same) {
			// Looks the tool up by name; an unknown name leaves the previous tool selected.
			for (int i = 0; i < mToolsNameList.length; i++) {
				if (nametool.equals(mToolsNameList[i])) {
					mTestToolsPosition = i;
					break;
				}
			}
			// The array is adopted by reference, so later single-unit picks write into the
			// caller's array.
			this.mUnitsSelected = command;
			notifyDataSetChanged();
		}
	}

	private View createView(final int position) {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.setting_content_item, null);
		ViewHolder hold = new ViewHolder();
		hold.mView = (RelativeLayout) view
				.findViewById(R.id.setting_content_layout);
		hold.mContentImage = (ImageView) view.findViewById(R.id.content_item_img);
		hold.mContentText = (TextView) view
				.findViewById(R.id.content_item_name);
		hold.mConfirmLayout = (LinearLayout) view
				.findViewById(R.id.item_confirm_layout);
		hold.mConfirmImage = (ImageView) view
				.findViewById(R.id.item_confirm_img);
		hold.mUnitsLayout = (UnitsSelectView) view
				.findViewById(R.id.item_units_layout);
		// Gives the units view a reference to this adapter.
		hold.mUnitsLayout.setAdapter(this);
		view.setTag(hold);
		return view;
	}

	public void bindView(View view, final int position) {
		ViewHolder hold = (ViewHolder) view.getTag();
		if (mTypePosition == 0) {
			hold.mContentImage.setVisibility(View.VISIBLE);
			hold.mContentImage
					.setBackgroundResource(mToolsIconList[position]);
			hold.mContentText.setText(mToolsNameListDisp[position]);
			// Only the selected tool shows the confirm mark, and the units selector stays hidden
			// in this tab.
			if (mTestToolsPosition == position) {
				hold.mConfirmLayout.setVisibility(View.VISIBLE);
				hold.mUnitsLayout.setVisibility(View.GONE);
				hold.mConfirmImage.setVisibility(View.VISIBLE);
				hold.mConfirmImage
						.setBackgroundResource(R.drawable.commit_btn);
			} else {
				hold.mConfirmLayout.setVisibility(View.GONE);
			}
			hold.mView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The tool is sent only while a device is connected, on its test page and not
					// testing; the local selection is left as it is, and only the command goes out
					// with the current units.
					if (DeviceData.getBluetooth().getCurrentDevice() != null
							&& DeviceData
									.getBluetooth()
									.getConnectStatus() == EnumSensorDeviceConnectStatus.connected
							&& DeviceData.getBluetooth().getCurrentDevice()
									.isOnTestPage()
							&& DeviceData.getBluetooth().getCurrentDevice()
							.isStartTest() == false) {
						mContext.sendCommandSetting(
								mToolsNameList[position], mUnitsSelected);
					}
				}
			});
		} else if (mTypePosition == 1) {
			hold.mContentImage.setVisibility(View.GONE);
			hold.mContentText.setText(mContext.getString(mUnitNameList[position]));
			hold.mConfirmLayout.setVisibility(View.VISIBLE);
			hold.mConfirmImage.setVisibility(View.GONE);
			hold.mUnitsLayout.setVisibility(View.VISIBLE);
			// Positions 0 to 3 get their own unit arrays; any other position gets the differential
			// units.
			if (position == 0) {
				hold.mUnitsLayout.setData(mAirflowUnits, position);
			} else if (position == 1) {
				hold.mUnitsLayout.setData(mSpeedUnits, position);
			} else if (position == 2) {
				hold.mUnitsLayout.setData(mTemperatureUnits, position);
			} else if (position == 3) {
				hold.mUnitsLayout.setData(mAtmUnits, position);
			} else {
				hold.mUnitsLayout.setData(mDifferentialUnits, position);
			}
			// Marks the stored unit for this quantity in the selector.
			hold.mUnitsLayout.setSelectPosition(mUnitsSelected[position]);
			// Rows in this tab get no row click handler.
			hold.mView.setOnClickListener(null);
		} else if (mTypePosition == 2) {
			hold.mContentImage.setVisibility(View.GONE);
			hold.mContentText.setText(mContext.getString(mAutoNameList[position]));
			hold.mConfirmLayout.setVisibility(View.VISIBLE);
			hold.mUnitsLayout.setVisibility(View.GONE);
			if (mAutoConPosition == position) {
				hold.mConfirmImage.setVisibility(View.VISIBLE);
				hold.mConfirmImage
						.setBackgroundResource(R.drawable.commit_btn);
			} else {
				hold.mConfirmImage.setVisibility(View.GONE);
			}
			hold.mView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Position 0 saves auto-connect as on and 1 as off; the list is redrawn first
					// so the checkmark moves.
					mAutoConPosition = position;
					notifyDataSetChanged();
					MyAppDataPreferences.setAutoConnectStatus(
							mAutoConPosition == 0 ? true : false);
				}
			});
		}
	}

	private class ViewHolder {
		private View mView = null;
		private ImageView mContentImage = null;
		private TextView mContentText = null;
		private LinearLayout mConfirmLayout = null;
		private ImageView mConfirmImage = null;
		private UnitsSelectView mUnitsLayout = null;
	}
}
