/*
 * Pay-setting screen with one reset row. It keeps the PersonalInfo passed in under the
 * personalInfo extra and forwards it, unchanged, to the check-pay-password view when that row is
 * tapped.
 */
package com.mimeno.pay.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.mimeno.R;
import com.mimeno.openapi.bean.PersonalInfo;
import com.mimeno.pay.engine.AppEngine;
import com.mimeno.pay.engine.EViewBase;
import com.mimeno.pay.engine.EViewID;

/**
 * 支付设置界面
 */
public class ResetPasswordView extends EViewBase implements View.OnClickListener {
    private EditText mEditPwd;
    private LinearLayout ll_reset;

    private PersonalInfo personalInfo;

    public ResetPasswordView(Context context, int mViewId) {
        super(context, mViewId);
        inflate(R.layout.mimeno_currency_pay_reset_seting);
    }

    @Override
    protected void initViews() {
        setHeaderTitle(getContext().getString(R.string.dy_pay_setting));
        findByViewId();
    }

    private void findByViewId() {
        ll_reset = (LinearLayout) findViewById(R.id.ll_reset_content);
        ll_reset.setOnClickListener(this);
    }

    @Override
    protected void onViewIntent(Intent mIntent) {
        super.onViewIntent(mIntent);
        if (mIntent != null) {
            // Overwritten on each incoming intent. An intent without the extra sets it to null,
            // and that null is then forwarded as is.
            personalInfo = (PersonalInfo) mIntent.getSerializableExtra("personalInfo");
        }
    }

    @Override
    public void destory() {
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.ll_reset_content) {

            Intent intent = new Intent();
            intent.putExtra("personalInfo", personalInfo);
            AppEngine.getInstance().getMainFlipper().startView(EViewID.VIEW_CHECK_PAY_PASSWORD, intent);
        }

    }

}
