/*
 * Asks for the login password to unbind a mobile number, and can then switch to a result panel in
 * the same dialog. Confirming with a non-empty password hands that password to the process
 * callback. setTextUnbindResult and setUnbindResult fill and show the result panel. From that
 * panel, its confirm button, the close icon and the back key each report FLAG through
 * onConfirmClick, so the same callback method receives either a password or FLAG. The setters and
 * getters use views found in onCreate, so the dialog must have been created first.
 */
package com.mimeno.login.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mimeno.R;
import com.mimeno.login.interfaces.OnDialogProcessCallback;
import com.mimeno.utils.Utils;

public class DYUnbindMobileDialog extends Dialog implements View.OnClickListener {

	private ImageView mImgClose;

	private TextView mTextTitle;

	private Button mBtnConfirmUnbind;

	private Button mBtnCancel;

	private EditText mPassword;

	private RelativeLayout mLayoutWindowView;

	/**
	 * Result panel. Its visibility is what the close icon and the back key check to decide whether
	 * to report FLAG.
	 */
	private LinearLayout mLayoutUnbindMobileResult;
	private TextView mTextUnbindResult;
	private Button mBtnConfirm;

	/**
	 * Passed to onConfirmClick instead of a password when the user leaves the result panel.
	 */
	public static final String FLAG = "forward";

	public OnDialogProcessCallback mOnDialogProcessCallback;

	/**
	 * 不带主题的构造
	 *
	 * @param context
	 *            上下文
	 */
	public DYUnbindMobileDialog(Context context) {
		super(context, android.R.style.Theme_Holo_Dialog_NoActionBar);
	}

	/**
	 * 带监听的构造
	 *
	 * @param context
	 *            上下文
	 * @param cancelable
	 *            是否可关闭
	 * @param cancelListener
	 *            取消监听
	 */
	public DYUnbindMobileDialog(Context context, boolean cancelable,
                                DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	/**
	 * 带主题的构造
	 *
	 * @param context
	 *            上下文
	 * @param theme
	 *            指定主题
	 */
	public DYUnbindMobileDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = LayoutInflater.from(getContext()).inflate(
				R.layout.mimeno_unbind_mobile_dialog, null);
		setContentView(view);
		initData();
	}

	private void initData() {
		findByViewId();
		setWindowStyle();
	}

	private void setWindowStyle() {
		setCanceledOnTouchOutside(false);
		getWindow().setBackgroundDrawable(new ColorDrawable());
	}


	/**
	 * 属性初始化
	 */
	private void findByViewId() {
		mLayoutWindowView = (RelativeLayout) findViewById(R.id.layout_window_view);
		mTextTitle = (TextView) findViewById(R.id.login_window_header_title_tv);
		mPassword = (EditText) findViewById(R.id.unbind_login_pwd);
		mBtnConfirmUnbind = (Button) findViewById(R.id.btn_confirm_bind);
		mBtnCancel = (Button) findViewById(R.id.btn_cancel);
		mImgClose = (ImageView) findViewById(R.id.iv_close);
		mLayoutUnbindMobileResult = (LinearLayout) findViewById(R.id.layout_unbind_mobile_result);
		mTextUnbindResult = (TextView) findViewById(R.id.tv_unbind_result);
		mBtnConfirm = (Button) findViewById(R.id.btn_confirm);

		mBtnConfirmUnbind.setOnClickListener(this);
		mBtnCancel.setOnClickListener(this);
		mImgClose.setOnClickListener(this);
		mBtnConfirm.setOnClickListener(this);
	}

