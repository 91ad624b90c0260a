/*
 * Collects a six-character payment password in a dialog. One input field takes the typed text, and
 * each change is copied character by character into six display fields in a row layout. When the
 * text is exactly six characters long, the registered callback receives it. The close icon cancels
 * the dialog; touching outside does not. View fields stay null until onCreate has set the layout
 * and looked them up.
 */
package com.mimeno.login.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mimeno.R;
import com.mimeno.pay.listener.PayPasswordInputCallBack;

public class DYPayPasswordDialog extends Dialog implements View.OnClickListener, TextWatcher {

	private ImageView mImgClose;

	private EditText mEditPwd;

	private LinearLayout password_ly;

	/**
	 * Optional receiver of the finished password. It may be set before or after showing; while it
	 * is null, a complete entry is ignored.
	 */
	private PayPasswordInputCallBack passwordInputCallBack;

	/**
	 * 不带主题的构造
	 *
	 * @param context
	 *            上下文
	 */
	public DYPayPasswordDialog(Context context) {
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
	public DYPayPasswordDialog(Context context, boolean cancelable,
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
	public DYPayPasswordDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = LayoutInflater.from(getContext()).inflate(
				R.layout.mimeno_paypassword_dialog, null);
		setContentView(view);
		initData(view);

	}

	private void initData(View view) {
		findByViewId();
		setWindowStyle();
	}

	public void setPasswordInputCallBack(PayPasswordInputCallBack passwordInputCallBack) {
		this.passwordInputCallBack = passwordInputCallBack;
	}

	private void setWindowStyle() {
		setCanceledOnTouchOutside(false);
		// A ColorDrawable with no colour set is transparent, so no default window frame shows
		// behind the inflated layout.
		getWindow().setBackgroundDrawable(new ColorDrawable());
	}


	/**
	 * 属性初始化
	 */
	private void findByViewId() {
		mImgClose = (ImageView) findViewById(R.id.iv_close);

		mEditPwd = (EditText) findViewById(R.id.frist_password_edite);
		// The dialog watches its own field, so every edit runs afterTextChanged and refreshes the
		// six display fields.
		mEditPwd.addTextChangedListener(this);
		password_ly = (LinearLayout) findViewById(R.id.frist_password_edittext_linear);
		mImgClose.setOnClickListener(this);

	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.iv_close) {
			cancel();
		}
	}

	public ImageView getImgClose() {
		return mImgClose;
	}

	public void setImgClose(ImageView mImgClose) {
		this.mImgClose = mImgClose;
	}

	/**
	 * Copies the text into the row's first six children, which must all be EditTexts. For "123",
	 * children 0 to 2 show 1, 2 and 3, and children 3 to 5 are cleared. Characters past the sixth
	 * are not shown.
	 */
	private void setEditTextShow(String password, LinearLayout password_ly) {
		// 清空输入框的值
		if (TextUtils.isEmpty(password)) {
			((EditText) password_ly.getChildAt(0)).setText("");
		}
		for (int i = 0; i < 6; i++) {
			EditText editTex = (EditText) password_ly.getChildAt(i);
			if (i < password.length()) {
				editTex.setText(password.subSequence(i, i + 1));
			} else {
				editTex.setText("");
			}
		}
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		String password = s.toString();
		setEditTextShow(password, password_ly);
		// Fires on every change that leaves exactly six characters, so deleting one character and
		// retyping it reports the password again.
		if (!TextUtils.isEmpty(password) && password.length() == 6) {
			if (passwordInputCallBack != null) {
				passwordInputCallBack.InputComplete(password);
			}
		}
	}
}
