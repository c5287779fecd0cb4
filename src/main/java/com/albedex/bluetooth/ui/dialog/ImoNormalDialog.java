/*
 * Confirmation dialog that shows a device name and address with cancel and connect buttons and a
 * status image. onCreate inflates the layout, looks up the views, and picks the status image from
 * the stored auto-connect flag. Every setter writes into those views, so callers may use them only
 * after the dialog has been created, which happens on first show.
 */
package com.albedex.bluetooth.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.albedex.bluetooth.R;
import com.albedex.bluetooth.preferences.MyAppDataPreferences;

public class ImoNormalDialog extends Dialog {
    private static String TAG = "NemsNormalDialog";
    private static boolean LOG = true;

    private TextView mDialogCancel = null;
    private TextView mDialogConnect = null;
    private TextView mDialogName = null;
    private TextView mDialogMac = null;
    private ImageView mConnectStatus = null;

    private Context mContext = null;

    public ImoNormalDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    public ImoNormalDialog(Context context, int theme) {
        super(context, theme);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (LOG) {
            Log.d(TAG, "onCreate Enter|");
        }
        setContentView(R.layout.normal_dialog_view);
        mDialogName = (TextView) findViewById(R.id.dialog_bluetooth_name);
        mDialogMac = (TextView) findViewById(R.id.dialog_bluetooth_mac);
        mConnectStatus = (ImageView) findViewById(R.id.status_image);
        mDialogCancel = (TextView) findViewById(R.id.normal_dialog_cancle);
        mDialogConnect = (TextView) findViewById(R.id.normal_dialog_ok);

        // The image reflects the saved auto-connect preference, not a live connection check; true
        // selects the connected drawable.
        if (MyAppDataPreferences.getAutoConnectStatus()) {
            mConnectStatus.setBackgroundResource(R.drawable.dialog_connected);
        } else {
            mConnectStatus.setBackgroundResource(R.drawable.dialog_unconnect);
        }
    }

    public void setDialogName(String name) {
        mDialogName.setText("");
        mDialogName.setText(name);
    }

    public void setDialogMac(String name) {
        mDialogMac.setText("");
        mDialogMac.setText(name);
    }

    /**
     * Passing null leaves the connect button with no click handler; the listener replaces any
     * earlier one rather than adding to it.
     */
    public void setConnectButtonOnClickListener(View.OnClickListener listener) {
        mDialogConnect.setOnClickListener(null);
        mDialogConnect.setOnClickListener(listener);
    }

    public void setCancelButtonOnClickListener(View.OnClickListener listener) {
        mDialogCancel.setOnClickListener(null);
        mDialogCancel.setOnClickListener(listener);
    }

    /**
     * The status image accepts its own click handler, so callers can toggle something from it and
     * then update the image with setConnectStatusBackground.
     */
    public void setConnectStatusOnClickListener(View.OnClickListener listener) {
        mConnectStatus.setOnClickListener(null);
        mConnectStatus.setOnClickListener(listener);
    }

    /**
     * Overrides the image chosen in onCreate until it is called again.
     */
    public void setConnectStatusBackground(int resId) {
        mConnectStatus.setBackgroundResource(resId);
    }

}
