/*
 * Dialog that shows a list backed by ImoChooseAdapter. The layout and adapter are built only in
 * onCreate, which Dialog runs on first show, so setListData works only after that point; before
 * it, mAdapter is still null.
 */
package com.albedex.bluetooth.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;

import com.albedex.bluetooth.R;
import com.albedex.bluetooth.ui.activity.BaseActivity;
import com.albedex.bluetooth.ui.adapter.ImoChooseAdapter;

public class ImoChooseDialog extends Dialog {
    private static String TAG = "ImoChooseDialog";
    private static boolean LOG = true;

    private BaseActivity mContext = null;
    private ListView mDialogList = null;
    private ImoChooseAdapter mAdapter = null;

    public ImoChooseDialog(BaseActivity context) {
        super(context);
        this.mContext = context;
    }

    public ImoChooseDialog(BaseActivity context, int theme) {
        super(context, theme);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (LOG) {
            Log.d(TAG, "onCreate Enter|");
        }
        setContentView(R.layout.choose_dialog_view);
        this.mDialogList = (ListView) findViewById(R.id.choose_content_list);
        mAdapter = new ImoChooseAdapter(this.mContext);
        mDialogList.setAdapter(mAdapter);
    }

    /**
     * Hands the raw bytes and the selector unchanged to the adapter's updateData, which decides
     * what the list shows.
     */
    public void setListData(byte[] list, int whichData) {
        mAdapter.updateData(list, whichData);
    }
}
