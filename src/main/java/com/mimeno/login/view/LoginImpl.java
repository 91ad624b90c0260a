/*
 * Runs a login dialog whose panels all live in one root view: account and password login, one-key
 * login and its result, SMS-code registration, image-code registration, and password retrieval.
 * Each show method hides the other panel roots, shows its own, sets the header title and wires
 * that panel's buttons; most also resize the window through updateWindowSizeCenter. Input is
 * checked locally and only then handed to the ILoginWindowEvent given at construction, whose
 * callbacks switch panels on success or error. Saved account history, read from
 * CPAStoreUserHistory and reversed to newest-first for display, changes what the one-key and
 * register controls do and fills a dropdown that can fill in or delete entries.
 */
package com.mimeno.login.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mimeno.R;
import com.mimeno.data.bean.CPAUserDataBean;
import com.mimeno.data.bean.CPAUserInfo;
import com.mimeno.login.adapter.UserHistoryAdapter;
import com.mimeno.login.interfaces.ILogin;
import com.mimeno.login.interfaces.ILoginWindowEvent;
import com.mimeno.login.interfaces.OnNotifyChange;
import com.mimeno.openapi.interfaces.IOwnedCallBack;
import com.mimeno.openapi.interfaces.IOwnedCommonCallBack;
import com.mimeno.pay.DYPayLauncher;
import com.mimeno.pay.engine.EViewID;
import com.mimeno.sdkimpl.DYSDKImpl;
import com.mimeno.utils.CPAStoreUserHistory;
import com.mimeno.utils.CommonUtils;
import com.mimeno.utils.DYToast;
import com.mimeno.utils.ImageCodeUtil;
import com.mimeno.utils.NetWorkUtil;
import com.mimeno.utils.ScreenTools;
import com.mimeno.utils.SendVerifyCodeUtil;
import com.mimeno.utils.StringsUtil;
import com.mimeno.utils.Utils;

import java.util.Collections;
import java.util.List;

/**
 * Besides its panel methods, the class is the shared click listener for the text links that move
 * between panels; onClick tells them apart by view id.
 */
public abstract class LoginImpl implements ILogin, OnClickListener {


    private final static String TAG = LoginImpl.class.getSimpleName();

    private ImageView mImageShowUser;
    private RelativeLayout mLayoutUserShowHistory;
    /**
     * Tracks the history arrow: true after a tap that opened the dropdown, set back to false by a
     * second tap or by the popup's dismiss listener.
     */
    private boolean isDownUp;
    private LinearLayout mLayoutShowRecentUser;
    private PopupWindow mPopWindowRecentUser;
    private ListView mListViewRecentUser;
    /**
     * Saved accounts in display order, newest first, because every read from storage is reversed.
     * It must be reversed back before it is saved again.
     */
    private List<CPAUserInfo> mCpaUserInfos;
    private UserHistoryAdapter mUserHistoryAdapter;
    private LinearLayout mLayoutShowUser;

    private ILoginWindowEvent mLoginWindowEvent;
    private View windowView;
    private Context mContext;

    /**
     * Only stores references; no views are looked up until one of the show methods runs.
     */
    public LoginImpl(Context context, View rootView, ILoginWindowEvent loginWindowEvent) {
        this.mLoginWindowEvent = loginWindowEvent;
        this.windowView = rootView;
        this.mContext = context;
    }

    /**
     * The event is told first so it can react while the window still exists; the window is torn
     * down even when no event was supplied.
     */
    public void closeFromUser() {
        if (mLoginWindowEvent != null) {
            mLoginWindowEvent.closeFromUser();
        }
        destoryWindowView();
    }

    @Override
    public void showLogin() {
        // Null phone and password leave both login fields as they are.
        this.showLogin(null, null);
    }

    /**
     * Bound in showLogin only, so the getters return null until the login panel has been shown
     * once. The register and retrieve panels use local EditTexts with the same names instead of
     * these fields.
     */
    private CleanableEditText phoneEditText;
    private EditText pwdEditText;

