/*
 * Shows the signed-in user's profile hub. On open, and when asked again, it fetches the profile
 * and the pay-password status over the network, fills the labels, and downloads the avatar on a
 * worker thread whose bytes come back through a Handler. Taps open the consume-record,
 * mobile-bind, account-edit and pay-setting views through the main flipper. Several of these use
 * request codes, and onViewResult maps their results to local refreshes. The mobile and
 * personalInfo fields, set by the fetch, decide which bind or pay-password view a tap opens.
 * Switching account logs out, notifies the login callback, closes this view and may pop the login
 * window.
 */
package com.mimeno.pay.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mimeno.R;
import com.mimeno.data.bean.CPAUserInfo;
import com.mimeno.login.interfaces.OnDialogProcessCallback;
import com.mimeno.login.view.CircleImageView;
import com.mimeno.login.view.DYCommonDialog;
import com.mimeno.login.view.DYLoadingDialog;
import com.mimeno.openapi.DYLoginSDK;
import com.mimeno.openapi.DYOwnedSDK;
import com.mimeno.openapi.bean.PersonalInfo;
import com.mimeno.openapi.download.SimpleDownloader;
import com.mimeno.openapi.interfaces.IOwnedCallBack;
import com.mimeno.openapi.interfaces.IOwnedCommonCallBack;
import com.mimeno.openapi.json.PayPwdSC;
import com.mimeno.openapi.json.UserInfoSC;
import com.mimeno.pay.engine.AppEngine;
import com.mimeno.pay.engine.EViewBase;
import com.mimeno.pay.engine.EViewID;
import com.mimeno.sdkimpl.DYSDKImpl;
import com.mimeno.utils.CPAStoreUserDatas;
import com.mimeno.utils.CommonUtils;
import com.mimeno.utils.DYToast;
import com.mimeno.utils.NetWorkUtil;

/**
 * 个人中心主页
 */
public class PersonalCenterView extends EViewBase implements View.OnClickListener {
    /**
     * Result codes that launched views hand back. onViewResult acts only on specific
     * request/result pairs, so a changed value here must still match what the launched view
     * returns.
     */
    public static final int UNBIND_RESULT_CODE = 200;
    public static final int BIND_RESULT_CODE = 400;
    public static final int EIDT_USER_RESULT_CODE = 2000;
    public static final int BIND_MOBILE_USERD_RESULT_CODE = 500;
    public static final int MODIFY_MOBILE_RESULT_CODE = 600;
    /**
     * Request codes passed to startViewForResult. The edit-account request is checked against both
     * EIDT_USER_RESULT_CODE and BIND_RESULT_CODE.
     */
    private static final int UNBIND_REQUEST_CODE = 100;
    private static final int EIDT_USER_REQUEST_CODE = 1000;
    private static final int BIND_REQUEST_CODE = 300;
    public static final int MODIFY_PAY_PASSWORD_REQUEST_CODE = 602;
    public static final int MODIFY_MOBILE_REQUEST_CODE = 601;
    private static final String TAG = PersonalCenterView.class
            .getSimpleName();
    private CircleImageView mImgUserIcon;
    private TextView mTextAccount;
    private TextView mTextUserCard;
    private TextView mTextMobileShow;
    private TextView mTextPaySetting;
    private TextView mTextSdkVersion;
    private RelativeLayout mRlConsumeRecord;
    private RelativeLayout mRlBindMobile;
    private Button mBtnSwitchLogin;
    private DYCommonDialog mSwitchAccountDialog;
    private Bitmap mBitmap;
    private ImageView mIvEidtAccount;

    private DYLoadingDialog mLoadingDialog;
    private CPAUserInfo cpaUserinfo;
    private String mobile;
    private PersonalInfo personalInfo;
    /**
     * Message.what tag for the avatar bytes. It shares the value 100 with UNBIND_REQUEST_CODE, but
     * the two are only compared in separate places.
     */
    private static final int SHOW_IMG = 100;
    /**
     * Stays false until getUserPayPass reports status 1. A pay-setting tap before that reply, or
     * after a failed one, therefore takes the set-new-password path.
     */
    private boolean hasPayPwd;

