/*
 * Title bar view that inflates title_layout once from its XML constructor and adds it, wrapped in
 * a plain LinearLayout, as its only child. The left part holds a back image and a title, and the
 * right part holds a Bluetooth name and status. Every setter just forwards to a child view found
 * during inflation, so the setters are usable as soon as construction finishes. Click listeners go
 * on the whole left or right container, not on the individual image or text views.
 */
package com.albedex.bluetooth.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albedex.bluetooth.R;

public class NormalTitle extends RelativeLayout {

    private Context mContext = null;

    private RelativeLayout mLayout = null;
    private LinearLayout mLeftLayout = null;
    private ImageView mBackImg = null;
    private TextView mTitleName = null;

    private LinearLayout mRightLayout = null;
    private LinearLayout mBluetoothView = null;
    private TextView mBluetoothName = null;
    private TextView mBluetoothStatus = null;

    public NormalTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        onCreateTitle(context);
    }

    /**
     * Because this is public, calling it again inflates and adds a second title layout and points
     * the fields at the new copy, leaving the first copy in place.
     */
    public void onCreateTitle(Context context) {
        mContext = context;
        initView();
    }

    private void initView() {

        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the root's layout parameters from the XML are not applied;
        // the wrapper LinearLayout supplies its own.
        mLayout = (RelativeLayout) inflater.inflate(R.layout.title_layout, null);

        mLeftLayout = (LinearLayout) mLayout.findViewById(R.id.title_name_layout);

        mBackImg = (ImageView) mLayout.findViewById(R.id.title_back_image);

        mTitleName = (TextView) mLayout.findViewById(R.id.title_name_text);

        mRightLayout = (LinearLayout) mLayout.findViewById(R.id.title_bluetooth_layout);

        mBluetoothView = (LinearLayout) mLayout.findViewById(R.id.title_bluetooth_view);
        mBluetoothName = (TextView) mLayout.findViewById(R.id.title_bluetooth_name);
        mBluetoothStatus = (TextView) mLayout.findViewById(R.id.title_bluetooth_status);

        // Despite its field-style name, this is a local wrapper that lives only as a child of this
        // view.
        LinearLayout mTitleLayout = new LinearLayout(mContext);
        mTitleLayout.addView(mLayout);

        this.addView(mTitleLayout);
    }

    /**
     * Takes View.VISIBLE, INVISIBLE or GONE and hides the whole right container, including the
     * Bluetooth name and status.
     */
    public void setRightLayoutVisibility(int visibility) {
        mRightLayout.setVisibility(visibility);
    }

    public void setLeftLayoutOnClickListener(View.OnClickListener listener) {
        mLeftLayout.setOnClickListener(listener);
    }

    public void setRightLayoutOnClickListener(View.OnClickListener listener) {
        mRightLayout.setOnClickListener(listener);
    }

    public void setBackImageVisibility(int visibility) {
        mBackImg.setVisibility(visibility);
    }

    public void setTitleName(String name) {
        mTitleName.setText(name);
    }

    public void setBluetoothViewVisibility(int visibility) {
        mBluetoothView.setVisibility(visibility);
    }

    public void setBluetoothName(String name) {
        mBluetoothName.setText(name);
    }

    public void setBluetoothStatus(String status) {
        mBluetoothStatus.setText(status);
    }

    /**
     * Only the name's text color changes; the status text keeps its own color.
     */
    public void setBluetoothTextColor(int color) {
        mBluetoothName.setTextColor(color);
    }
}
