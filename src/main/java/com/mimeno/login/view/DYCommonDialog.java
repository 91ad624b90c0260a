/*
 * Builds a modal prompt from an inflated layout with a title, a message, confirm and cancel
 * buttons and a close icon, all of which send their clicks to this dialog. The views are looked up
 * in onCreate, which Dialog runs on the first show() or create(). The text, gravity, margin and
 * background setters must be called after that, or they hit null fields. Every click dismisses
 * first. Confirm and cancel are then passed to the optional OnDialogProcessCallback, and the close
 * icon only dismisses.
 */
package com.mimeno.login.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mimeno.R;
import com.mimeno.login.interfaces.OnDialogProcessCallback;
import com.mimeno.utils.Utils;

/**
 * 通用弹的UI样式
 */
public class DYCommonDialog extends Dialog implements View.OnClickListener {

    /**
     * Optional listener. onClick checks it for null, so leaving it unset just makes the buttons
     * close the dialog.
     */
    public OnDialogProcessCallback mOnDialogProcessCallback;
    /**
     * 头部Title
     */
    private TextView mTextTitle;
    /**
     * 消息提示
     */
    private TextView mTextMessage;
    /**
     * 确认按钮
     */
    private Button mBtnConfirm;
    /**
     * 取消按钮
     */
    private Button mBtnCancel;
    /**
     * 关闭按钮
     */
    private ImageView mImgClose;

    public DYCommonDialog(Context context) {
        super(context, android.R.style.Theme_Holo_Dialog_NoActionBar);
    }

    public DYCommonDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public DYCommonDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated with a null parent, so the root element's layout_ attributes from the XML are
        // not applied.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.mimeno_common_dialog, null);
        setContentView(view);
        initData(view);
    }

    private void initData(View view) {
        // Click listeners are attached here, so nothing reacts to clicks until onCreate has run.
        findByViewId();
        setWindowStyle();
    }

    /**
     * 设置窗体样式
     */
    private void setWindowStyle() {
        // Only taps outside the window are blocked from closing it; this call does not affect the
        // back key.
        setCanceledOnTouchOutside(false);
        // A ColorDrawable with no color set is fully transparent, so only the layout's own
        // background shows.
        getWindow().setBackgroundDrawable(new ColorDrawable());
    }

    private void findByViewId() {
        mTextTitle = (TextView) findViewById(R.id.login_window_header_title_tv);
        mTextMessage = (TextView) findViewById(R.id.tv_header_message);
        mBtnConfirm = (Button) findViewById(R.id.btn_confirm);
        mBtnCancel = (Button) findViewById(R.id.btn_cancel);
        mImgClose = (ImageView) findViewById(R.id.iv_close);

        mBtnConfirm.setOnClickListener(this);
        mBtnCancel.setOnClickListener(this);
        mImgClose.setOnClickListener(this);
    }

    /**
     * This overloads Dialog.setTitle(CharSequence) rather than overriding it, so a String argument
     * goes into the layout's title view, not the window title.
     */
    public void setTitle(String title) {
        mTextTitle.setText(title);
    }

    public void setMessage(String message) {
        mTextMessage.setText(message);
    }

    public void setBtnConfirm(String message) {
        mBtnConfirm.setText(message);
    }

    public void setBtnCancel(String message) {
        mBtnCancel.setText(message);
    }

    /**
     * 设置取消按钮的背景
     *
     * @param bgResId 背景
     */
    public void setBtnCancelBackground(int bgResId) {
        mBtnCancel.setBackgroundResource(bgResId);
    }

    public void setOnDialogProcessCallback(OnDialogProcessCallback onDialogProcessCallback) {
        mOnDialogProcessCallback = onDialogProcessCallback;
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed before the callback runs. Because dispatch matches by id, the
        // close icon falls through both branches and only dismisses.
        dismiss();
        if (v.getId() == R.id.btn_confirm) {
            if (mOnDialogProcessCallback != null) {
                mOnDialogProcessCallback.onConfirmClick();
            }

        } else if (v.getId() == R.id.btn_cancel) {
            if (mOnDialogProcessCallback != null) {
                mOnDialogProcessCallback.onCancelClick();
            }
        }
    }

    /**
     * 设置提示信息对齐方式
     *
     * @param gravity 对齐方式
     */
    public void setMessageGravity(int gravity) {
        mTextMessage.setGravity(gravity);
    }

    /**
     * 设置内容提示上下边距
     *
     * @param topMargin    上边距(dp)
     * @param bottomMargin 下边距(dp)
     */
    public void setMessageMargin(int topMargin, int bottomMargin) {

        int t = Utils.dipToPx(getContext(), topMargin);
        int b = Utils.dipToPx(getContext(), bottomMargin);

        // The new params replace the message view's existing ones: full width, content height, and
        // zero side margins. For example, setMessageMargin(8, 16) gives an 8 dp top margin and a
        // 16 dp bottom margin, converted to pixels.
        LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, t, 0, b); //substitute parameters for left, top, right, bottom
        mTextMessage.setLayoutParams(params);
    }

    public TextView getTextTitle() {
        return mTextTitle;
    }

    public void setTextTitle(TextView textTitle) {
        mTextTitle = textTitle;
    }

    public TextView getTextMessage() {
        return mTextMessage;
    }

    public void setTextMessage(TextView textMessage) {
        mTextMessage = textMessage;
    }

    public Button getBtnConfirm() {
        return mBtnConfirm;
    }

    /**
     * This shares a name with setBtnConfirm(String) but only swaps the stored reference. It does
     * not attach this dialog as a click listener, and onClick still matches by R.id.btn_confirm.
     */
    public void setBtnConfirm(Button btnConfirm) {
        mBtnConfirm = btnConfirm;
    }

    public Button getBtnCancel() {
        return mBtnCancel;
    }

    public void setBtnCancel(Button btnCancel) {
        mBtnCancel = btnCancel;
    }

    public ImageView getImgClose() {
        return mImgClose;
    }

    public void setImgClose(ImageView imgClose) {
        mImgClose = imgClose;
    }
}
