/*
 * Supplies three setting-category labels, read from string resources, to a list view and
 * highlights the one last tapped. getView reuses a recycled row or inflates one through
 * createView, then bindView sets its text and colors from mCurrentPosition. A tap stores the row
 * index, tells the owning SettingActivity through changeType, and calls notifyDataSetChanged so
 * every visible row is rebound with the new highlight.
 */
package com.albedex.bluetooth.ui.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albedex.bluetooth.R;
import com.albedex.bluetooth.ui.activity.SettingActivity;

public class SettingTypeAdapter extends BaseAdapter {

    private SettingActivity mContext = null;
    private int[] mTypeNameList = {R.string.setting_type_tools, R.string.setting_type_unit,
            R.string.setting_type_auto};
    /**
     * Index of the highlighted row; it starts at 0, so the first category shows as selected before
     * any tap.
     */
    private int mCurrentPosition = 0;

    public SettingTypeAdapter(SettingActivity context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        return mTypeNameList.length;
    }

    @Override
    public Object getItem(int position) {
        return mTypeNameList[position];
    }

    @Override
    public long getItemId(int arg0) {
        // Every row reports id 0, so item ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a new row is inflated here; a recycled row already carries the ViewHolder tag that
        // bindView reads.
        if (convertView == null) {
            convertView = createView(position);
        }
        bindView(convertView, position);
        return convertView;
    }

    private View createView(int position) {
        View convertView = LayoutInflater.from(mContext).inflate(R.layout.setting_type_item, null);

        ViewHolder viewHolder = new ViewHolder();
        viewHolder.mView = (LinearLayout) convertView.findViewById(R.id.setting_type_layout);

        viewHolder.mTextView = (TextView) convertView.findViewById(R.id.type_item_name);
        convertView.setTag(viewHolder);
        return convertView;
    }

    public void bindView(View view, final int position) {
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        viewHolder.mTextView.setText(mContext.getString(mTypeNameList[position]));
        // The selected row gets a lighter background and white text, and all other rows get a
        // darker background and muted text.
        if (mCurrentPosition == position) {
            viewHolder.mView.setBackgroundColor(Color.rgb(65, 76, 88));
            viewHolder.mTextView.setTextColor(Color.WHITE);
        } else {
            viewHolder.mView.setBackgroundColor(Color.rgb(34, 41, 46));
            viewHolder.mTextView.setTextColor(Color.rgb(106, 120, 135));
        }

        // The listener is set again on every bind, so the captured position always matches the
        // index the row now shows after recycling.
        viewHolder.mView.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCurrentPosition = position;
                mContext.changeType(position);
                notifyDataSetChanged();
            }
        });
    }

    private class ViewHolder {
        private View mView = null;
        private TextView mTextView = null;
    }
}
