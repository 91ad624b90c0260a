/*
 * Shows the bound mobile number, requests an SMS code for changing the pay password, and checks
 * the code the user types before it opens the new-password view. onViewIntent reads the
 * PersonalInfo extra and sends the first code once. Later sends come only from the get-code link.
 * The typed code is mirrored character by character into the boxes inside ly_verify_code. A
 * 60-second VerifyCountTime drives the countdown label and is shared by the send callback, the
 * navigation step and destory.
 */
package com.mimeno.pay.ui;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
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
import com.mimeno.utils.StringsUtil;

/**
 * 短信验证码验证界面
 */
public class MobileVerifyCodeView extends EViewBase implements View.OnClickListener, TextWatcher {
    private TextView tv_phone_number, tv_get_code, tv_code_countdown;
    private Button btn_next;
    private EditText edt_verify_code;
    private VerifyCountTime verifyCountTime;
    /**
     * Guards the automatic send in onViewIntent, so showing this view again with a new intent does
     * not request another code; after the first send, only the get-code link sends again.
     */
    private boolean isFirstSend = true;

    private LinearLayout ly_verify_code;

    private PersonalInfo personalInfo;
    /**
     * Passed unchanged as the type argument of DYOwnedSDK.sendVerifyCode when the entered code is
     * checked.
     */
    private static String VERIFY_CODE_TYPE = "6";


    public MobileVerifyCodeView(Context context, int mViewId) {
        super(context, mViewId);
        inflate(R.layout.mimeno_mobile_verifycode);
    }

    @Override
    protected void initViews() {
        // Counts down 60,000 ms in 1,000 ms steps; it is only created here and is started by a
        // successful send in sendCode.
        verifyCountTime = new VerifyCountTime(60 * 1000, 1 * 1000);

        setHeaderTitle(getContext().getString(R.string.input_verify_code));

        findByViewId();

    }

    @Override
    protected void onViewIntent(Intent mIntent) {
        super.onViewIntent(mIntent);

        if (mIntent != null) {
            // With a null intent the field keeps its earlier value; with an intent that lacks the
            // extra it becomes null, and the empty-info toast below is shown.
            personalInfo = (PersonalInfo) mIntent.getSerializableExtra("personalInfo");
        }

        if (personalInfo != null) {
            tv_phone_number.setText(personalInfo.mobile);
            if (isFirstSend) {
                // sendCode checks the number before any request is made; an empty number closes
                // this view through finish().
                sendCode(personalInfo.mobile);
                isFirstSend = false;
            }
        } else {
            DYToast.showToast(getContext(), "个人信息为空", 1000);
        }
    }

    private void findByViewId() {
        this.tv_phone_number = (TextView) findViewById(R.id.tv_phone_number);
        this.tv_get_code = (TextView) findViewById(R.id.tv_get_verify_code);
        this.tv_code_countdown = (TextView) findViewById(R.id.tv_verify_code_countdown);
        this.edt_verify_code = (EditText) findViewById(R.id.verify_code_edite);
        this.ly_verify_code = (LinearLayout) findViewById(R.id.verifycode_edittext_linear);
        this.btn_next = (Button) findViewById(R.id.btn_next);
        btn_next.setOnClickListener(this);
        tv_get_code.setOnClickListener(this);
        edt_verify_code.addTextChangedListener(this);
        edt_verify_code.requestFocus();
    }

    @Override
    public void destory() {
        // Cancelling stops pending ticks from writing to tv_code_countdown after the view is torn
        // down.
        if (verifyCountTime != null) {
            verifyCountTime.cancel();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_next) {
            String verify_code = edt_verify_code.getText().toString();
            if (!TextUtils.isEmpty(verify_code)) {
                // At least 4 characters are required, matching the four display boxes; longer text
                // is still passed whole to checkVerifyCode.
                if (verify_code.length() < 4) {
                    DYToast.showToast(getContext(), "请输入正确的验证码!", 1000);
                } else {
                    DYToast.showToast(getContext(), "检验验证码!", 1000);
                    checkVerifyCode(personalInfo.mobile, verify_code);
                }
            } else {
                DYToast.showToast(getContext(), "请输入验证码!", 1000);
            }
        } else if (v.getId() == R.id.tv_get_verify_code) {
            DYToast.showToast(getContext(), "获取验证码!", 1000);
            sendCode(personalInfo.mobile);
        }
    }


