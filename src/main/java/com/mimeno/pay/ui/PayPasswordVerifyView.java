/*
 * Asks for the current six-character pay password and checks it with the SDK as soon as the sixth
 * character is typed. It then opens the new-password view carrying that password. Input goes into
 * one EditText, and afterTextChanged mirrors its text into six display boxes inside password_ly.
 * The forgot-password link instead hands the PersonalInfo to the SMS verification view, and
 * onViewIntent clears the input each time the view is shown.
 */
package com.mimeno.pay.ui;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mimeno.R;
import com.mimeno.openapi.DYOwnedSDK;
import com.mimeno.openapi.bean.PersonalInfo;
import com.mimeno.openapi.interfaces.IOwnedCallBack;
import com.mimeno.pay.engine.AppEngine;
import com.mimeno.pay.engine.EViewBase;
import com.mimeno.pay.engine.EViewID;
import com.mimeno.utils.DYToast;
import com.mimeno.utils.NetWorkUtil;

/**
 * Descriptions:  验证旧密码
 */

public class PayPasswordVerifyView extends EViewBase implements TextWatcher, View.OnClickListener {

    private EditText mEditPwd;
    private PersonalInfo personalInfo;
    private TextView tv_forget_ps;

    private LinearLayout password_ly;

    public PayPasswordVerifyView(Context context, int mViewId) {
        super(context, mViewId);

        inflate(R.layout.mimeno_currency_pay_verification);
    }

    @Override
    protected void initViews() {
        setHeaderTitle(getContext().getString(R.string.password_verify));

        findByViewId();

    }

    @Override
    protected void onViewIntent(Intent mIntent) {
        super.onViewIntent(mIntent);
        if (mIntent != null) {
            // personalInfo is only used by the forgot-password link; the password check does not
            // read it.
            personalInfo = (PersonalInfo) mIntent.getSerializableExtra("personalInfo");
        }
        // Clearing fires afterTextChanged with empty text, which blanks all six boxes; no check
        // runs because the length is not 6.
        mEditPwd.setText("");
    }

    private void findByViewId() {
        this.mEditPwd = (EditText) findViewById(R.id.frist_password_edite);
        mEditPwd.addTextChangedListener(this);
        this.password_ly = (LinearLayout) findViewById(R.id.frist_password_edittext_linear);
        this.tv_forget_ps = (TextView) findViewById(R.id.tv_forget_pwd);
        tv_forget_ps.setOnClickListener(this);

        mEditPwd.requestFocus();
    }

    @Override
    public void destory() {
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_forget_pwd) {
            // Without a PersonalInfo or a mobile number the link does nothing and shows no
            // message.
            if (personalInfo != null&&!TextUtils.isEmpty(personalInfo.mobile)) {

                Intent intent = new Intent();
                intent.putExtra("personalInfo", personalInfo);
                AppEngine.getInstance().getMainFlipper().startView(EViewID.VIEW_SEND_VERIFY_CODE_MOBLIE, intent);
            }
        }
    }

    private void verifyPayPassword(final String password) {
        if (!NetWorkUtil.isNetworkConnected(getContext())) {
            DYToast.showToast(getContext(), getContext().getString(R.string.network_no_available_pls_check), Toast.LENGTH_SHORT);
        } else {
            DYOwnedSDK.checkPayPassword(getContext(), password, new IOwnedCallBack() {
                @Override
                public void onSuccess() {
                    DYToast.showToast(getContext(), "支付密码验证通过!", 1000);
                    goSetNePassView(password);

                }

                @Override
                public void onCancel(Throwable throwable, int code, String msg, boolean isOnCallback) {
                    // Clearing makes the user retype all six characters; it re-enters
                    // afterTextChanged with empty text, which empties the boxes without starting a
                    // new check.
                    mEditPwd.setText("");
                    DYToast.showToast(getContext(), "您输入的支付密码错误,请重新输入!", 1000);
                }
            });
        }

    }

    private void goSetNePassView(String oldPassword) {
        Intent intent = new Intent();
        // The password that just passed the check is sent on under the oldPassword key.
        intent.putExtra("oldPassword", oldPassword);
        AppEngine.getInstance().getMainFlipper().startView(EViewID.VIEW_SET_NEW_PAY_PASSWORD, intent);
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
        // Each change that leaves exactly six characters starts a check; a seventh character or
        // deleting below six does not, and reaching six again after an edit sends another request.
        if (!TextUtils.isEmpty(password) && password.length() == 6) {
            verifyPayPassword(password);
        }

    }

    /**
     * Fills six boxes, one character each: "123" shows 1, 2 and 3 and blanks boxes 3 to 5.
     * password_ly must hold at least six EditText children, or the cast fails.
     */
    private void setEditTextShow(String password, LinearLayout password_ly) {
        for (int i = 0; i < 6; i++) {
            EditText editTex = (EditText) password_ly.getChildAt(i);
            if (TextUtils.isEmpty(password)) {
                editTex.setText("");
            } else if (i < password.length()) {
                editTex.setText(password.subSequence(i, i + 1));
            } else {
                editTex.setText("");
            }

        }
    }
}
