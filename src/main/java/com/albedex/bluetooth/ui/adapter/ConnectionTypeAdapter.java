/*
 * Shows the two tabs of the connection screen, nearby and recent, from a fixed array of string
 * resources. The selected tab is drawn with a lighter background and white text, the other in dark
 * grey. A tap records the tab, tells ConnectionActivity through changeType so it can switch what
 * it shows, and redraws both rows.
 */
package com.albedex.bluetooth.ui.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albedex.bluetooth.R;
import com.albedex.bluetooth.ui.activity.ConnectionActivity;

public class ConnectionTypeAdapter extends BaseAdapter
{
	private ConnectionActivity mContext = null;
	/**
	 * The order matters: index 0 is nearby and 1 is recent, and this index is what changeType
	 * receives.
	 */
	private int[] mTypeNameList =
	{ R.string.connection_type_nearby, R.string.connection_type_recently };
	/**
	 * Starts at 0, so the nearby tab is selected at first.
	 */
	private int mCurrentPosition = 0;

	public ConnectionTypeAdapter(ConnectionActivity context)
	{
		this.mContext = context;
	}

	@Override
	public int getCount()
	{
		return mTypeNameList.length;
	}

	@Override
	public Object getItem(int position)
	{
		// Returns the string resource ID, boxed as an Integer, not the text.
		return mTypeNameList[position];
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		if(convertView == null)
		{
			convertView = createView(position);
		}
		bindView(convertView, position);
		return convertView;
	}

	private View createView(final int position)
	{
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.connection_type_item, null);
		ViewHolder hold = new ViewHolder();
		hold.mView = (LinearLayout) view
				.findViewById(R.id.setting_type_layout);
		hold.mTextView = (TextView) view.findViewById(R.id.type_item_name);
		view.setTag(hold);
		return view;
	}

	public void bindView(View view, final int position)
	{
		ViewHolder hold = (ViewHolder) view.getTag();
		// The label is set on every bind, as a recycled row may have shown the other tab.
		hold.mTextView.setText(mContext.getString(mTypeNameList[position]));
		if(mCurrentPosition == position)
		{
			hold.mView.setBackgroundColor(Color.rgb(65, 76, 88));
			hold.mTextView.setTextColor(Color.WHITE);
		}
		else
		{
			hold.mView.setBackgroundColor(Color.rgb(34, 41, 46));
			hold.mTextView.setTextColor(Color.rgb(106, 120, 135));
		}
		hold.mView.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// The local selection is set before changeType, and notifyDataSetChanged repaints
				// both tabs so only one looks selected.
				mCurrentPosition = position;
				mContext.changeType(position);
				notifyDataSetChanged();
			}
		});
	}

	private class ViewHolder
	{
		private View mView = null;
		private TextView mTextView = null;
	}
}
