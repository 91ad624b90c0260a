/*
 * Runs a checkout screen for one game order. It reads the order from the launching intent, shows
 * product, account and price (discounted once the server answers), and pays through one of three
 * channels picked by radio button. If SDKAppEngine accepts the intent arguments, the screen hands
 * control to AppEngine and an EViewFlipper and never inflates its own layout. The pay button
 * passes through a mobile-binding prompt into pay(), which blocks overlapping requests with
 * isRequestPay. A successful payment flips the page to a receipt view and sets isPay. Leaving the
 * screen reports success or failure to the static listener set through setOnPayCallBack.
 */
package com.mimeno.pay;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mimeno.R;
import com.mimeno.data.bean.CPAUserInfo;
import com.mimeno.data.bean.base.DYPostListener;
import com.mimeno.login.interfaces.OnDialogProcessCallback;
import com.mimeno.login.view.DYCommonDialog;
import com.mimeno.login.view.DYLoadingDialog;
import com.mimeno.login.view.DYPayPasswordDialog;
import com.mimeno.openapi.DYLoginSDK;
import com.mimeno.openapi.DYOwnedSDK;
import com.mimeno.openapi.interfaces.IOwnedCommonCallBack;
import com.mimeno.openapi.json.PayPwdSC;
import com.mimeno.openapi.json.UserInfoSC;
import com.mimeno.openapi.utils.Logger;
import com.mimeno.pay.ali.bean.GameOrder;
import com.mimeno.pay.ali.json.DiscountOrderSC;
import com.mimeno.pay.api.PayApiClient;
import com.mimeno.pay.engine.AppEngine;
import com.mimeno.pay.engine.EViewFlipper;
import com.mimeno.pay.engine.SDKAppEngine;
import com.mimeno.pay.listener.DYOnlinePayResultListener;
import com.mimeno.pay.listener.IDYPayCallBack;
import com.mimeno.pay.listener.OnCancelProcessCallBack;
import com.mimeno.pay.listener.PayPasswordInputCallBack;
import com.mimeno.pay.plugin.ApkResourceActivity;
import com.mimeno.sdkimpl.DYSDKImpl;
import com.mimeno.utils.CPAStoreUserDatas;
import com.mimeno.utils.CalcUtil;
import com.mimeno.utils.DYToast;
import com.mimeno.utils.LeakyOptimizeUtil;
import com.mimeno.utils.NetWorkUtil;
import com.mimeno.utils.StringsUtil;
import com.ipaynow.wechatpay.plugin.api.WechatPayPlugin;
import com.ipaynow.wechatpay.plugin.manager.route.dto.ResponseParams;
import com.ipaynow.wechatpay.plugin.manager.route.impl.ReceivePayResult;

/**
 * Implements ReceivePayResult so the WeChat plugin can deliver its outcome to
 * onIpaynowTransResult. The activity also handles its own button clicks and payment-method
 * changes.
 */