    /**
     * Built with the no-argument constructor, so it runs on the Looper of the thread that creates
     * this view. loadImg's worker posts the downloaded bytes here so that decoding and
     * setImageBitmap happen on that thread. Bytes that fail to decode leave the current icon
     * unchanged.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case SHOW_IMG:
                    byte[] data = (byte[]) msg.obj;
                    mBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                    if (mBitmap != null) {
                        mImgUserIcon.setImageBitmap(mBitmap);
                    }
                    break;
            }
        }
    };

    public PersonalCenterView(Context context, int mViewId) {
        super(context, mViewId);
        inflate(R.layout.mimeno_personal_center);

    }

    @Override
    protected void initViews() {
        findByViewId();
        // Views must be found before initData runs, because refreshView writes to them when the
        // fetch returns.
        initData();
        setHeaderTitle(getContext().getString(R.string.tv_personal_center));
    }

    @Override
    protected void onViewIntent(Intent mIntent) {
        super.onViewIntent(mIntent);
        // A returning intent with isGetUserInfo=true reloads the profile. An absent or false extra
        // leaves the shown data as it is.
        if (mIntent != null && mIntent.hasExtra("isGetUserInfo")) {
            boolean isGetUserInfo = mIntent.getBooleanExtra("isGetUserInfo", false);
            if (isGetUserInfo) {
                initData();
            }
        }
    }

    private void initData() {
        if (!NetWorkUtil.isNetworkConnected(getContext())) {
            DYToast.showToast(getContext(), getContext().getString(R.string.network_no_available_pls_check), Toast.LENGTH_SHORT);
        } else {
            // The pay-password query starts first and runs alongside getMyInfo. Neither waits for
            // the other, and only getMyInfo drives the loading dialog.
            loadUserPayPwd();
            showLoadingDialog("正在加载,请稍后...");
            DYOwnedSDK.getMyInfo(getContext(), new IOwnedCommonCallBack<UserInfoSC>() {

                @Override
                public void onSuccess(UserInfoSC response) {
                    dismissLoadingDialog();
                    if (response != null && response.Data != null) {
                        refreshView(response.Data);
                        // personalInfo is set only from a non-null response with Data, so
                        // goResetPasswordView will not proceed until a fetch has succeeded.
                        personalInfo = response.Data;
                    }
                }

                @Override
                public void onCancel(Throwable throwable, int errorNo, String strMsg, boolean alert) {
                    dismissLoadingDialog();
                    // Any failure closes this view before the toast. Error 301 gets the
                    // not-logged-in message; every other error goes to toastError.
                    finish();
                    if (errorNo == 301) {
                        toast(getContext().getString(R.string.user_not_login));
                    } else {
                        toastError(errorNo, strMsg, alert);
                    }
                }
            });
        }

    }

    private void loadUserPayPwd() {
        if (NetWorkUtil.isNetworkConnected(getContext())) {
            DYOwnedSDK.getUserPayPass(getContext(), new IOwnedCommonCallBack<PayPwdSC>() {

                @Override
                public void onSuccess(PayPwdSC response) {
                    if (response != null && response.Data != null) {
                        // Status 1 means a password exists and any other status sets false. A null
                        // response, null Data or a failed call leaves the previous value.
                        hasPayPwd = response.Data.status == 1 ? true : false;
                    }

                }

                @Override
                public void onCancel(Throwable throwable, int errorNo, String strMsg, boolean alert) {

                }
            });

        }


    }

    private void showLoadingDialog(String msg) {

        // Created lazily. dismissLoadingDialog nulls it, so each load gets a fresh dialog; a
        // dialog already showing is not shown again and keeps its old text.
        if (mLoadingDialog == null) {
            mLoadingDialog = new DYLoadingDialog(getContext());
        }
        if (mLoadingDialog != null && !mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
            mLoadingDialog.setTextMessage(msg == null ? "" : msg);
        }

    }

    private void dismissLoadingDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
    }

    private void refreshView(PersonalInfo userinfo) {
        // A userCodeEditFlag of 1 hides the edit icon; any other value shows it.
        mIvEidtAccount.setVisibility(userinfo.userCodeEditFlag == 1 ? View.GONE : View.VISIBLE);
        mTextAccount.setText(TextUtils.isEmpty(userinfo.nickname) ? getContext().getString(R.string.tv_no_content) : userinfo.nickname);
        // mobile may be null or empty here, and onClick treats either as unbound. In that case the
        // mobile label keeps whatever text it already had.
        mobile = userinfo.mobile;
        // The user card comes from locally stored CPA data, not from the fetched profile, and is
        // shown only when that store returns an object.
        cpaUserinfo = CPAStoreUserDatas.getInstance().getCPAUserInfo(getContext());
        if (mobile != null && !TextUtils.isEmpty(mobile)) {
            mTextMobileShow.setText(mobile);
        }
        if (cpaUserinfo != null) {
            mTextUserCard.setText(TextUtils.isEmpty(cpaUserinfo.userCard) ? getContext().getString(R.string.tv_no_content) : cpaUserinfo.userCard);
        }
        // An empty headPath skips the download and keeps the current icon.
        loadImg(userinfo.headPath);

    }

    private void loadImg(final String url) {

        if (!TextUtils.isEmpty(url)) {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    // Runs on the new thread. Whatever the downloader returns is passed to
                    // mHandler as a SHOW_IMG message for decoding.
                    byte[] data = new SimpleDownloader().download(url);
                    Message msg = new Message();
                    msg.obj = data;
                    msg.what = SHOW_IMG;
                    mHandler.sendMessage(msg);
                }
            }).start();

        }

    }

    private void findByViewId() {
        mImgUserIcon = (CircleImageView) findViewById(R.id.iv_user_icon);
        mIvEidtAccount = (ImageView) findViewById(R.id.eidt_account_iv);
        mTextAccount = (TextView) findViewById(R.id.tv_account);
        mTextUserCard = (TextView) findViewById(R.id.tv_mobile);
        mTextMobileShow = (TextView) findViewById(R.id.tv_mobile_show);
        mTextPaySetting = (TextView) findViewById(R.id.tv_dy_paysetting);
        mTextSdkVersion = (TextView) findViewById(R.id.tv_plugin_sdk_version);

        mRlConsumeRecord = (RelativeLayout) findViewById(R.id.rl_consume_record);
        mRlBindMobile = (RelativeLayout) findViewById(R.id.rl_bind_mobile);

        mBtnSwitchLogin = (Button) findViewById(R.id.btn_switch_login);
        // Listeners are set once per initViews, and onClick dispatches on the view id.
        mIvEidtAccount.setOnClickListener(this);

        mRlConsumeRecord.setOnClickListener(this);
        mRlBindMobile.setOnClickListener(this);
        mBtnSwitchLogin.setOnClickListener(this);
        mTextPaySetting.setOnClickListener(this);
        mTextSdkVersion.setText(CommonUtils.getPackageVersionName(getContext()));
    }

    @Override
    protected void onViewResult(int requestCode, int resultCode, Intent data) {
        super.onViewResult(requestCode, resultCode, data);

        // After an account edit, the edit icon is hidden and the user card is reread from the
        // local store instead of being fetched again.
        if (EIDT_USER_REQUEST_CODE == requestCode && EIDT_USER_RESULT_CODE == resultCode) {
            mIvEidtAccount.setVisibility(View.GONE);
            cpaUserinfo = CPAStoreUserDatas.getInstance().getCPAUserInfo(getContext());
            if (cpaUserinfo != null) {
                mTextUserCard.setText(TextUtils.isEmpty(cpaUserinfo.userCard) ? getContext().getString(R.string.tv_no_content) : cpaUserinfo.userCard);

            }

        } else if (UNBIND_REQUEST_CODE == requestCode && UNBIND_RESULT_CODE == resultCode) {

            // Clearing mobile makes the next bind tap open the bind view. The label shows the
            // stored mobile, or the bind prompt when the store has none.
            mobile = "";
            cpaUserinfo = CPAStoreUserDatas.getInstance().getCPAUserInfo(getContext());
            if (cpaUserinfo != null) {
                mTextMobileShow.setText(TextUtils.isEmpty(cpaUserinfo.mobile) ? getContext().getString(R.string.tv_bind_mobile) : cpaUserinfo.mobile);
            }
        } else if (EIDT_USER_REQUEST_CODE == requestCode && BIND_RESULT_CODE == resultCode) {
            // A bind reported under the edit-account request code takes the stored mobile as the
            // new value.
            cpaUserinfo = CPAStoreUserDatas.getInstance().getCPAUserInfo(getContext());
            if (cpaUserinfo != null) {
                mobile = cpaUserinfo.mobile;
                mTextMobileShow.setText(TextUtils.isEmpty(cpaUserinfo.mobile) ? getContext().getString(R.string.tv_bind_mobile) : cpaUserinfo.mobile);
            }
        } else if (BIND_REQUEST_CODE == requestCode && BIND_MOBILE_USERD_RESULT_CODE == resultCode) {
            // A completed bind from the personal bind flow reloads everything from the server,
            // which also refreshes personalInfo and hasPayPwd.
            initData();
        } else if (MODIFY_MOBILE_RESULT_CODE == resultCode && MODIFY_MOBILE_REQUEST_CODE == requestCode) {
            // After a mobile change, both the label and the field follow the locally stored value.
            cpaUserinfo = CPAStoreUserDatas.getInstance().getCPAUserInfo(getContext());
            if (cpaUserinfo != null) {
                mobile = cpaUserinfo.mobile;
                mTextMobileShow.setText(TextUtils.isEmpty(cpaUserinfo.mobile) ? getContext().getString(R.string.tv_bind_mobile) : cpaUserinfo.mobile);
            }
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_switch_login) {
            showSwitchDialog();
        } else if (v.getId() == R.id.rl_consume_record) {
            AppEngine.getInstance().getMainFlipper().startView(EViewID.VIEW_CONSUME_LIST);
        } else if (v.getId() == R.id.rl_bind_mobile) {
            // An empty or null mobile opens the bind view with personalBindMobile=true and
            // BIND_REQUEST_CODE. Otherwise the bound-mobile view gets the number and
            // UNBIND_REQUEST_CODE, and that result clears mobile.
            if (TextUtils.isEmpty(mobile)) {
                Intent data = new Intent();
                data.putExtra("personalBindMobile", true);
                AppEngine.getInstance().getMainFlipper().startViewForResult(EViewID.VIEW_BIND_MOBILE, data, BIND_REQUEST_CODE);
            } else {
                Intent data = new Intent();
                data.putExtra("mobile", mobile);
                AppEngine.getInstance().getMainFlipper().startViewForResult(EViewID.VIEW_BIND_MOBILE_AVAILABLE, data, UNBIND_REQUEST_CODE);
            }
        } else if (v.getId() == R.id.eidt_account_iv) {
            AppEngine.getInstance().getMainFlipper().startViewForResult(EViewID.VIEW_EIDT_ACCOUNT, EIDT_USER_REQUEST_CODE);
        } else if (v.getId() == R.id.tv_dy_paysetting) {//支付设置
            goResetPasswordView();
        }
    }

    /**
     * There are three cases. With a pay password, the reset view receives personalInfo; without
     * one but with a mobile, the set-password view opens; without a mobile, a toast shows and the
     * bind view opens with resetPayPassword=true. The check reads personalInfo.mobile from the
     * last fetch, not the mobile field that onViewResult updates.
     */
    private void goResetPasswordView() {
        if (personalInfo != null) {
            if (hasPayPwd) {// 重置密码，进入当前支付设置
                Intent intent = new Intent();
                intent.putExtra("personalInfo", personalInfo);
                AppEngine.getInstance().getMainFlipper().startView(EViewID.VIEW_REST_PAY_PASSWORD, intent);

            } else {//设置密码，手机号没有绑定需要绑定
                if (!TextUtils.isEmpty(personalInfo.mobile)) {
                    AppEngine.getInstance().getMainFlipper().startView(EViewID.VIEW_SET_NEW_PAY_PASSWORD);

                } else {
                    DYToast.showToast(getContext(), "未绑定手机号！", 1000);
                    Intent data = new Intent();
                    data.putExtra("resetPayPassword", true);
                    AppEngine.getInstance().getMainFlipper().startView(EViewID.VIEW_BIND_MOBILE, data);

                }

            }
        } else {
            DYToast.showToast(getContext(), "未获取到用户信息！", 1000);
        }
    }