    /**
     * Register and retrieve panels each keep their own instance, made on first display and bound
     * to the send button found then; later visits reuse it.
     */
    private SendVerifyCodeUtil mRegisterVerifyCodeUtil;
    private SendVerifyCodeUtil mRetrieveVerifyCodeUtil;

    /**
     * Made again on every showRegisterVerificationCode call; submitRegVerificationCode reads the
     * certificate of the code it is currently showing.
     */
    private ImageCodeUtil mImageCodeUtil;

    /**
     * 显示登录注册验证码
     */
    @Override
    public void showRegisterVerificationCode() {

        //显示验证码
        mImageCodeUtil = new ImageCodeUtil(getActivity().getApplicationContext(),
                (ImageView) windowView.findViewById(R.id.iv_verification_code));
        // The image code is requested before the panel is made visible, so the picture can load
        // while the other panels are being hidden.
        mImageCodeUtil.showImageCode();

        windowView.findViewById(R.id.one_key_login_window_1_root).setVisibility(View.GONE);
        windowView.findViewById(R.id.login_window_1_root).setVisibility(View.GONE);
        windowView.findViewById(R.id.login_window_3_root).setVisibility(View.GONE);
        windowView.findViewById(R.id.login_window_2_root).setVisibility(View.GONE);
        windowView.findViewById(R.id.layout_register_verification_code).setVisibility(View.VISIBLE);
        ((TextView) windowView.findViewById(R.id.login_window_header_title_tv)).setText("一键注册");

        // Must be bound here, before the submit button can be pressed, because
        // submitRegVerificationCode reads this field; the field is declared further down in the
        // class.
        codeEditText = (EditText) windowView.findViewById(R.id.et_verification_code);
        windowView.findViewById(R.id.tv_go_login).setOnClickListener(this);
        windowView.findViewById(R.id.onekey_submit_register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitRegVerificationCode();
            }
        });

        TextView tvSdkVersion = (TextView) windowView.findViewById(R.id.tv_sdk_version);
        // The version label shows the host package's version name as read from the activity.
        tvSdkVersion.setText(CommonUtils.getPackageVersionName(getActivity()));

    }


    /**
     * 提交一键注册的验证码
     */
    private void submitRegVerificationCode() {

        // Checks run in order: empty code, then network, then the keyboard is closed. The request
        // is sent only if an event handler exists.
        String verificationCode = codeEditText.getText().toString();
        if (TextUtils.isEmpty(verificationCode)) {
            Utils.setError(codeEditText, mContext.getString(R.string.et_pls_input_valid_code));
            return;
        }
        if (!NetWorkUtil.isNetworkConnected(mContext)) {
            DYToast.showToast(mContext, mContext.getString(R.string.network_no_available_pls_check), Toast.LENGTH_SHORT);
            return;
        }
        Utils.closeBoard(mContext, windowView);

        if (mLoginWindowEvent != null) {

            // The certificate of the image code goes with the typed code; if no image code has
            // been loaded, an empty string is sent in its place.
            mLoginWindowEvent.loginByOneKeyCode(this, new IOwnedCommonCallBack<CPAUserDataBean>() {

                @Override
                public void onSuccess(CPAUserDataBean t) {
                    // The screenshot is taken after showOneKeyLogin, so windowView already holds
                    // the filled-in result panel when it is passed in.
                    showOneKeyLogin(t);
                    // 保存图片
                    ScreenTools.getInstance(getActivity()).saveOneKeyLoginScreenshot(getActivity(), windowView);
                }

                @Override
                public void onCancel(Throwable t, int errorNo, String strMsg, boolean alert) {
                    // Concatenation with "" stops a null message from failing; it shows as the
                    // text "null" instead.
                    DYToast.showToast(mContext, "" + strMsg, Toast.LENGTH_SHORT);
                    // Only error number 1008 clears the typed code; on any other error the input
                    // stays for another try.
                    if (errorNo == 1008) {
                        //清空输入框
                        codeEditText.setText(null);
                    }
                }
            }, mImageCodeUtil.getVerificationCode() != null ? mImageCodeUtil.getVerificationCode().userCertificate : "", verificationCode);
        }
    }


    @Override
    public void showOneKeyLogin(final CPAUserDataBean t) {
        // The one-key panel has no updateWindowSizeCenter call, so the window keeps the size of
        // the panel shown before it.
        windowView.findViewById(R.id.one_key_login_window_1_root).setVisibility(View.VISIBLE);
        windowView.findViewById(R.id.login_window_1_root).setVisibility(View.GONE);
        windowView.findViewById(R.id.login_window_3_root).setVisibility(View.GONE);
        windowView.findViewById(R.id.login_window_2_root).setVisibility(View.GONE);
        windowView.findViewById(R.id.layout_register_verification_code).setVisibility(View.GONE);
        ((TextView) windowView.findViewById(R.id.login_window_header_title_tv)).setText("登录成功");

        final ImageView logoImage = (ImageView) windowView.findViewById(R.id.login_window_header_iv);
        TextView accountText = (TextView) windowView.findViewById(R.id.tv_one_key_login_account);
        final TextView passwordText = (TextView) windowView.findViewById(R.id.tv_one_key_login_pwd);

        logoImage.setBackgroundResource(R.drawable.mimeno_logo_one_key);

        // Shows the mobile number if there is one, otherwise userCard; for example, mobile "" and
        // userCard "u123" shows "u123". If t or t.data is null, both text views keep their earlier
        // text.
        if (t != null && t.data != null) {
            // 手机号
            String mobile = t.data.mobile;
            // 密码
            String password = t.data.password;
            // 没有手机号时显示用户名
            String username = TextUtils.isEmpty(mobile) ? t.data.userCard : mobile;
            accountText.setText(username);
            passwordText.setText(password);
        }

        // "Later" closes the window and then passes the same bean to the global login callback, if
        // one is set.
        windowView.findViewById(R.id.onekey_login_later_say).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                destoryWindowView();
                if (DYSDKImpl.getLoginCallBack() != null) {
                    DYSDKImpl.getLoginCallBack().onSuccess(t);
                }
            }
        });

        // Bind closes the window and opens the pay activity on the bind-mobile view with
        // auto-binding turned on; unlike "later", it does not call the global login callback.
        windowView.findViewById(R.id.onekey_login_bind).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                destoryWindowView();
                Intent intent = new Intent();
                intent.putExtra("sdk_bind_mobile", EViewID.VIEW_BIND_MOBILE);
                intent.putExtra("autoBindMobile", true);
                new DYPayLauncher().startPayActivity(mContext, intent);
            }
        });
    }

    @Override
    public void showLogin(String phone, String pwd) {

        // Unlike the other panels, the login panel leaves the image-code layout's visibility out
        // of the dropdown logic and only switches the panel roots.
        windowView.findViewById(R.id.login_window_1_root).setVisibility(View.VISIBLE);
        windowView.findViewById(R.id.one_key_login_window_1_root).setVisibility(View.GONE);

        windowView.findViewById(R.id.login_window_2_root).setVisibility(View.GONE);
        windowView.findViewById(R.id.login_window_3_root).setVisibility(View.GONE);
        windowView.findViewById(R.id.layout_register_verification_code).setVisibility(View.GONE);
        ((TextView) windowView.findViewById(R.id.login_window_header_title_tv)).setText("登录点游账号");
        // Kept as a field because the history dropdown is anchored to this layout and sized from
        // its width.
        mLayoutUserShowHistory = (RelativeLayout) windowView.findViewById(R.id.layout_user_show_history);

        TextView bottomReg = (TextView) windowView.findViewById(R.id.login_window_login_bottom_2_tv);
        bottomReg.setOnClickListener(this);
        windowView.findViewById(R.id.login_window_login_bottom_3_tv).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                showRetrievePwd();
            }
        });

        phoneEditText = (CleanableEditText) windowView.findViewById(R.id.login_window_1_account_et);
        pwdEditText = (EditText) windowView.findViewById(R.id.login_window_1_pwd_1_et);

        mLayoutShowUser = (LinearLayout) windowView.findViewById(R.id.layout_pull_arrow);
        mLayoutShowUser.setOnClickListener(this);
        mImageShowUser = (ImageView) windowView.findViewById(R.id.iv_pull_arrow);

        windowView.findViewById(R.id.login_window_1_login_btn).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                submitLogin();
            }
        });
        // The listener reads mCpaUserInfos when clicked, not now. With saved history the button is
        // relabelled as phone registration below, so it opens the register panel; without history
        // it runs one-key login.
        Button oneKeybtn = (Button) windowView.findViewById(R.id.login_window_1_one_key_login_btn);
        oneKeybtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mCpaUserInfos != null && mCpaUserInfos.size() > 0) {
                    showRegister();
                } else {
                    onkeyLogin();
                }
            }
        });

        // Clearing the account, for example with the clear control of CleanableEditText, also
        // clears the password, so a filled password is never left under a different account.
        phoneEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().length() == 0) {
                    pwdEditText.setText(null);
                }
            }
        });

        // The password is set after the phone. A supplied empty phone fires the watcher and clears
        // the password first, and the given password is then written back.
        if (phone != null) {
            phoneEditText.setText(phone);
        }
        if (pwd != null) {
            pwdEditText.setText(pwd);
        }
        // The login panel uses a 290 by 220 dp window; the register and retrieve panels use 300 by
        // 320 dp.
        int windowWidth = Utils.dipToPx(mContext, 290);
        int windowHeitht = Utils.dipToPx(mContext, 220);

        updateWindowSizeCenter(windowWidth, windowHeitht);


        // History is read again on every showLogin and reversed so the newest account comes first.
        mCpaUserInfos = CPAStoreUserHistory.getInstance().getCPAUserInfo(getActivity());
        if (mCpaUserInfos != null) {
            if (mCpaUserInfos.size() > 0) {
                Collections.reverse(mCpaUserInfos);
            }
            // With no history, the dropdown arrow is hidden. With history, the one-key button and
            // the bottom link swap roles: the button registers, and the link, relabelled for
            // one-key login, runs onkeyLogin through onClick.
            if (mCpaUserInfos.size() == 0) {
                mImageShowUser.setVisibility(View.GONE);
            } else {
                oneKeybtn.setText("手机注册");
                bottomReg.setText(getActivity().getString(R.string.btn_one_key_login));
            }
        } else {
            mImageShowUser.setVisibility(View.GONE);
        }
    }

    /**
     * No local input is needed. The network is checked and the keyboard closed before the event
     * runs the one-key request.
     */
    private void onkeyLogin() {

        if (!NetWorkUtil.isNetworkConnected(mContext)) {
            DYToast.showToast(mContext, mContext.getString(R.string.network_no_available_pls_check), Toast.LENGTH_SHORT);
            return;
        }
        Utils.closeBoard(mContext, windowView);

        if (mLoginWindowEvent != null) {
            mLoginWindowEvent.loginByOneKey(this, new IOwnedCommonCallBack<CPAUserDataBean>() {

                @Override
                public void onSuccess(CPAUserDataBean t) {
                    showOneKeyLogin(t);
                    // 保存图片
                    ScreenTools.getInstance(getActivity()).saveOneKeyLoginScreenshot(getActivity(), windowView);
                }

                @Override
                public void onCancel(Throwable t, int errorNo, String strMsg, boolean alert) {
                    DYToast.showToast(mContext, "" + strMsg, Toast.LENGTH_SHORT);
                    // Error number 1010 moves the user to the image-code registration panel; every
                    // error also shows its message as a toast.
                    if (errorNo == 1010) {
                        showRegisterVerificationCode();
                    }
                }
            });
        }
    }

    private void submitLogin() {

        // Rules: account not empty, 4 to 32 characters, and accepted by StringsUtil.isAccount;
        // password 5 to 32 characters. For example, "abc" fails on length, and an empty password
        // fails the length check because 0 is less than 5.
        String phoneNumber = phoneEditText.getText().toString();

        String pwd = pwdEditText.getText().toString();
        if (TextUtils.isEmpty(phoneNumber)) {
            Utils.setError(phoneEditText, mContext.getString(R.string.et_pls_input_mobile_uname));
            return;
        } else {
            if ((phoneNumber.length() < 4) || (phoneNumber.length() > 32)) {
                Utils.setError(phoneEditText, "账号必须是在4-32 位之间");
                return;
            }
            if (!StringsUtil.isAccount(phoneNumber)) {
                Utils.setError(phoneEditText, "账号输入不合法,不支持^!#$%/^&*+~符号，不允许有空格");
                return;
            }
        }

        if ((pwd.length() < 5) || (pwd.length() > 32)) {
            Utils.setError(pwdEditText, "密码必须是在5-32 位之间");
            return;
        }
        if (!NetWorkUtil.isNetworkConnected(mContext)) {
            DYToast.showToast(mContext, mContext.getString(R.string.network_no_available_pls_check), Toast.LENGTH_SHORT);
            return;
        }

        // The keyboard is closed only after every check passes, so a field with an error keeps
        // focus and its keyboard.
        Utils.closeBoard(mContext, windowView);

        if (mLoginWindowEvent != null) {
            // Only the request is sent here; this method adds no callback, so any result handling
            // is done by the event.
            mLoginWindowEvent.login(this, phoneNumber, pwd);
        }
    }

    @Override
    public void showRegister() {
        windowView.findViewById(R.id.login_window_1_root).setVisibility(View.GONE);
        windowView.findViewById(R.id.one_key_login_window_1_root).setVisibility(View.GONE);
        windowView.findViewById(R.id.login_window_3_root).setVisibility(View.GONE);
        windowView.findViewById(R.id.layout_register_verification_code).setVisibility(View.GONE);
        windowView.findViewById(R.id.login_window_2_root).setVisibility(View.VISIBLE);
        ((TextView) windowView.findViewById(R.id.login_window_header_title_tv)).setText("注册点游账号");

        windowView.findViewById(R.id.login_window_register_bottom_2_tv).setOnClickListener(this);
        windowView.findViewById(R.id.login_window_already_account_bottom_2_tv).setOnClickListener(this);

        // These locals hide the fields with the same names. The click listeners capture them, so
        // register submissions never read the login panel's fields.
        final EditText phoneEditText = (EditText) windowView.findViewById(R.id.login_window_2_account_et);
        final EditText pwdEditText = (EditText) windowView.findViewById(R.id.login_window_2_pwd_1_et);
        final EditText checkcodeEditText = (EditText) windowView.findViewById(R.id.login_window_2_checkcode_1_et);
        Button sendCodeBtn = (Button) windowView.findViewById(R.id.login_window_2_getcode_1_btn);

        // Created once and bound to the button found on the first visit; later visits reuse it.
        if (mRegisterVerifyCodeUtil == null) {
            mRegisterVerifyCodeUtil = new SendVerifyCodeUtil(sendCodeBtn);
        }
        // Listeners are set again on every visit. Replacing them is harmless, because a view holds
        // only one click listener.
        sendCodeBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                submitRegCode(phoneEditText);
            }
        });
        windowView.findViewById(R.id.login_window_2_submit_btn).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                registerSubmit(phoneEditText, pwdEditText, checkcodeEditText);
            }
        });


        int windowWidth = Utils.dipToPx(mContext, 300);
        int windowHeitht = Utils.dipToPx(mContext, 320);

        updateWindowSizeCenter(windowWidth, windowHeitht);
    }

    private void registerSubmit(EditText phoneEditText, EditText pwdEditText, EditText checkcodeEditText) {
        String phoneNumber = phoneEditText.getText().toString();
        String pwd1 = pwdEditText.getText().toString();
        String checkCode = checkcodeEditText.getText().toString();

        // Phone must be exactly 11 characters and pass StringsUtil.isMobile, checked in that
        // order; the password must be 5 to 32 characters and the code must not be empty. The
        // network is checked last.
        if (phoneNumber.length() != 11) {
            Utils.setError(phoneEditText, "手机号必须是11位");
            return;
        } else if (!StringsUtil.isMobile(phoneNumber)) {
            Utils.setError(phoneEditText, "请输入合法的手机号码");
            return;
        }

        if ((pwd1.length() < 5) || (pwd1.length() > 32)) {
            Utils.setError(pwdEditText, "密码必须是在5-32位之间");
            return;
        }
        if (TextUtils.isEmpty(checkCode)) {
            Utils.setError(checkcodeEditText, "验证码不能为空");
            return;
        }

        if (!NetWorkUtil.isNetworkConnected(mContext)) {
            DYToast.showToast(mContext, mContext.getString(R.string.network_no_available_pls_check), Toast.LENGTH_SHORT);
            return;
        }

        if (mLoginWindowEvent != null) {
            // The keyboard is closed only when there is a handler to send the request to.
            Utils.closeBoard(mContext, windowView);
            mLoginWindowEvent.register(this, phoneNumber, pwd1, checkCode);
        }
    }

    /**
     * Checks the phone the same way registerSubmit does, but does not need a password or code.
     */
    private void submitRegCode(EditText phoneEditText) {
        String phoneNumber = phoneEditText.getText().toString();
        if (phoneNumber.length() != 11) {
            Utils.setError(phoneEditText, "手机号必须是11位");
            return;
        } else if (!StringsUtil.isMobile(phoneNumber)) {
            Utils.setError(phoneEditText, "请输入合法的手机号码");
            return;
        }
        if (!NetWorkUtil.isNetworkConnected(mContext)) {
            DYToast.showToast(mContext, mContext.getString(R.string.network_no_available_pls_check), Toast.LENGTH_SHORT);
            return;
        }

        if (mLoginWindowEvent != null) {
            // Type 0 asks for a registration code; the retrieve panel passes 1. Failures are
            // ignored, so no countdown starts and the button can be pressed again.
            mLoginWindowEvent.getCheckCode(this, phoneNumber, 0, new IOwnedCallBack() {

                @Override
                public void onSuccess() {
                    //开启倒数
                    mRegisterVerifyCodeUtil.send(0);
                }

                @Override
                public void onCancel(Throwable t, int errorNo, String strMsg, boolean alert) {

                }
            });
        }
    }

    @Override
    public void showRetrievePwd() {
        windowView.findViewById(R.id.login_window_1_root).setVisibility(View.GONE);
        windowView.findViewById(R.id.one_key_login_window_1_root).setVisibility(View.GONE);
        windowView.findViewById(R.id.login_window_2_root).setVisibility(View.GONE);
        windowView.findViewById(R.id.layout_register_verification_code).setVisibility(View.GONE);
        windowView.findViewById(R.id.login_window_3_root).setVisibility(View.VISIBLE);
        ((TextView) windowView.findViewById(R.id.login_window_header_title_tv)).setText("找回密码");

        // Two of these links lead back to login and two lead to registration, as sorted in
        // onClick.
        windowView.findViewById(R.id.login_window_3_bottom_1_tv).setOnClickListener(this);
        windowView.findViewById(R.id.login_window_already_account_3_bottom_1_tv).setOnClickListener(this);
        windowView.findViewById(R.id.login_window_3_bottom_2_tv).setOnClickListener(this);
        windowView.findViewById(R.id.login_window_no_account_3_bottom_2_tv).setOnClickListener(this);

        final EditText phoneEditText = (EditText) windowView.findViewById(R.id.login_window_3_account_et);
        final EditText pwdEditText = (EditText) windowView.findViewById(R.id.login_window_3_pwd_1_et);
        final EditText checkcodeEditText = (EditText) windowView.findViewById(R.id.login_window_3_checkcode_1_et);
        Button sendCodeBtn = (Button) windowView.findViewById(R.id.login_window_3_getcode_1_btn);

        // Kept separate from the register instance and bound to this panel's own send button.
        if (mRetrieveVerifyCodeUtil == null) {
            mRetrieveVerifyCodeUtil = new SendVerifyCodeUtil(sendCodeBtn);
        }

        sendCodeBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                retrieveCode(phoneEditText);
            }
        });
        windowView.findViewById(R.id.login_window_3_submit_btn).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                retrieveSubmit(phoneEditText, pwdEditText, checkcodeEditText);
            }
        });

        int windowWidth = Utils.dipToPx(mContext, 300);
        int windowHeitht = Utils.dipToPx(mContext, 320);

        updateWindowSizeCenter(windowWidth, windowHeitht);
    }

    private void retrieveSubmit(EditText phoneEditText, EditText pwdEditText, EditText checkcodeEditText) {
        String phoneNumber = phoneEditText.getText().toString();
        String pwd1 = pwdEditText.getText().toString();
        String checkCode = checkcodeEditText.getText().toString();

        // Same rules as registerSubmit: 11-character phone accepted by isMobile, 5 to 32 character
        // password, code not empty.
        if (phoneNumber.length() != 11) {
            Utils.setError(phoneEditText, "手机号必须是11位");
            return;
        } else if (!StringsUtil.isMobile(phoneNumber)) {
            Utils.setError(phoneEditText, "请输入合法的手机号码");
            return;
        }

        if ((pwd1.length() < 5) || (pwd1.length() > 32)) {
            Utils.setError(pwdEditText, "密码必须是在5-32位之间");
            return;
        }
        if (TextUtils.isEmpty(checkCode)) {
            Utils.setError(checkcodeEditText, "验证码不能为空");
            return;
        }
        if (mLoginWindowEvent != null) {
            // Here the keyboard is closed before the network check, so it is hidden even when the
            // check fails and nothing is sent.
            Utils.closeBoard(mContext, windowView);

            if (!NetWorkUtil.isNetworkConnected(mContext)) {
                DYToast.showToast(mContext, mContext.getString(R.string.network_no_available_pls_check), Toast.LENGTH_SHORT);
                return;
            }

            mLoginWindowEvent.retrieve(this, phoneNumber, pwd1, checkCode);
        }
    }

    private void retrieveCode(EditText phoneEditText) {
        String phoneNumber = phoneEditText.getText().toString();
        if (phoneNumber.length() != 11) {
            Utils.setError(phoneEditText, "手机号必须是11位");
            return;
        } else if (!StringsUtil.isMobile(phoneNumber)) {
            Utils.setError(phoneEditText, "请输入合法的手机号码");
            return;
        }
        if (!NetWorkUtil.isNetworkConnected(mContext)) {
            DYToast.showToast(mContext, mContext.getString(R.string.network_no_available_pls_check), Toast.LENGTH_SHORT);
            return;
        }

        if (mLoginWindowEvent != null) {
            // Type 1 asks for a retrieval code; on success this panel's own instance runs send(0).
            mLoginWindowEvent.getCheckCode(this, phoneNumber, 1, new IOwnedCallBack() {

                @Override
                public void onSuccess() {
                    mRetrieveVerifyCodeUtil.send(0);
                }

                @Override
                public void onCancel(Throwable t, int errorNo, String strMsg, boolean alert) {

                }
            });
        }
    }

    /**
     * Bound only by showRegisterVerificationCode.
     */
    private EditText codeEditText;


    @Override
    public void onClick(View v) {
        // The two lower links on the retrieve panel go to registration.
        if (v.getId() == R.id.login_window_3_bottom_2_tv || v.getId() == R.id.login_window_no_account_3_bottom_2_tv) {
            showRegister();
        } else if (v.getId() == R.id.login_window_login_bottom_2_tv) {
            // 如果有历史记录，则进行一键登录
            if (mCpaUserInfos != null && mCpaUserInfos.size() > 0) {
                onkeyLogin();
            } else {
                showRegister();
            }
        } else if (v.getId() == R.id.login_window_register_bottom_2_tv
                || v.getId() == R.id.login_window_already_account_bottom_2_tv || v.getId() == R.id.login_window_3_bottom_1_tv
                || v.getId() == R.id.login_window_already_account_3_bottom_1_tv) {
            // Links on the register and retrieve panels return to the login panel.
            showLogin();
        }else if (v.getId() == R.id.tv_go_login) {
            showLogin();
        } else if (v.getId() == R.id.layout_pull_arrow) {
            // The first tap flips the arrow up and opens the dropdown. A second tap only resets
            // the arrow, because the focusable popup is normally closed by a touch outside it, and
            // its dismiss listener resets the flag.
            if (isDownUp == false) {
                mImageShowUser.setBackgroundResource(R.drawable.mimeno_upward_arrow);
                isDownUp = true;
                showPopWindow(mLayoutUserShowHistory);
            } else {
                mImageShowUser.setBackgroundResource(R.drawable.mimeno_pulldown_arrow);
                isDownUp = false;
            }
        }
    }

    private void showPopWindow(View v) {
        // Reads and reverses history again on every opening, so the list is newest-first and
        // reflects deletions saved in earlier openings.
        mCpaUserInfos = CPAStoreUserHistory.getInstance().getCPAUserInfo(getActivity());
        if (mCpaUserInfos != null && mCpaUserInfos.size() > 0) {
            Collections.reverse(mCpaUserInfos);
        }
        if (mCpaUserInfos != null && mCpaUserInfos.size() > 0) {
            mLayoutShowRecentUser = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.mimeno_user_history_record, null);
            mListViewRecentUser = (ListView) mLayoutShowRecentUser.findViewById(R.id.lv_user_history_record);
            mUserHistoryAdapter = new UserHistoryAdapter(getActivity(), mCpaUserInfos);
            mListViewRecentUser.setAdapter(mUserHistoryAdapter);
            // Width is the anchor's width plus 20 dp, and the height wraps the list.
            mPopWindowRecentUser = new PopupWindow(mLayoutShowRecentUser, v.getWidth() + Utils.dipToPx(getActivity(), 20),
                    LayoutParams.WRAP_CONTENT);
            mPopWindowRecentUser.setFocusable(true);
            mPopWindowRecentUser.setOutsideTouchable(true);
            // A PopupWindow needs a background drawable before outside touches will close it; this
            // empty bitmap drawable fills that role.
            mPopWindowRecentUser.setBackgroundDrawable(new BitmapDrawable(null, ""));

            // The offsets are raw pixels, not dp: 30 to the left and 5 below the anchor.
            mPopWindowRecentUser.showAsDropDown(v, -30, 5);
            mPopWindowRecentUser.setOnDismissListener(new OnDismissListener() {

                @Override
                public void onDismiss() {
                    mImageShowUser.setBackgroundResource(R.drawable.mimeno_pulldown_arrow);
                    isDownUp = false;

                }
            });

            // Deleting uses display order and then saves in storage order. For example, stored
            // [A,B,C] shows as [C,B,A]; deleting position 0 leaves [B,A], which is reversed to
            // [A,B] and saved.
            mUserHistoryAdapter.setOnNotifyChange(new OnNotifyChange() {

                @Override
                public void receiverClick(int pos) {
                    mCpaUserInfos.remove(pos);
                    mUserHistoryAdapter.notifyDataSetChanged();
                    //列表按显示倒序，保存前恢复存储顺序
                    Collections.reverse(mCpaUserInfos);
                    CPAStoreUserHistory.getInstance().saveCPAUserInfo(mContext, mCpaUserInfos);
                    dismissPopWindow();
                }
            });

            // Selecting an entry closes the dropdown and fills the login panel's fields: userCard
            // when showHistoryFlag is set, mobile otherwise, plus the saved password.
            mListViewRecentUser.setOnItemClickListener(new OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    dismissPopWindow();
                    CPAUserInfo info = (CPAUserInfo) parent.getItemAtPosition(position);
                    if (info != null) {
                        phoneEditText.setText(info.showHistoryFlag ? info.userCard : info.mobile);
                        pwdEditText.setText(info.password);
                    }
                }
            });
        }
    }

    /**
     * Dismissing fires the dismiss listener, which resets the arrow. The reference is cleared so
     * the next opening builds a new popup.
     */
    private void dismissPopWindow() {
        mPopWindowRecentUser.dismiss();
        mPopWindowRecentUser = null;
    }


    /**
     * Returns the login panel's account field, or null if showLogin has not run yet.
     */
    public EditText getPhoneEditText() {
        return phoneEditText;
    }

    /**
     * Returns the login panel's password field, or null if showLogin has not run yet.
     */
    public EditText getPwdEditText() {
        return pwdEditText;
    }


}