    /**
     * Checks the number in three steps before using the network: empty (toast, then finish), not
     * 11 characters, or failing StringsUtil.isMobile; the latter two only show a toast and leave
     * the view open. The number is not passed to sendModifyPayPassVerifyCode, so these checks only
     * decide whether the request is sent.
     */
    private void sendCode(String phone_number) {
        if (TextUtils.isEmpty(phone_number)) {
            DYToast.showToast(getContext(), "绑定的手机号异常！", 1000);
            finish();
        } else if (phone_number.length() != 11) {
            DYToast.showToast(getContext(), "绑定的手机号异常！", 1000);
        } else if (!StringsUtil.isMobile(phone_number)) {
            DYToast.showToast(getContext(), "绑定的手机号异常！", 1000);
        } else {
            if (!NetWorkUtil.isNetworkConnected(getContext())) {
                DYToast.showToast(getContext(), getContext().getString(R.string.network_no_available_pls_check), Toast.LENGTH_SHORT);
            } else {
                DYOwnedSDK.sendModifyPayPassVerifyCode(getContext(), new IOwnedCallBack() {
                    @Override
                    public void onSuccess() {
                        // The countdown runs only after a successful send, and a new send restarts
                        // it. A failed send shows the server message and leaves the countdown as it
                        // was.
                        verifyCountTime.cancel();
                        verifyCountTime.start();
                        DYToast.showToast(getContext(), "发送验证码成功,请注意查收！", 1000);
                    }

                    @Override
                    public void onCancel(Throwable throwable, int code, String msg, boolean isOnCallback) {
                        DYToast.showToast(getContext(), msg, 1000);

                    }
                });
            }
        }
    }

    /**
     * Only a successful check forwards the code, so the next view receives a code the SDK has
     * accepted; a failure shows a fixed message and leaves the typed input in place.
     */
    private void checkVerifyCode(String phoneNumber, final String code) {
        if (!NetWorkUtil.isNetworkConnected(getContext())) {
            DYToast.showToast(getContext(), getContext().getString(R.string.network_no_available_pls_check), Toast.LENGTH_SHORT);
        } else {
            DYOwnedSDK.sendVerifyCode(getContext(), phoneNumber, code, VERIFY_CODE_TYPE, new IOwnedCallBack() {
                @Override
                public void onSuccess() {
                    goSetNewPasswordView(code);
                }

                @Override
                public void onCancel(Throwable throwable, int code, String msg, boolean isOnCallback) {
                    DYToast.showToast(getContext(), "验证码检验未通过,请重新获取验证码！", 1000);
                }
            });
        }
    }


    private void goSetNewPasswordView(String verify_code) {
        // Stops the countdown before leaving, so its ticks no longer update this view's label
        // while the next view is shown.
        verifyCountTime.cancel();
        Intent intent = new Intent();
        // The new-password view gets the checked code under verify_code, whereas
        // PayPasswordVerifyView opens the same view with oldPassword instead.
        intent.putExtra("verify_code", verify_code);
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
        String verify_code = s.toString();
        setEditTextShow(verify_code, ly_verify_code);
    }

    /**
     * Spreads the code over the layout's first four children, one character each, and empties
     * boxes past the end: for "12", boxes 0 and 1 show 1 and 2, and boxes 2 and 3 are cleared.
     * Characters after the fourth are not shown. Each of those children must be an EditText, or
     * the cast fails.
     */
    private void setEditTextShow(String verify_code, LinearLayout verify_code_ly) {
        if (TextUtils.isEmpty(verify_code)) {
            EditText editText = (EditText) verify_code_ly.getChildAt(0);
            editText.setText("");
        }
        for (int i = 0; i < 4; i++) {
            EditText editTex = (EditText) verify_code_ly.getChildAt(i);
            if (i < verify_code.length()) {
                editTex.setText(verify_code.subSequence(i, i + 1));
            } else {
                editTex.setText("");
            }
        }
    }

    private class VerifyCountTime extends CountDownTimer {
        /**
         * 总时间，每次回调的时间间隔
         *
         * @param millisInFuture
         * @param countDownInterval
         */
        public VerifyCountTime(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {

            // Integer division drops the remainder, so 59,999 ms left shows as 59.
            int second = (int) (millisUntilFinished / 1000);

            tv_code_countdown.setText(getContext().getString(R.string.again_send_verify_code) + "(" + second + ")");

        }

        @Override
        public void onFinish() {
            // Sets the label to 0 when the countdown completes, since onTick is not called with
            // zero time remaining.
            tv_code_countdown.setText(getContext().getString(R.string.again_send_verify_code) + "(" + 0 + ")");
        }
    }

}