    private void showSwitchDialog() {
        try {

            // One dialog is reused, and a new callback is attached each time it is shown.
            if (mSwitchAccountDialog == null) {
                mSwitchAccountDialog = new DYCommonDialog(getContext());
            }
            if (mSwitchAccountDialog != null && !mSwitchAccountDialog.isShowing()) {
                mSwitchAccountDialog.setOnDialogProcessCallback(new OnDialogProcessCallback() {

                    // The confirm slot carries the cancel label set below and does nothing here.
                    // The cancel slot carries the confirm label and is the one that switches
                    // account.
                    @Override
                    public void onConfirmClick(Object... obj) {
                    }

                    @Override
                    public void onCancelClick() {
                        switchAccount();
                    }

                });
                // show() runs before the setters, so the title, message and button texts are
                // applied to an already showing dialog.
                mSwitchAccountDialog.show();
                mSwitchAccountDialog.setTitle(getContext().getString(R.string.tv_switch_account));
                mSwitchAccountDialog.setMessage(getContext().getString(R.string.confirm_switch_account));
                mSwitchAccountDialog.setBtnConfirm(getContext().getString(R.string.btn_cancel));
                mSwitchAccountDialog.setBtnCancel(getContext().getString(R.string.btn_confirm));
            }
        } catch (Exception e) {
            // Any exception while building or showing the dialog is only printed, and no switch
            // takes place.
            e.printStackTrace();
        }
    }

