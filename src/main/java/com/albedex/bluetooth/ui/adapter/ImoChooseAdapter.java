/*
 * Lists the values of a byte array as choices in a dialog and marks one chosen index. updateData
 * replaces the array and the marked index together and redraws. Tapping a row marks it, passes its
 * index to the hosting activity's sendNextIdCommand and redraws.
 */
package com.albedex.bluetooth.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albedex.bluetooth.R;
import com.albedex.bluetooth.ui.activity.BaseActivity;

public class ImoChooseAdapter extends BaseAdapter
{
	private BaseActivity mContext = null;
	/**
	 * Null until updateData is called, which getCount reports as an empty list.
	 */
	private byte[] mDataList = null;
	/**
	 * -1 marks no row.
	 */
	private int mCurrentPosition = -1;

	public ImoChooseAdapter(BaseActivity context)
	{
		this.mContext = context;
	}

	@Override
	public int getCount()
	{
		if(mDataList == null)
		{
			return 0;
		}
		else
		{
			return mDataList.length;
		}
	}

	@Override
	public Object getItem(int position)
	{
		// Boxes the byte as a Byte; this throws if no data has been set.
		return mDataList[position];
	}

	@Override
	public long getItemId(int position)
	{
		return 0;

	}

	/**
	 * The array is kept by reference; ncurrentPos should be an index into it, or -1 for none.
	 */
	public void updateData(byte[] data, int ncurrentPos)
	{
		mDataList = data;
		mCurrentPosition = ncurrentPos;
		notifyDataSetChanged();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if(convertView == null)
		{
			convertView = createView(position);
		}
		bindView(convertView, position);
		return convertView;
	}

	private View createView(int position)
	{
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.choose_dialog_item, null);
		ViewHolder hold = new ViewHolder();
		hold.mView = (LinearLayout) view.findViewById(R.id.choose_item_view);
		hold.mRemarkView = (ImageView) view.findViewById(R.id.choose_item_remark);
		hold.mTextView = (TextView) view.findViewById(R.id.choose_item_name);
		view.setTag(hold);
		return view;
	}

	public void bindView(View view, final int position)
	{
		ViewHolder hold = (ViewHolder) view.getTag();
		if(mCurrentPosition == position)
		{
			hold.mRemarkView.setVisibility(View.VISIBLE);
		}
		else
		{
			hold.mRemarkView.setVisibility(View.INVISIBLE);
		}
		// String.valueOf on a byte prints it signed, so values above 127 show as negative numbers.
		hold.mTextView.setText(String.valueOf(mDataList[position]));
		hold.mView.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				mCurrentPosition = position;
				// The row index is sent, not the byte shown in the row.
				mContext.sendNextIdCommand(mCurrentPosition);
				notifyDataSetChanged();
			}
		});
	}

	private class ViewHolder
	{
		private View mView = null;
		private ImageView mRemarkView = null;
		private TextView mTextView = null;
	}
}
