/*
 * Wraps one ProgressDialog that is reused across show calls. Cancel and back-key behavior are
 * stored by the setters and applied each time showProgressDialog runs, so they must be set before
 * showing. closeProgressDialog only hides the dialog, while cancelProgressDialog detaches its
 * listeners and drops it so the next show builds a new one.
 */
package com.albedex.bluetooth.ui.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;

public class ImoProgressDialog {
    private ProgressDialog mDialog = null;
    private Context mContext = null;
    private boolean mCancelable = false;
    private DialogInterface.OnCancelListener mOnCancelListener = null;
    private boolean mKeyBackable = false;
    /**
     * Returning true consumes every key event, so back never cancels the dialog on its own; it
     * only dismisses it when mKeyBackable is set.
     */
    private DialogInterface.OnKeyListener mOnKeyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK && mKeyBackable) {
                closeProgressDialog();
            }
            return true;
        }
    };

    public ImoProgressDialog(Context context) {
        mContext = context;
    }

    public void setOnCancelListener(boolean cancelable, DialogInterface.OnCancelListener listener) {
        mCancelable = cancelable;
        mOnCancelListener = listener;
    }

    public void setKeyBackable(boolean backable) {
        mKeyBackable = backable;
    }

    /**
     * Replaces the default back-key handling; with null, showProgressDialog leaves whatever key
     * listener a reused dialog already had.
     */
    public void setOnKeyListener(DialogInterface.OnKeyListener onKeyListener) {
        mOnKeyListener = onKeyListener;
    }

    public void showProgressDialog(String showMessage) {
        // Hides any dialog that is showing, so repeated calls update one dialog instead of
        // stacking several.
        closeProgressDialog();
        if (mDialog == null) {
            mDialog = new ProgressDialog(mContext, 0);
        }
        mDialog.setMessage(showMessage);
        // The cancel listener is attached only when cancelable; on a reused dialog, a listener
        // from an earlier show stays attached.
        if (mCancelable && mOnCancelListener != null) {
            mDialog.setOnCancelListener(mOnCancelListener);
        }
        mDialog.setCancelable(mCancelable);
        if (mOnKeyListener != null) {
            mDialog.setOnKeyListener(mOnKeyListener);
        }
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
    }

    /**
     * Does nothing when no dialog is showing, so it cannot bring back a dismissed one.
     */
    public void refreshProgressDialog(String showMessage) {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.setMessage(showMessage);
        }
    }

    public void closeProgressDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    /**
     * 在使用ImoProgressDialog的Activity退出的时候，调用cancel方法。
     */
    public void cancelProgressDialog() {
        if (mDialog != null) {
            closeProgressDialog();
            mDialog.setOnKeyListener(null);
            mDialog.setOnCancelListener(null);
            mDialog.cancel();
        }
        // Cleared so the next showProgressDialog creates a fresh ProgressDialog.
        mDialog = null;
    }

    public boolean isShowing() {
        return (mDialog != null && mDialog.isShowing());
    }

    public boolean getCancelable() {
        return mCancelable;
    }
}