    private void switchAccount() {

        // Logout uses the engine's base context. A logout failure does nothing, so this view stays
        // open.
        DYLoginSDK.get().logout(AppEngine.getInstance().getBaseContext(), new IOwnedCallBack() {

            @SuppressWarnings("deprecation")
            @Override
            public void onSuccess() {
                // The host is told about the switch before this view closes.
                if (DYSDKImpl.getLoginCallBack() != null) {
                    DYSDKImpl.getLoginCallBack().onSwitchAccount();
                }
                // 关闭个人中心
                finish();

                // A missing float view throws from inside the callback after finish(). When the
                // float view exists, the login window pops only if getloginPopupWindow returns
                // true.
                if (DYSDKImpl.getFloatView() == null) {
                    throw new NullPointerException("DYSDKImpl mFloatView is NULL");
                } else {
                    if (DYSDKImpl.getloginPopupWindow()) {
                        DYSDKImpl.getFloatView().popupLoginWindow();

                    }
                }
            }

            @Override
            public void onCancel(Throwable throwable, int errorNo, String strMsg, boolean alert) {

            }
        });

    }

    @Override
    public void destory() {
        // Only the avatar bitmap is recycled, and only if it has not been recycled already. The
        // loading dialog is left as it is.
        if (mBitmap != null) {
            if (!mBitmap.isRecycled()) {
                mBitmap.recycle();
            }
            mBitmap = null;
        }
        mSwitchAccountDialog = null;
    }
}
