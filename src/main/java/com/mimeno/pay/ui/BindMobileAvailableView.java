/*
 * Shows the bound mobile number and lets the user change or unbind it. The number arrives through
 * the "mobile" extra in onViewIntent. The change button opens the password-verification view for a
 * result, and onViewResult takes the new number back and passes the result outward. The unbind
 * button opens a reused dialog. Its confirm callback either sends the entered password to the
 * unbind request or, on a "forward" argument, rewrites the stored user data locally and reports
 * the unbind result. A shared loading dialog is shown before the unbind request and dismissed in
 * both of its callbacks.
 */
package com.mimeno.pay.ui;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mimeno.R;
import com.mimeno.data.bean.CPAUserDataBean;
import com.mimeno.data.bean.CPAUserInfo;
import com.mimeno.data.bean.base.BaseHttpBean;
import com.mimeno.login.interfaces.OnDialogProcessCallback;
import com.mimeno.login.view.DYLoadingDialog;
import com.mimeno.login.view.DYUnbindMobileDialog;
import com.mimeno.openapi.DYOwnedSDK;
import com.mimeno.openapi.interfaces.IOwnedCommonCallBack;
import com.mimeno.pay.engine.AppEngine;
import com.mimeno.pay.engine.EViewBase;
import com.mimeno.pay.engine.EViewID;
import com.mimeno.utils.CPAStoreUserDatas;
import com.mimeno.utils.FileObbCache;
import com.mimeno.utils.ScreenTools;
import com.mimeno.utils.Utils;

/**
 * 
 * 
 *******************************************************************<br>
 * 类描述：有效的手机号码<br>
 *******************************************************************<br>
 */

public class BindMobileAvailableView extends EViewBase implements View.OnClickListener {

    private DYLoadingDialog mLoadingDialog;
    private TextView mTextMobile;
    private Button mBtnUpdateMobile;
    private Button mBtnUnbindMobile;
    /**
     * Snapshot of the stored user info taken in initViews; its userCertificate authenticates the
     * unbind request.
     */
    private CPAUserDataBean mCPAUserDataBean;
    /**
     * The number currently shown; it is sent to the verification view and saved to the card
     * history after a successful unbind.
     */
    private String mPhone;
    private DYUnbindMobileDialog mUnbindMobileDialog;

    public BindMobileAvailableView(Context context, int iD) {
        super(context, iD);
        inflate(R.layout.mimeno_personal_bind_mobile_available);
    }

    @Override
    protected void initViews() {
        findByViewId();
        setHeaderTitle(getContext().getString(R.string.tv_personal_bind_mobile));
        getHeaderView().getTextService().setVisibility(View.GONE);
        // Must run before any unbind request, because unBindPhone reads the certificate from this
        // snapshot and the store is not read again for it.
        getCPAUserDataBean();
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
        // Without a "mobile" extra, the shown number and mPhone stay as they were.
        if (mIntent != null) {
            if (mIntent.hasExtra("mobile")) {
                mPhone = mIntent.getStringExtra("mobile");
                mTextMobile.setText(mPhone);
            }
        }
    }

    @Override
    protected void onViewResult(int requestCode, int resultCode, Intent data) {
        super.onViewResult(requestCode, resultCode, data);

        // 600: modify mobile result code, 601: modify mobile request code
        if (PersonalCenterView.MODIFY_MOBILE_RESULT_CODE == resultCode && PersonalCenterView.MODIFY_MOBILE_REQUEST_CODE == requestCode) {
            if (data != null) {
                if (data.hasExtra("mobile")) {
                    String mobile = data.getStringExtra("mobile");
                    // An empty or missing number leaves the shown one unchanged.
                    if (!TextUtils.isEmpty(mobile)) {
                        mPhone = mobile;
                        mTextMobile.setText(mobile);
                    }
                }
            }

            // Passes the same result code and data on through the main flipper, even when data is
            // null or carries no number.
            AppEngine.getInstance().getMainFlipper().setResult(PersonalCenterView.MODIFY_MOBILE_RESULT_CODE, data);
        }
    }

    private void getCPAUserDataBean() {
        this.mCPAUserDataBean = new CPAUserDataBean();
        this.mCPAUserDataBean.data = CPAStoreUserDatas.getInstance().getCPAUserInfo(getContext());
    }

    @Override
    public void destory() {

    }

