/*
 * A loading dialog with one text line, inflated in onCreate; setTextMessage replaces that text
 * once the dialog has been created.
 */
package com.mimeno.login.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.mimeno.R;

/**
 * 请稍候...
 */
public class DYLoadingDialog extends Dialog {

    private TextView mTextMsg;

    /**
     * Uses the Holo no-action-bar dialog theme by default.
     */
    public DYLoadingDialog(Context context) {
        super(context, android.R.style.Theme_Holo_Dialog_NoActionBar);
    }

    public DYLoadingDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public DYLoadingDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // mTextMsg is bound only here, so setTextMessage needs the dialog to have been created
        // first.
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.mimeno_load_dialog, null);
        setContentView(rootView);
        init();
    }

    private void init() {
        mTextMsg = (TextView) (findViewById(R.id.tv_loading));
        setWindowStyle();
    }

    private void setWindowStyle() {
        setCanceledOnTouchOutside(false);
        // A no-arg ColorDrawable is transparent, so only the layout's own background shows.
        getWindow().setBackgroundDrawable(new ColorDrawable());
    }

    public void setTextMessage(String message) {
        // A null or empty message keeps the current text.
        if (!TextUtils.isEmpty(message)) {
            mTextMsg.setText(message);
        }
    }
}
