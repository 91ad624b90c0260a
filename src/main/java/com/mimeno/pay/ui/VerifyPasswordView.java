/*
 * Checks the account password before the mobile number can be edited. The number arrives as the
 * "mobile" intent extra. The next button requires a password of 5 to 32 characters and a live
 * network, then verifyPassword sends number and password to DYOwnedSDK.checkPassword behind a
 * loading dialog. On success it opens the edit-mobile view with the number and a request code, and
 * onViewResult passes that view's result on to whatever opened this one.
 */
package com.mimeno.pay.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.mimeno.R;
import com.mimeno.data.bean.CPAUserDataBean;
import com.mimeno.login.view.DYLoadingDialog;
import com.mimeno.openapi.DYOwnedSDK;
import com.mimeno.openapi.interfaces.IOwnedCallBack;
import com.mimeno.pay.engine.AppEngine;
import com.mimeno.pay.engine.EViewBase;
import com.mimeno.pay.engine.EViewID;
import com.mimeno.utils.CPAStoreUserDatas;
import com.mimeno.utils.DYToast;
import com.mimeno.utils.NetWorkUtil;
import com.mimeno.utils.Utils;

/**
 * @ClassName: VerifyPasswordView
 * @Description: 校验账户密码
 */
public class VerifyPasswordView extends EViewBase implements View.OnClickListener {

    private EditText mEditPwd;
    private Button mBtnNext;
    private CPAUserDataBean mCPAUserDataBean;
    /**
     * Created lazily by showLoadingDialog and set back to null on dismiss, so each wait gets a new
     * dialog.
     */
    private DYLoadingDialog mLoadingDialog;
    /**
     * Keeps its previous value, or null, when the intent lacks the "mobile" extra.
     */
    private String mPhone;


    public VerifyPasswordView(Context context, int mViewId) {
        super(context, mViewId);
        inflate(R.layout.mimeno_verify_password);
    }

    @Override
    protected void initViews() { // 初始化界面控件
        findByViewId();
        setHeaderTitle(getContext().getString(R.string.mimeno_personal_input_verifycode)); // 设置Header的显示title
        getHeaderView().getTextService().setVisibility(View.GONE); // 隐藏Header的 service button
        getCPAUserDataBean();
        // The back arrow simply finishes this view.
        getHeaderView().getImgPrevious().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onViewIntent(Intent mIntent) {
        super.onViewIntent(mIntent);
        if (mIntent!=null){
            if (mIntent.hasExtra("mobile")){
                mPhone = mIntent.getStringExtra("mobile");
            }
        }
    }

    @Override
    protected void onViewResult(int requestCode, int resultCode, Intent data) {
        super.onViewResult(requestCode, resultCode, data);
        // Only a result whose request and result codes both match the edit-mobile pair is
        // forwarded; any other result stops here.
        if (PersonalCenterView.MODIFY_MOBILE_RESULT_CODE==resultCode && PersonalCenterView.MODIFY_MOBILE_REQUEST_CODE==requestCode){
            AppEngine.getInstance().getMainFlipper().setResult(PersonalCenterView.MODIFY_MOBILE_RESULT_CODE,data);
        }
    }

    private void getCPAUserDataBean(){
        mCPAUserDataBean = new CPAUserDataBean();
        mCPAUserDataBean.data = CPAStoreUserDatas.getInstance().getCPAUserInfo(getContext());
    }

    private void findByViewId() {

        mEditPwd = (EditText) findViewById(R.id.et_pwd);

        mBtnNext = (Button) findViewById(R.id.btn_next);
        mBtnNext.setOnClickListener(this);
    }


    @Override
    public void destory() {

    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_next) {
                String pwd = mEditPwd.getText().toString();
                // The range is inclusive: 5 and 32 characters pass, while 4 or 33 show an inline
                // error on the field and send nothing.
                if (pwd.length()<5 || pwd.length()>32){
                    Utils.setError(mEditPwd, "密码必须是在5-32位之间");
                    return;
                }

                if (!NetWorkUtil.isNetworkConnected(getContext())){
                    DYToast.showToast(getContext(),getContext().getString(R.string.network_no_available_pls_check),Toast.LENGTH_SHORT);
                    return;
                }

                verifyPassword();
        }
    }

    private void showLoadingDialog(String msg) {
        if (mLoadingDialog == null) {
            mLoadingDialog = new DYLoadingDialog(getContext());
        }
        // A dialog already on screen keeps its old message, because the text is only set right
        // after a fresh show.
        if (mLoadingDialog != null && !mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
            mLoadingDialog.setTextMessage(msg==null?"":msg);
        }
    }

    private void dismissLoadingDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
            // Dropping the reference makes the next showLoadingDialog build a new dialog.
            mLoadingDialog = null;
        }
    }

    public void verifyPassword(){
        showLoadingDialog("校验密码中,请稍后...");
        String pwd = mEditPwd.getText().toString();
        DYOwnedSDK.checkPassword(getContext(), mPhone, pwd, new IOwnedCallBack() {
            @Override
            public void onSuccess() {
                dismissLoadingDialog();
                // Hides the soft keyboard before switching to the next view.
                Utils.closeBoard(getContext(), mEditPwd);
                Intent data = new Intent();
                data.putExtra("mobile", mPhone);
                // The request code is what lets onViewResult recognise the edit-mobile result when
                // it returns.
                AppEngine.getInstance()
                        .getMainFlipper()
                        .startView(EViewID.VIEW_EDIT_MOBILE, data, PersonalCenterView.MODIFY_MOBILE_REQUEST_CODE);
            }

            @Override
            public void onCancel(Throwable t, int errorNo, String strMsg, boolean alert) {
                dismissLoadingDialog();
                // The dialog is closed before the error is reported, and the callback's alert flag
                // is passed on to the inherited toastError.
                toastError(errorNo,strMsg,alert);
            }
        });
    }
}
