/*
 * Collects a new six-digit payment password twice and submits it. The opening intent supplies an
 * old password and a verification code. A non-empty code sends the submission to the reset call;
 * otherwise the old password goes to the modify call. Two hidden-input text watchers copy each
 * field's text into a row of six single-character boxes. The complete button runs its checks in
 * order: both fields present, both at least six characters, both equal, then the network check
 * inside the chosen submit method.
 */
package com.mimeno.pay.ui;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.mimeno.R;
import com.mimeno.openapi.DYOwnedSDK;
import com.mimeno.openapi.interfaces.IOwnedCallBack;
import com.mimeno.pay.engine.AppEngine;
import com.mimeno.pay.engine.EViewBase;
import com.mimeno.pay.engine.EViewID;
import com.mimeno.utils.DYToast;
import com.mimeno.utils.NetWorkUtil;

/**
 * @ClassName: SetNewPayPasswordView
 * @Description: 设置新密码
 */
public class SetNewPayPasswordView extends EViewBase implements View.OnClickListener {

    /**
     * Each layout holds the display boxes that setEditTextShow fills by child index 0 to 5, so
     * each needs at least six EditText children.
     */
    LinearLayout firstPassLy, aginPassLy;
    EditText firstEditPwd, aginEditPwd;
    Button btn_complete;
    /**
     * Both values come only from the opening intent; a null intent keeps whatever an earlier
     * opening stored.
     */
    private String oldPassword;
    private String verify_code;

    public SetNewPayPasswordView(Context context, int mViewId) {
        super(context, mViewId);
        inflate(R.layout.mimeno_currency_pay_seting);
    }

    @Override
    protected void initViews() {
        setHeaderTitle(getContext().getString(R.string.dy_pay_setting));
        findByViewId();
    }

    @Override
    protected void onViewIntent(Intent mIntent) {
        super.onViewIntent(mIntent);
        if (mIntent!=null){
           oldPassword = mIntent.getStringExtra("oldPassword");
           verify_code = mIntent.getStringExtra("verify_code");
        }
        // Clearing both inputs also blanks the display boxes, because the text watchers fire on
        // the empty text.
        firstEditPwd.setText("");
        aginEditPwd.setText("");
    }

    private void findByViewId() {
        firstEditPwd = (EditText) findViewById(R.id.frist_password_edite);
        firstEditPwd.addTextChangedListener(new FirstPasswordChangedListener());
        aginEditPwd = (EditText) findViewById(R.id.again_password_edite);
        aginEditPwd.addTextChangedListener(new AginPasswordChangedListener());
        firstPassLy = (LinearLayout) findViewById(R.id.frist_password_edittext_linear);
        aginPassLy = (LinearLayout) findViewById(R.id.again_password_edittext_linear);
        btn_complete = (Button) findViewById(R.id.btn_complete);
        btn_complete.setOnClickListener(this);
        firstEditPwd.requestFocus();
    }


    @Override
    public void destory() {

    }


    private class FirstPasswordChangedListener implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Fires after every edit, including the clear in onViewIntent, so the first row of
            // boxes follows the first field.
            String password = s.toString();
            setEditTextShow(password, firstPassLy);
        }

    }

    private class AginPasswordChangedListener implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String password = s.toString();
            setEditTextShow(password, aginPassLy);
        }
    }

    // Mirrors each typed character into one of the six display boxes
    private void setEditTextShow(String password, LinearLayout password_ly) {
        EditText edt;
        // Example: "123" puts "1", "2" and "3" in boxes 0 to 2 and blanks boxes 3 to 5; an empty
        // string blanks all six.
        for (int i = 0; i < 6; i++) {
            edt = (EditText) password_ly.getChildAt(i);
            if (TextUtils.isEmpty(password)) {
                edt.setText("");
            } else {
                if (i < password.length()) {
                    edt.setText(password.subSequence(i, i + 1));
                } else {
                    edt.setText("");
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_complete) {
                String firstPassword = firstEditPwd.getText().toString();
                String aginPassword = aginEditPwd.getText().toString();
                if (TextUtils.isEmpty(firstPassword)) {
                    DYToast.showToast(getContext(), "请输入支付密码!",1000);
                    return;
                }

                if (TextUtils.isEmpty(aginPassword)) {
                    DYToast.showToast(getContext(), "请输入支付密码!",1000);
                    return;
                }

                // This runs after both emptiness checks, so it only sees non-empty text; for
                // example "12345" in either field stops here with the six-digit prompt, before the
                // equality check.
                if (firstPassword.length() < 6 || aginPassword.length() < 6) {
                    DYToast.showToast(getContext(), "支付密码需为6位!",1000);
                    return;
                }

                if (!firstPassword.equals(aginPassword)) {
                    DYToast.showToast(getContext(), "两次输入的支付密码不一致!",1000);
                    return;
                }

                // A non-empty verification code selects the reset call. Otherwise the old password
                // from the intent is sent with the modify call, even when the intent gave none.
                if (!TextUtils.isEmpty(verify_code)){
                    resetPayPassword(verify_code,aginPassword);
                }else {
                    modifyPayPassword(oldPassword,aginPassword);
                }
        }

    }

    private void resetPayPassword(String verify_code,String newPassword){
        // When offline the request is never sent and only a short toast appears.
        if (!NetWorkUtil.isNetworkConnected(getContext())){
            DYToast.showToast(getContext(),getContext().getString(R.string.network_no_available_pls_check),Toast.LENGTH_SHORT);
            return;
        }

        // On success the main flipper switches to the personal detail view; on cancel the returned
        // message is shown and this view stays open for another try.
        DYOwnedSDK.resetPayPassword(getContext(), verify_code, newPassword, new IOwnedCallBack() {
            @Override
            public void onSuccess() {
                DYToast.showToast(getContext(),"重置密码成功",1000);
                AppEngine.getInstance().getMainFlipper().startView(EViewID.VIEW_PERSONAL_DETAIL);
            }

            @Override
            public void onCancel(Throwable t, int errorNo, String strMsg, boolean alert) {
                DYToast.showToast(getContext(),strMsg,1000);
            }
        });

    }
    private void modifyPayPassword(String oldPassword,String newPassword){

        if (!NetWorkUtil.isNetworkConnected(getContext())){
            DYToast.showToast(getContext(),getContext().getString(R.string.network_no_available_pls_check),Toast.LENGTH_SHORT);
            return;
        }

        DYOwnedSDK.modifyPayPassword(getContext(), oldPassword, newPassword, new IOwnedCallBack() {
            @Override
            public void onSuccess() {
                DYToast.showToast(getContext(),"密码设置成功",1000);
                Intent intent = new Intent();
                // Asks the personal detail view to fetch user info again; the reset path sends no
                // such extra.
                intent.putExtra("isGetUserInfo",true);
                AppEngine.getInstance().getMainFlipper().startView(EViewID.VIEW_PERSONAL_DETAIL,intent);
            }

            @Override
            public void onCancel(Throwable t, int errorNo, String strMsg, boolean alert) {
                DYToast.showToast(getContext(),strMsg,1000);
            }
        });
    }
}
