/*
 * Fills the device list of the connection screen from one of two lists chosen by mTypePosition: 0
 * shows the search results and 1 the recent devices. The activity pushes lists and the chosen tab
 * in through the setters, and each setter refreshes the list. getView inflates a row only when
 * none is recycled, and bindView fills it on every pass. While binding, the row whose MAC matches
 * the connected device from DeviceData becomes the highlighted one, and a tap on a row records it
 * and asks ConnectionActivity to show its connect dialog. mCurrentPosition is shared by binding,
 * clicks and the setters, and -1 means no row is highlighted.
 */
package com.albedex.bluetooth.ui.adapter;

import android.graphics.Color;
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
import com.albedex.bluetooth.SensorDevice.EntitySensorDevice;
import com.albedex.bluetooth.SensorDevice.SensorControllerObserver.EnumSensorDeviceConnectStatus;
import com.albedex.bluetooth.data.DeviceData;
import com.albedex.bluetooth.preferences.MyAppDataPreferences;
import com.albedex.bluetooth.ui.activity.ConnectionActivity;

import java.util.ArrayList;
import java.util.List;

public class ConnectionContentAdapter extends BaseAdapter
{
	private ConnectionActivity mContext = null;
	private List<EntitySensorDevice> mSearchDeviceList = new ArrayList<EntitySensorDevice>();
	private List<EntitySensorDevice> mRecentDeviceList = new ArrayList<EntitySensorDevice>();
	/**
	 * Selects the backing list: 0 is the search list, 1 the recent list, and any other value makes
	 * getCount report an empty list.
	 */
	private int mTypePosition = 0;
	/**
	 * Index of the highlighted row within the list shown now, or -1 for none; it only means
	 * something for the current tab.
	 */
	private int mCurrentPosition = -1;

	public ConnectionContentAdapter(ConnectionActivity context)
	{
		this.mContext = context;
	}

	@Override
	public int getCount()
	{
		if(mTypePosition == 0)
		{
			return mSearchDeviceList.size();
		}
		else if(mTypePosition == 1)
		{
			return mRecentDeviceList.size();
		}
		else
		{
			return 0;
		}
	}

	@Override
	public Object getItem(int position)
	{
		return null;
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// A row is inflated only when no recycled view is offered, and bindView rewrites the text,
		// colours, visibility and click listener either way, so a recycled row takes on the new
		// position.
		if(convertView == null)
		{
			convertView = createView(position);
		}
		bindView(convertView, position);
		return convertView;
	}

	public void setTypePosition(int position)
	{
		this.mTypePosition = position;
		// Switching tabs clears the highlight, since the index belonged to the other list.
		this.mCurrentPosition = -1;
		notifyDataSetChanged();
	}
	
	/**
	 * Pass -1 to clear the highlight.
	 */
	public void setCurrentPosition(int position)
	{
		this.mCurrentPosition = position;
		notifyDataSetChanged();
	}

	/**
	 * A null list is ignored. The list is kept by reference, and the highlight is cleared because
	 * indices may no longer match; the same holds for setRecentDeviceList.
	 */
	public void setSearchDeviceList(List<EntitySensorDevice> mlist)
	{
		if(null != mlist)
		{
			mSearchDeviceList = mlist;
			this.mCurrentPosition = -1;
			notifyDataSetChanged();
		}
	}

	public void setRecentDeviceList(List<EntitySensorDevice> mlist)
	{
		if(null != mlist)
		{
			mRecentDeviceList = mlist;
			this.mCurrentPosition = -1;
			notifyDataSetChanged();
		}
	}