	public void setTextUnbindResult(String title, String accountName, String mobile) {
		// Puts both values into the unbind_mobile_result string and colours each one black.
		// indexOf takes the first match, so if mobile also occurs earlier in the text, for
		// instance inside accountName, that earlier span is coloured instead.
		String result = String.format(getContext().getString(R.string.unbind_mobile_result), accountName, mobile);
		int firstIdx = result.indexOf(accountName);
		SpannableStringBuilder builder = new SpannableStringBuilder(result);
		builder.setSpan(new ForegroundColorSpan(Color.BLACK), firstIdx, firstIdx + accountName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		int secondIdx = result.indexOf(mobile);
		builder.setSpan(new ForegroundColorSpan(Color.BLACK), secondIdx, secondIdx + mobile.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		mTextUnbindResult.setText(builder);
	}

	public void setUnbindResult() {
		// Swaps the password form for the result panel inside the same window.
		View unbindMobileLayout = findViewById(R.id.layout_unbind_mobile);
		unbindMobileLayout.setVisibility(View.GONE);
		mLayoutUnbindMobileResult.setVisibility(View.VISIBLE);
	}

	/**
	 * This String overload writes to the layout's header TextView, not the window title.
	 */
	public void setTitle(String title) {
		mTextTitle.setText(title);
	}

	/**
	 * 设置确认按钮的文字
	 */
	public void setBtnConfirm(String str) {
		mBtnConfirmUnbind.setText(str);
	}

	public void setBtnConfirmBackground(int resId) {
		mBtnConfirmUnbind.setBackgroundResource(resId);
	}

	/**
	 * 设置取消按钮的文字
	 */
	public void setBtnCancel(String str) {
		mBtnCancel.setText(str);
	}

	public void setBtnCancelBackground(int resId) {
		mBtnCancel.setBackgroundResource(resId);
	}

	public void setOnDialogProcessCallback(OnDialogProcessCallback callback) {
		this.mOnDialogProcessCallback = callback;
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.btn_confirm_bind) {
			// An empty password keeps the dialog open and puts an error on the field. A non-empty
			// one is passed on, but the dialog still stays open, so the caller must dismiss it or
			// switch panels.
			if (TextUtils.isEmpty(mPassword.getText().toString())) {
				Utils.setError(mPassword, getContext().getString(R.string.edit_pls_input_pwd));
			} else if(mOnDialogProcessCallback != null) {
				mOnDialogProcessCallback.onConfirmClick(mPassword.getText().toString());
			}
		} else if (view.getId() == R.id.btn_confirm) {
			// FLAG here marks a press on the result panel, not a password entry.
			dismiss();
			if (mOnDialogProcessCallback != null) {
				mOnDialogProcessCallback.onConfirmClick(FLAG);
			}
		} else if (view.getId() == R.id.btn_cancel) {
			dismiss();
			if (mOnDialogProcessCallback != null) {
				mOnDialogProcessCallback.onCancelClick();
			}
		} else if (view.getId() == R.id.iv_close) {
			// Closing from the form reports nothing. Closing from the result panel reports FLAG,
			// just like its confirm button.
			dismiss();
			if (mLayoutUnbindMobileResult.getVisibility() == View.VISIBLE && mOnDialogProcessCallback != null) {
				mOnDialogProcessCallback.onConfirmClick(FLAG);
			}
		}
	}

	public TextView getTextTitle() {
		return mTextTitle;
	}

	public void setTextTitle(TextView mTextTitle) {
		this.mTextTitle = mTextTitle;
	}

	/**
	 * Returns the form's confirm-unbind button, not the result panel's mBtnConfirm.
	 */
	public Button getBtnConfirm() {
		return mBtnConfirmUnbind;
	}

	public void setBtnConfirm(Button mBtnConfirm) {
		this.mBtnConfirmUnbind = mBtnConfirm;
	}

	public Button getBtnCancel() {
		return mBtnCancel;
	}

	public void setBtnCancel(Button mBtnCancel) {
		this.mBtnCancel = mBtnCancel;
	}

	public ImageView getImgClose() {
		return mImgClose;
	}

	public void setImgClose(ImageView mImgClose) {
		this.mImgClose = mImgClose;
	}

	public EditText getPassWordEdit() {
		return mPassword;
	}

	public View getLayoutWindowView() {
		return mLayoutWindowView;
	}

	@Override
	public void onBackPressed() {
		// super cancels the dialog first when it is cancelable. FLAG is then sent under the same
		// rule as for the close icon.
		super.onBackPressed();
		if (mLayoutUnbindMobileResult.getVisibility() == View.VISIBLE && mOnDialogProcessCallback != null) {
			mOnDialogProcessCallback.onConfirmClick(FLAG);
		}
	}
}