    private void findByViewId() {
        mTextMobile = (TextView) findViewById(R.id.tv_mobile);
        mBtnUpdateMobile = (Button) findViewById(R.id.btn_update_mobile);
        mBtnUnbindMobile = (Button) findViewById(R.id.btn_unbind_mobile);
        mBtnUpdateMobile.setOnClickListener(this);
        mBtnUnbindMobile.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_update_mobile) {
            Intent data = new Intent();
            data.putExtra("mobile", mPhone);
            // This request code is what lets onViewResult recognise the reply from the
            // verification view.
            AppEngine.getInstance().getMainFlipper().startViewForResult(EViewID.VIEW_VERIFY_PASSWORD, data, PersonalCenterView.MODIFY_MOBILE_REQUEST_CODE);
        }else if(v.getId() == R.id.btn_unbind_mobile){
            showUnbindMobileDialog(v);
        }
    }

    private void showUnbindMobileDialog(final View v) {
        try {
            // The dialog is created lazily and reused across taps, and the listener is attached
            // again each time it is shown.
            if (mUnbindMobileDialog == null) {
                mUnbindMobileDialog = new DYUnbindMobileDialog(getContext());
            }
            if (mUnbindMobileDialog != null && !mUnbindMobileDialog.isShowing()) {
                mUnbindMobileDialog.setOnDialogProcessCallback(new OnDialogProcessCallback() {
                    @Override
                    public void onConfirmClick(Object... objs) {
                        // Exactly one argument equal to "forward" selects the local path. Any
                        // other argument set goes to unBindPhone, which uses a single argument as
                        // the password.
                        if (objs != null && objs.length == 1 && "forward".equals(objs[0].toString())) {
                            String phoneNumber = "";
                            CPAUserDataBean userDataBean = new CPAUserDataBean();
                            // The rebuilt record is marked as guest, keeps the stored password and
                            // has an empty mobile, and it then replaces the saved user info.
                            userDataBean.isGuest = 1;
                            CPAUserInfo mCPAUserInfo = CPAStoreUserDatas.getInstance().getCPAUserInfo(getContext());
                            userDataBean.data = mCPAUserInfo;
                            String password = "";
                            if (mCPAUserInfo != null){
                                password = mCPAUserInfo.password;
                            }
                            if (userDataBean != null && userDataBean.data != null){
                                userDataBean.data.showHistoryFlag = true;
                                userDataBean.data.mobile = phoneNumber;
                            }
                            FileObbCache.saveGameDataPoolUserInfo(getContext(), password, userDataBean);
                            // 保存图片
                            ScreenTools instance = ScreenTools.getInstance(getContext());
                            instance.saveScreenshot(getContext(), mUnbindMobileDialog.getLayoutWindowView());
                            // result success
                            AppEngine.getInstance().getMainFlipper().setResult(PersonalCenterView.UNBIND_RESULT_CODE);
                            // Dropping the reference makes the next unbind tap build a fresh
                            // dialog.
                            mUnbindMobileDialog = null;
                        } else{
                            unBindPhone(v,objs);
                        }
                    }

                    @Override
                    public void onCancelClick() {
                    }
                });
                mUnbindMobileDialog.show();
                mUnbindMobileDialog.setTitle(getContext().getString(R.string.warm_prompt));
                if (mUnbindMobileDialog.getPassWordEdit() != null) {
                    // Cleared after show so that no earlier password remains in the field.
                    mUnbindMobileDialog.getPassWordEdit().setText(null);
                }
            }
        } catch (Exception e) {
            // Any exception while building or showing the dialog is printed and swallowed, so the
            // tap then does nothing.
            e.printStackTrace();
        }
    }

    private void unBindPhone(final View view, Object... objects) {
        // Runs only with one argument whose text is non-empty; otherwise nothing is sent and no
        // loading dialog appears.
        if (objects != null && objects.length == 1){
            if(!TextUtils.isEmpty(objects[0].toString())){
                showLoadingDialog("解绑手机号码中,请稍后...");
                String password= objects[0].toString();
                // If the snapshot or its data is missing, an empty certificate string is sent.
                DYOwnedSDK.unBindPhone(getContext(), mCPAUserDataBean != null && mCPAUserDataBean.data != null ? mCPAUserDataBean.data.userCertificate : "",
                        password, new IOwnedCommonCallBack<BaseHttpBean>() {
                            @Override
                            public void onSuccess(BaseHttpBean result) {
                                dismissLoadingDialog();
                                Utils.closeBoard(getContext(), view);
                                // The account name and number for the result text are read fresh
                                // from the store, falling back to empty strings.
                                CPAUserInfo cpaUserinfo = CPAStoreUserDatas.getInstance().getCPAUserInfo(getContext());
                                final String userCard = cpaUserinfo != null && !TextUtils.isEmpty(cpaUserinfo.userCard) ? cpaUserinfo.userCard : "";
                                final String phone = cpaUserinfo != null && !TextUtils.isEmpty(cpaUserinfo.mobile) ? cpaUserinfo.mobile : "";

                                // The result is shown only if the dialog is still on screen, but
                                // the card history is saved either way.
                                if( mUnbindMobileDialog != null && mUnbindMobileDialog.isShowing() ) {
                                    mUnbindMobileDialog.setTextUnbindResult(getContext().getString(R.string.unbind_mobile_result), userCard, phone);
                                    mUnbindMobileDialog.setUnbindResult();
                                }
                                // save to file
                                FileObbCache.saveUserCardCpaUserHistory(getContext(),mPhone);
                            }

                            @Override
                            public void onCancel(Throwable t, int errorNo, String strMsg, boolean alert) {
                                dismissLoadingDialog();
                                toastError(errorNo,strMsg,alert);
                                // 1005: wrong password
                                if (1005 == errorNo && mUnbindMobileDialog != null && mUnbindMobileDialog.getPassWordEdit() != null) {
                                    mUnbindMobileDialog.getPassWordEdit().setText(null);
                                }
                            }
                        });
            }
        }
    }

    private void showLoadingDialog(String message) {
        // Created lazily; a dialog that is already showing keeps its current message.
        if (mLoadingDialog == null) {
            mLoadingDialog = new DYLoadingDialog(getContext());
        }
        if (mLoadingDialog != null && !mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
            mLoadingDialog.setTextMessage(message == null ? "" : message);
        }
    }

    private void dismissLoadingDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
            // Clearing the field means the next showLoadingDialog creates a new dialog.
            mLoadingDialog = null;
        }
    }
}