	private View createView(int position)
	{
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.connection_content_item, null);
		// The holder is stored as the view's tag so bindView reaches the child views without
		// searching the layout again.
		ViewHolder hold = new ViewHolder();
		hold.mView = (RelativeLayout) view
				.findViewById(R.id.connection_content_layout);
		hold.mBluetoothImage = (ImageView) view
				.findViewById(R.id.item_bluetooth_img);
		hold.mBluetoothName = (TextView) view
				.findViewById(R.id.item_bluetooth_name);
		hold.mBluetoothMac = (TextView) view
				.findViewById(R.id.item_bluetooth_mac);
		hold.mConfirmLayout = (LinearLayout) view
				.findViewById(R.id.item_confirm_layout);
		hold.mConfirmText = (TextView) view
				.findViewById(R.id.item_confirm_auto);
		hold.mConfirmImage = (ImageView) view
				.findViewById(R.id.item_confirm_img);
		view.setTag(hold);
		return view;
	}

	public void bindView(View view, final int position)
	{
		ViewHolder hold = (ViewHolder) view.getTag();
		// Any non-zero type reads the recent list, and position must be inside the chosen list or
		// get throws.
		if(mTypePosition == 0)
		{
			hold.mBluetoothName.setText(mSearchDeviceList.get(position)
					.getName());
			hold.mBluetoothMac.setText(mSearchDeviceList.get(position)
					.getMac());
			// When a device is connected, the row with its MAC claims the highlight: with the
			// connected device at index 2 of the search list, binding row 2 sets mCurrentPosition
			// to 2, and row 2 is then drawn highlighted.
			if(DeviceData.getBluetooth().getCurrentDevice() != null
					&& DeviceData.getBluetooth().getCurrentDevice()
							.getConnectStatus() ==
							EnumSensorDeviceConnectStatus.connected)
			{
				String macAddress = DeviceData.getBluetooth()
						.getCurrentDevice().getMac();
				if(mSearchDeviceList.get(position).getMac()
						.equals(macAddress))
				{
					mCurrentPosition = position;
				}
			}
		}
		else
		{
			hold.mBluetoothName.setText(mRecentDeviceList.get(position)
					.getName());
			hold.mBluetoothMac.setText(mRecentDeviceList.get(position)
					.getMac());
			if(DeviceData.getBluetooth().getCurrentDevice() != null
					&& DeviceData.getBluetooth().getCurrentDevice()
							.getConnectStatus() ==
							EnumSensorDeviceConnectStatus.connected)
			{
				String macAddress = DeviceData.getBluetooth()
						.getCurrentDevice().getMac();
				if(mRecentDeviceList.get(position).getMac()
						.equals(macAddress))
				{
					mCurrentPosition = position;
				}
			}

		}
		// The highlighted row gets the selected icon, white text and the confirm area; the label
		// in that area shows only while auto-connect is on in the preferences, and INVISIBLE keeps
		// its space in the layout.
		if(mCurrentPosition == position)
		{
			hold.mBluetoothImage
					.setBackgroundResource(R.drawable.connect_bluetooth_se);
			hold.mBluetoothName.setTextColor(Color.WHITE);
			hold.mBluetoothMac.setTextColor(Color.WHITE);
			hold.mConfirmLayout.setVisibility(View.VISIBLE);
			hold.mConfirmImage.setBackgroundResource(R.drawable.commit_btn);
			if(MyAppDataPreferences.getAutoConnectStatus() == true)
			{
				hold.mConfirmText.setVisibility(View.VISIBLE);
			}
			else
			{
				hold.mConfirmText.setVisibility(View.INVISIBLE);
			}
		}
		else
		{
			// Every other row goes grey and hides the whole confirm area.
			hold.mBluetoothImage
					.setBackgroundResource(R.drawable.connect_bluetooth_un);
			hold.mBluetoothName.setTextColor(Color.rgb(130, 130, 130));
			hold.mBluetoothMac.setTextColor(Color.rgb(130, 130, 130));
			hold.mConfirmLayout.setVisibility(View.INVISIBLE);
		}
		// A new listener is set on each bind so it captures this row's position.
		hold.mView.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// With a device connected, tapping that device's own row does nothing; tapping any
				// other row highlights it and opens the connect dialog for that device.
				if(DeviceData.getBluetooth().getCurrentDevice() != null
						&& DeviceData.getBluetooth().getCurrentDevice()
								.getConnectStatus() ==
								EnumSensorDeviceConnectStatus.connected)
				{
					if(mTypePosition == 0)
					{
						if(!DeviceData.getBluetooth().getCurrentDevice()
								.getMac()
								.equals(mSearchDeviceList.get(position)
										.getMac()))
						{
							mCurrentPosition = position;
							mContext.showConnectDialog(mSearchDeviceList
									.get(position));
						}
					}
					else
					{
						if(!DeviceData.getBluetooth().getCurrentDevice()
								.getMac()
								.equals(mRecentDeviceList.get(position)
										.getMac()))
						{
							mCurrentPosition = position;
							mContext.showConnectDialog(mRecentDeviceList
									.get(position));
						}
					}
				}
				else
				{
					// With no connected device, any tap highlights the row and opens its dialog.
					mCurrentPosition = position;
					if(mTypePosition == 0)
					{
						mContext.showConnectDialog(mSearchDeviceList
								.get(position));
					}
					else
					{
						mContext.showConnectDialog(mRecentDeviceList
								.get(position));
					}
				}
			}
		});
	}

	/**
	 * Caches a row's child views; filled in createView and read in bindView.
	 */
	private class ViewHolder
	{
		private View mView = null;
		private ImageView mBluetoothImage = null;
		private TextView mBluetoothName = null;
		private TextView mBluetoothMac = null;
		private LinearLayout mConfirmLayout = null;
		private TextView mConfirmText = null;
		private ImageView mConfirmImage = null;
	}
}