public class DYPayActivity extends ApkResourceActivity implements ReceivePayResult, View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private static final String TAG = DYPayActivity.class.getSimpleName();

    private TextView mTextTitle, mTextBack;
    private ImageView mImgPrevious;
    private RelativeLayout mGamePayCenterRL;// 支付界面
    private LinearLayout mGamePayResultRL;// 支付结果页
    private TextView mTextGameProductName, mTextGameProductAmount;// 商品名称、金额
    private TextView mGameProductNameResult;// 支付结果页的商品名称
    private Button mGamePayBtn;// 支付按钮
    private TextView mTextGameAccount;// 账户名
    private TextView mGameOrderCode;// 订单号
    private TextView mGameRechargeAccount;// 充值账号
    private TextView mGameProductAmountLabel;
    // 实付金额label
    private TextView mGameActuallyPaid;// 实付金额
    private Button mGameBackGameBtn;// 返回游戏按钮
    private RadioGroup mGamePayRG;// 支付方式RadioGroup
    private TextView mTextGameDiscount;// 折扣

    private CPAUserInfo mCPAUserInfo;// 保存用户信息类

    /**
     * Changed only by onCheckedChanged. pay() branches on it, and each channel method passes it on
     * together with sdkType.
     */
    public int payType = 1;// 支付方式 1支付宝 2微信 3平台
    public int sdkType = 1;// sdk类型 1普通版本 2支付机

    private GameOrder mGameOrder;// 保存的orderInfo
    /**
     * Set by showPayResult and cleared by pay() before each attempt. The back controls read it to
     * decide whether to report success or failure.
     */
    private boolean isPay;// 是否支付成功

    /**
     * Stays false until loadUserPayPwd gets an answer. While false, platform payment skips the
     * password dialog.
     */
    private boolean hasPayPwd;// 是否有支付密码
    private DYPayPasswordDialog payPasswordDialog;// 输入框

    /**
     * Static, so it can outlive one activity instance. onDestroy sets it back to null so a later
     * screen builds a dialog on its own context.
     */
    private static DYCommonDialog mBindMobileDialog;// 绑定提示dialog

    /**
     * Static and shared by every instance of this screen. It stays null unless setOnPayCallBack
     * ran, and in that case no result is reported.
     */
    private static DYOnlinePayResultListener sPayCallBack;// 接口回调

    /**
     * Call before starting the screen. Because the field is static, a new listener also replaces
     * the one used by an instance that is already open.
     */
    public static void setOnPayCallBack(DYOnlinePayResultListener payCallBack) {
        sPayCallBack = payCallBack;
    }

    /**
     * Stays null until initData runs with a valid order. getWeChatPlugin and onDestroy both have
     * to allow for that.
     */
    private WechatPayPlugin weChatPlugin;// 微信支付

    private DYLoadingDialog mLoadingDialog;// 数据提交进度框

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);// 强制竖屏
        controlPageShow();
        // FLAG_SECURE keeps the window's contents out of screenshots and off non-secure displays.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }

    /**
     * Used only in flipper mode: a back press on the flipper simply closes the activity.
     */
    private void setListener() {
        AppEngine.getInstance().getMainFlipper().setBackListener(new OnCancelProcessCallBack() {

            @Override
            public void onCancelClick() {
                DYPayActivity.this.finish();
            }

        });
    }

    private EViewFlipper mMainFlipper = null;
    private Handler mMainHandler = null;
    private SDKAppEngine mSDKAppEngine;
    {
        mMainHandler = new Handler();
    }

    /**
     * There are two ways to show the screen. If setSDKArgumentsFlipper accepts the intent,
     * AppEngine drives an EViewFlipper and the order fields stay unset. Otherwise the normal
     * layout is inflated and initData loads the order.
     */
    private void controlPageShow() {
        if (mSDKAppEngine == null) {
            mSDKAppEngine = new SDKAppEngine();
        }
        if (mSDKAppEngine.setSDKArgumentsFlipper(getIntent())) {
            mMainFlipper = new EViewFlipper(this);
            AppEngine.getInstance().init(this, mMainHandler, mMainFlipper);
            mSDKAppEngine.lookAtArgumentsSDK(getIntent());
            setListener();
        } else {
            setContentView(R.layout.mimeno_pay_activity);
            initData();
        }
    }

    /**
     * Refreshes only the stored mobile number. The silent failure path leaves the stored user
     * unchanged.
     */
    private void loadPersonData() {
        if (NetWorkUtil.isNetworkConnected(this)) {
            DYOwnedSDK.getMyInfo(this, new IOwnedCommonCallBack<UserInfoSC>() {
                @Override
                public void onSuccess(UserInfoSC t) {
                    if (t == null || t.Data == null) {
                        return;
                    }
                    // This local shadows the field of the same name, so only the stored copy
                    // changes. bindMobileDialog re-reads the store on every tap, so it sees the
                    // new number.
                    CPAUserInfo mCPAUserInfo = CPAStoreUserDatas.getInstance().getCPAUserInfo(DYPayActivity.this);
                    if (mCPAUserInfo == null) {
                        return;
                    }
                    if (!TextUtils.isEmpty(t.Data.mobile)) {
                        // An empty mobile from the server never overwrites a stored one.
                        mCPAUserInfo.mobile = t.Data.mobile;
                        CPAStoreUserDatas.getInstance().saveCPAUserInfo(DYPayActivity.this, mCPAUserInfo);
                    }
                }
                @Override
                public void onCancel(Throwable t, int errorNo, String strMsg, boolean alert) {
                }
            });
        }
    }

    /**
     * The request is skipped when offline, so hasPayPwd then stays false for the whole screen.
     */
    private void loadUserPayPwd() {
        if (NetWorkUtil.isNetworkConnected(this)) {
            DYOwnedSDK.getUserPayPass(this, new IOwnedCommonCallBack<PayPwdSC>() {
                @Override
                public void onSuccess(PayPwdSC t) {
                    if (t == null || t.Data == null) {
                        return;
                    }
                    // Only status 1 counts as having a password. Any other value, including a
                    // later response, sets it back to false.
                    hasPayPwd = t.Data.status == 1;
                }

                @Override
                public void onCancel(Throwable t, int errorNo, String strMsg, boolean alert) {

                }
            });
        }
    }

    /**
     * Set true by pay() and cleared by each channel's callback or by cancelling the password
     * dialog. While true, further pay taps return without doing anything.
     */
    private boolean isRequestPay = false;
    /**
     * A value of 1 means no discount. Only the server response in loadDiscountOrder can change it.
     */
    private double discount = 1;// 折扣

    /**
     * 折扣订单
     */
    private void loadDiscountOrder() {
        // When offline, discount stays at 1, so the full price keeps showing.
        if (!NetWorkUtil.isNetworkConnected(this)) {
            DYToast.showToast(this, getString(R.string.network_no_available_pls_check), Toast.LENGTH_SHORT);
            return;
        }
        showLoadingDialog(this, "正在查询数据...");
        PayApiClient.discountOrder(this, new DYPostListener<DiscountOrderSC>() {

            @Override
            public void onSuccess(DiscountOrderSC t) {
                // The dialog is dismissed before the null check so it closes on every outcome,
                // including an empty response.
                dismissLoadingDialog(DYPayActivity.this);
                if (t == null || t.Data == null) {
                    return;
                }
                discount = t.Data.discount;
                setGameProductAmount();
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg, boolean alert) {
                dismissLoadingDialog(DYPayActivity.this);
            }
        });
    }

    /**
     * Does nothing when discount is exactly 1.0, leaving the undiscounted prices from initUI in
     * place. Example: money 100 and discount 0.8 strike through the original label, put the
     * product from CalcUtil.multiply into the paid field, and show (float)(0.8*10), that is
     * "8.0折".
     */
    private void setGameProductAmount() {
        if (discount != 1.0) {
            // 添加删除线
            mGameProductAmountLabel.getPaint().setAntiAlias(true);
            mGameProductAmountLabel.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            // 实际支付
            double value = CalcUtil.multiply(mGameOrder.money, discount);
            mGameActuallyPaid.setText("￥" + value);
            mTextGameDiscount.setVisibility(View.VISIBLE);
            mTextGameDiscount.setText((float) (discount * 10) + "折");
        }
    }

    private void initData() {
        // The views must be bound before initUI writes order data into them.
        findByViewId();
        initUI();
        // Without an order there is nothing to price or pay; initUI closes the screen when the
        // extra is missing.
        if (mGameOrder == null) {
            return;
        }
        // The plugin is kept so onDestroy can release it and other code can reach it through
        // getWeChatPlugin.
        weChatPlugin = WechatPayPlugin.getInstance().init(this);

        loadPersonData();
        loadDiscountOrder();
        loadUserPayPwd();

        // The radio listener was registered in findByViewId, so checking a button here also runs
        // onCheckedChanged, which sets payType and sdkType again.
        if (payType == 1) {
            ((RadioButton) findViewById(R.id.mimeno_game_pay_ali_rb)).setChecked(true);
        } else if (payType == 2) {
            ((RadioButton) findViewById(R.id.mimeno_game_pay_wx_rb)).setChecked(true);
        }

    }

    /**
     * Creates the dialog lazily and shows it only if it is not already showing and the activity is
     * not finishing. The message is set after show().
     */
    private void showLoadingDialog(Activity activity, String msg) {
        try {
            if (mLoadingDialog == null) {
                mLoadingDialog = new DYLoadingDialog(activity);
            }
            if (mLoadingDialog != null && !mLoadingDialog.isShowing()) {
                if (activity != null && !activity.isFinishing()) {
                    mLoadingDialog.show();
                    mLoadingDialog.setTextMessage(msg == null ? "" : msg);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The dialog is set to null after dismissal, so the next showLoadingDialog builds a fresh one.
     * If the activity is finishing, the reference is kept.
     */
    private void dismissLoadingDialog(Activity activity) {
        try {
            if (mLoadingDialog != null) {
                if (activity != null && !activity.isFinishing()) {
                    mLoadingDialog.dismiss();
                    mLoadingDialog = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Any exception here is printed and swallowed, so a broken order can leave the views partly
     * filled.
     */
    private void initUI() {
        try {
            if (getIntent() == null) {
                return;
            }
            // finish() only schedules closing. initData stops after this return, as mGameOrder
            // stays null.
            if (getIntent().hasExtra("gameOrder")) {
                mGameOrder = (GameOrder) getIntent().getSerializableExtra("gameOrder");
            } else {
                DYToast.showToast(this, "传递参数错误", Toast.LENGTH_SHORT);
                finish();
                return;
            }
            mTextGameProductName.setText(TextUtils.isEmpty(mGameOrder.goodsName) ? "" : mGameOrder.goodsName);
            mTextGameProductAmount.setText("￥" + (float) mGameOrder.money);

            mCPAUserInfo = CPAStoreUserDatas.getInstance().getCPAUserInfo(getApplicationContext());
            if (mCPAUserInfo != null) {
                // If there is no mobile number, the account falls back to userCard.
                mTextGameAccount.setText(TextUtils.isEmpty(mCPAUserInfo.mobile) ? mCPAUserInfo.userCard : mCPAUserInfo.mobile);
            }
            // The struck-through original-price label is filled only for positive amounts. The
            // actually-paid field is always set.
            if (mGameOrder.money > 0) {
                mGameProductAmountLabel.setText("￥" + (float) mGameOrder.money);
            }
            mGameActuallyPaid.setText("￥" + (float) mGameOrder.money);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Besides binding views, this sets the header title and registers the click and radio
     * listeners used by the rest of the class.
     */
    private void findByViewId() {
        mTextTitle = (TextView) findViewById(R.id.tv_header_title);
        mTextTitle.setText(getString(R.string.tv_mimeno_pay_center));
        mImgPrevious = (ImageView) findViewById(R.id.mimeno_game_previous);
        mImgPrevious.setOnClickListener(this);
        mTextBack = (TextView) findViewById(R.id.tv_mimeno_game_pay_back);
        mTextBack.setOnClickListener(this);

        mGamePayCenterRL = (RelativeLayout) findViewById(R.id.mimeno_game_pay_center_rl);
        mTextGameProductName = (TextView) findViewById(R.id.mimeno_game_product_name);
        mTextGameProductAmount = (TextView) findViewById(R.id.mimeno_game_product_amount);
        mTextGameAccount = (TextView) findViewById(R.id.mimeno_game_account);
        mTextGameDiscount = (TextView) findViewById(R.id.mimeno_game_product_discount);
        mTextGameDiscount.setVisibility(View.GONE);
        mGamePayRG = (RadioGroup) findViewById(R.id.mimeno_game_pay_rg);
        mGameProductAmountLabel = (TextView) findViewById(R.id.mimeno_game_product_amount_label);
        mGameActuallyPaid = (TextView) findViewById(R.id.mimeno_game_actually_paid);
        mGamePayBtn = (Button) findViewById(R.id.mimeno_game_pay_btn);
        mGamePayRG.setOnCheckedChangeListener(this);
        mGamePayBtn.setOnClickListener(this);

        mGamePayResultRL = (LinearLayout) findViewById(R.id.mimeno_game_pay_result_rl);
        mGameOrderCode = (TextView) findViewById(R.id.mimeno_game_order_code);
        mGameRechargeAccount = (TextView) findViewById(R.id.mimeno_game_recharge_account);
        mGameProductNameResult = (TextView) findViewById(R.id.mimeno_game_product_name_result);
        mGameBackGameBtn = (Button) findViewById(R.id.mimeno_game_back_game_btn);
        mGameBackGameBtn.setOnClickListener(this);

        RadioButton mGamePayZhiFuJiRB = (RadioButton) findViewById(R.id.mimeno_game_pay_zhifuji_rb);
        // The payment-machine option (sdkType 2) is hidden in this layout, so users can only pick
        // the other three.
        mGamePayZhiFuJiRB.setVisibility(View.GONE);

    }

    @Override
    public void onClick(View v) {
        // Both back controls report the result right away: success if a payment finished,
        // otherwise a cancellation message as a failure. Then they close.
        if (v.getId() == R.id.mimeno_game_previous) {// 左上角返回键
            if (isPay) {
                onPaySuccess();
            } else {
                onPayFailed("订单取消成功");
            }
            finish();
        } else if (v.getId() == R.id.tv_mimeno_game_pay_back) {// 返回键
            if (isPay) {
                onPaySuccess();
            } else {
                onPayFailed("订单取消成功");
            }
            finish();
        } else if (v.getId() == R.id.mimeno_game_pay_btn) {// CPA
            // 支付
            bindMobileDialog();
        } else if (v.getId() == R.id.mimeno_game_back_game_btn) {// CPA
            // 返回游戏
            back();
        }
    }

    /**
     * Decides whether to prompt for mobile binding before paying. With no stored user it pays at
     * once. With a missing or invalid mobile it shows the prompt and returns. Otherwise it pays.
     */
    private void bindMobileDialog() {
        try {
            mCPAUserInfo = CPAStoreUserDatas.getInstance().getCPAUserInfo(this);
            if (mCPAUserInfo == null) {
                pay();
                return;
            }
            if (TextUtils.isEmpty(mCPAUserInfo.mobile) || !StringsUtil.isMobile(mCPAUserInfo.mobile)) {
                if (mBindMobileDialog == null) {
                    mBindMobileDialog = new DYCommonDialog(this);
                }
                if (mBindMobileDialog != null && !mBindMobileDialog.isShowing()) {
                    // The callback is replaced each time the prompt opens. Confirm opens the
                    // binding screen without paying. Cancel, labelled continue pay, goes on to
                    // pay().
                    mBindMobileDialog.setOnDialogProcessCallback(new OnDialogProcessCallback() {

                        @Override
                        public void onConfirmClick(Object... obj) {
                            Intent intent = new Intent(DYPayActivity.this, DYControlMethodActivity.class);
                            // The binding screen is told through preventCallback not to fire its
                            // own callback.
                            intent.putExtra("preventCallback", true);
                            startActivity(intent);
                        }

                        @Override
                        public void onCancelClick() {
                            pay();
                        }
                    });
                    mBindMobileDialog.show();
                    mBindMobileDialog.setTitle(getString(R.string.warm_prompt));
                    mBindMobileDialog.setMessage(getString(R.string.safe_mobile_mobile));
                    mBindMobileDialog.setMessageGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                    mBindMobileDialog.setMessageMargin(22, 15);
                    mBindMobileDialog.setBtnConfirm(getString(R.string.btn_right_now_bind));
                    mBindMobileDialog.setBtnCancel(getString(R.string.btn_continue_pay));
                    mBindMobileDialog.setBtnCancelBackground(R.drawable.mimeno_btn_click_green_selector);
                }
                return;
            }
            pay();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Used by the back-to-game button and the system back key. onPaySuccess reports success or
     * failure depending on isPay, then the screen closes.
     */
    private void back() {
        onPaySuccess();
        finish();
    }

    /**
     * Dispatches on payType. Alipay and platform callbacks clear isRequestPay themselves. For
     * WeChat it is cleared on a create-order failure or when onIpaynowTransResult arrives.
     */
    private void pay() {
        if (!NetWorkUtil.isNetworkConnected(this)) {
            DYToast.showToast(this, getString(R.string.network_no_available_pls_check), Toast.LENGTH_SHORT);
            return;
        }
        // These are cleared after the in-flight check, so a repeated tap keeps the stored order.
        if (isRequestPay) {
            return;
        }
        // mOrderNo is cleared so a WeChat result can only show the order number from this attempt.
        mOrderNo = null;
        isPay = false;
        isRequestPay = true;
        if (payType == 1) {
            aliPay();
        } else if (payType == 2) {
            wxPay();
        } else if (payType == 3) {
            // A password is requested only when a user is stored and the server reported one.
            // Otherwise the platform order is sent with whatever payPassword currently holds.
            if (mCPAUserInfo != null && hasPayPwd) {
                if (payPasswordDialog == null) {
                    payPasswordDialog = new DYPayPasswordDialog(this);
                    payPasswordDialog.setPasswordInputCallBack(new PayPasswordInputCallBack() {
                        @Override
                        public void InputComplete(String strPayPassword) {
                            // The dialog is built once and reused until input completes; only then
                            // is it dismissed and set to null.
                            payPassword = strPayPassword;
                            mimenoPay();
                            payPasswordDialog.dismiss();
                            payPasswordDialog = null;
                        }
                    });
                    payPasswordDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                        @Override
                        public void onCancel(DialogInterface dialog) {
                            // Cancelling the dialog has to clear the flag, because no payment
                            // callback will come to do it.
                            isRequestPay = false;
                        }
                    });
                }
                payPasswordDialog.show();
            } else {
                mimenoPay();
            }
        }
    }

    /**
     * Starts empty and is filled only by the password dialog. mimenoPay sends it with the platform
     * order.
     */
    private String payPassword = "";

    /**
     * Platform payment. On success it goes straight to the receipt page, because this path has no
     * separate payment-app step.
     */
    private void mimenoPay() {
        GamePayResult.getInstance().payDyOrder(this, mGameOrder.cpOrderId, mGameOrder.cpBussinessId, mGameOrder.cpCallbackUrl, payType, sdkType, payPassword,
                mGameOrder.goodsName, mGameOrder.money, mGameOrder.goodsDesc, new IDYPayCallBack() {

                    @Override
                    public void onSuccess(String orderNo) {
                        isRequestPay = false;
                        showPayResult(orderNo);
                    }

                    @Override
                    public void onCancel(Throwable t, int errorNo, String strMsg, boolean alert) {
                        isRequestPay = false;
                        // Codes 0 and R.string.dy_create_order_param_wrong only show the message and keep the page open.
                        // Code 301 asks the user to log in. Any other code is reported as a
                        // failure and closes the screen.
                        if (errorNo == 0 || errorNo == R.string.dy_create_order_param_wrong) {
                            DYToast.showToast(DYPayActivity.this, strMsg + "", Toast.LENGTH_SHORT);
                        } else if (errorNo == 301) {
                            popupLoginWindow();
                        } else {
                            final StringBuilder message = new StringBuilder();
                            if (TextUtils.isEmpty(strMsg)) {
                                message.append("生成订单号失败，请重新尝试");
                            } else {
                                message.append(strMsg);
                            }
                            DYToast.showToast(DYPayActivity.this, message.toString(), Toast.LENGTH_LONG);
                            onPayFailed(message.toString());
                            finish();
                        }
                    }
                });

    }

    /**
     * WeChat payment. Success here only means an order was created; the payment outcome arrives
     * later through onIpaynowTransResult.
     */
    private void wxPay() {
        WxPayResult.getInstance().payWxOrder(this, mGameOrder.cpOrderId, mGameOrder.cpBussinessId, mGameOrder.cpCallbackUrl, payType, sdkType,
                mGameOrder.goodsName, mGameOrder.money, mGameOrder.goodsDesc, new IDYPayCallBack() {

                    @Override
                    public void onSuccess(String orderNo) {
                        // The number is kept for onIpaynowTransResult to show on the receipt.
                        // isRequestPay stays true until that result arrives.
                        mOrderNo = orderNo;
                    }

                    @Override
                    public void onCancel(Throwable t, int errorCode, String errorMsg, boolean alert) {
                        isRequestPay = false;
                        if (errorCode == 0 || errorCode == R.string.dy_create_order_param_wrong) {
                            DYToast.showToast(DYPayActivity.this, errorMsg + "",Toast.LENGTH_SHORT);
                        } else if (errorCode == 301) {
                            popupLoginWindow();
                        } else {
                            // For other codes the server text is ignored and a fixed message is
                            // shown and reported.
                            final StringBuilder message = new StringBuilder();
                            message.append("生成订单号失败，请重新尝试");
                            DYToast.showToast(DYPayActivity.this, message.toString(), Toast.LENGTH_SHORT);
                            onPayFailed(message.toString());
                            finish();
                        }
                    }
                });

    }

    /**
     * Alipay payment. Both success and failure are handled in this callback.
     */
    private void aliPay() {
        AliPayResult.getInstance().payAliOrder(this, mGameOrder.cpOrderId, mGameOrder.cpBussinessId, mGameOrder.cpCallbackUrl, payType, sdkType,
                mGameOrder.goodsName, mGameOrder.money, mGameOrder.goodsDesc, new IDYPayCallBack() {

                    @Override
                    public void onSuccess(String orderNo) {
                        isRequestPay = false;
                        showPayResult(orderNo);
                    }

                    @Override
                    public void onCancel(Throwable t, int errorNo, String strMsg, boolean alert) {
                        isRequestPay = false;
                        // isPay is reset so a later back press reports failure rather than an
                        // earlier success.
                        isPay = false;
                        if (errorNo == 0 || errorNo == R.string.dy_create_order_param_wrong) {
                            DYToast.showToast(DYPayActivity.this, strMsg, Toast.LENGTH_SHORT);
                        } else if (errorNo == 301) {
                            popupLoginWindow();
                        } else {
                            Logger.d("magic", "交易状态:失败\n错误码:" + errorNo + "原因:" + strMsg);
                            DYToast.showToast(DYPayActivity.this, strMsg, Toast.LENGTH_SHORT);
                            onPayFailed(strMsg);
                            finish();
                        }
                    }
                });
    }

    /**
     * Asks the login SDK to open its login screen, passing the SDK's login callback.
     */
    private void popupLoginWindow() {
        DYLoginSDK.get().invokeLoginDialog();
        DYLoginSDK.get().popupLoginActivity(DYPayActivity.this, DYSDKImpl.getLoginCallBack());
    }

    /**
     * After this, isPay stays true, so every exit route reports success to the listener.
     */
    private void showPayResult(String orderNo) {
        isPay = true;
        mGamePayCenterRL.setVisibility(View.GONE);
        mGamePayResultRL.setVisibility(View.VISIBLE);
        mGameOrderCode.setText(TextUtils.isEmpty(orderNo) ? "" : orderNo);
        if (mCPAUserInfo != null) {
            mGameRechargeAccount.setText((TextUtils.isEmpty(mCPAUserInfo.userName) ? "" : mCPAUserInfo.userName));
        }
        if (mGameOrder != null) {
            mGameProductNameResult.setText((TextUtils.isEmpty(mGameOrder.goodsName) ? "" : mGameOrder.goodsName));
        }
    }

    /**
     * Sends success when isPay is set and failure otherwise. The text is fixed in both cases.
     */
    private void onPaySuccess() {
        if (isPay) {
            if (sPayCallBack != null) {
                sPayCallBack.onSuccess("交易状态:成功");
            }
        } else {
            if (sPayCallBack != null) {
                sPayCallBack.onFailed("交易状态:失败");
            }
        }
    }

    /**
     * Passes msg to the listener unchanged; with no listener set, nothing happens.
     */
    private void onPayFailed(String msg) {
        if (sPayCallBack != null) {
            sPayCallBack.onFailed(msg);
        }
    }

    /**
     * Every choice sets both values. The hidden payment-machine button is the only one that sets
     * sdkType to 2, and it keeps payType 1.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.mimeno_game_pay_wx_rb) {
            payType = 2;
            sdkType = 1;
        } else if (checkedId == R.id.mimeno_game_pay_ali_rb) {
            payType = 1;
            sdkType = 1;
        } else if (checkedId == R.id.mimeno_game_pay_platform_rb) {
            payType = 3;
            sdkType = 1;
        } else if (checkedId == R.id.mimeno_game_pay_zhifuji_rb) {
            payType = 1;
            sdkType = 2;
        }
    }

    /**
     * Called by the WeChat plugin. isRequestPay is cleared even when resp is null, and in that
     * case nothing else happens.
     */
    @Override
    public void onIpaynowTransResult(ResponseParams resp) {
        isRequestPay = false;
        if (resp != null) {
            String respCode = resp.respCode;
            String errorCode = resp.errorCode;
            String errorMsg = resp.respMsg;
            final StringBuilder message = new StringBuilder();
            Logger.d(TAG, "respCode:" + respCode + "," + "errorCode:" + errorCode + "," + "errorMsg:" + errorMsg);
            // respCode "00" shows the receipt with the order number saved in wxPay. Any other code
            // builds a message, reports failure and closes the screen.
            if (respCode.equals("00")) {
                showPayResult(mOrderNo);
            } else {
                if (respCode.equals("02")) {
                    Logger.d("magic", "交易状态:取消");
                    message.append("订单取消成功");
                } else if (respCode.equals("01")) {
                    Logger.d("magic", "交易状态:失败" + "," + "错误码:" + errorCode + "原因:" + errorMsg);
                    // Only for errorCode PE007 is the plugin's own text shown. Every other failure
                    // gets the fixed retry message.
                    if (TextUtils.equals(errorCode, "PE007")) {
                        message.append(errorMsg);
                    } else {
                        message.append("支付失败，请重新尝试");
                    }
                } else if (respCode.equals("03")) {
                    Logger.d("magic", "交易状态:未知" + "\n" + "原因:" + errorMsg);
                    message.append("支付失败，请重新尝试");
                } else {
                    Logger.d("magic", "respCode=" + respCode + "\n" + "respMsg=" + errorMsg);
                    message.append("支付失败，请重新尝试");
                }
                onPayFailed(message.toString());
                DYToast.showToast(this, message.toString(), Toast.LENGTH_SHORT);
                isPay = false;
                finish();
            }
        }
    }

    /**
     * Written only by the WeChat order callback and cleared at the start of each pay().
     */
    private String mOrderNo;

    /**
     * Returns null if initData did not get as far as creating the plugin.
     */
    public WechatPayPlugin getWeChatPlugin() {
        return weChatPlugin;
    }

    /**
     * back() has already reported and called finish(); super.onBackPressed then runs the default
     * back handling.
     */
    @Override
    public void onBackPressed() {
        back();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The plugin is told the activity has gone. The exception guard keeps teardown going if
        // that call throws.
        try {
            if (weChatPlugin != null) {
                weChatPlugin.onActivityDestroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mBindMobileDialog = null;
        LeakyOptimizeUtil.gc();
    }
}
