/*
 * Runs an Alipay payment for a game order in three steps: payAliOrder fills a GameOrder from the
 * caller's arguments and SDK-wide ids, aliPayReq posts it to the pay server for a signed pay
 * string and order number, and aliPay hands that string to the Alipay SDK on a worker thread. The
 * SDK's result string comes back through mHandler, which maps its status onto the caller's
 * IDYPayCallBack. One shared instance holds the loading dialog, so showLoadingDialog and
 * dismissLoadingDialog pair up around the server call.
 */
package com.mimeno.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.mimeno.data.bean.base.DYPostListener;
import com.mimeno.login.api.ApiClient;
import com.mimeno.login.view.DYLoadingDialog;
import com.mimeno.openapi.DYOwnedSDK;
import com.mimeno.pay.ali.bean.GameOrder;
import com.mimeno.pay.ali.bean.PayResult;
import com.mimeno.pay.ali.json.GameOrderSC;
import com.mimeno.pay.api.PayApiClient;
import com.mimeno.pay.listener.IDYPayCallBack;
import com.mimeno.sdkimpl.DYSDKImpl;

public class AliPayResult
{
    /**
     * Created during class loading, and getInstance hands out this one object, so every payment
     * shares the dialog field and the handler below.
     */
    private static AliPayResult mAliPayResult = new AliPayResult();
    private DYLoadingDialog mLoadingDialog;
    private IDYPayCallBack mOwnedCallBack;
    private String mOrderNo;
    private final static int SDK_PAY_FLAG = 1;

    /**
     * Built with the no-argument Handler constructor during class loading, so it runs messages on
     * the looper of the thread that first loads this class; callbacks therefore fire there, not on
     * the payment thread.
     */
    private final Handler mHandler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case SDK_PAY_FLAG:
                {
                    // Each message carries its own order number and callback, so a result is
                    // matched to the payment that produced it rather than to shared fields.
                    ResultCallBack result = (ResultCallBack) msg.obj;
                    PayResult payResult = new PayResult(result.result);
                    payResult.getResult();
                    // As coded, 9000 calls onSuccess with the order number, 8000 and 6001 call
                    // onCancel with that same number as the error code, and any other status (for
                    // example 4000) calls onCancel with 8001. Every onCancel here passes no
                    // throwable and alert false. With a null callback nothing is reported.
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        if(result.ownedCallBack != null)
                        {
                            result.ownedCallBack.onSuccess(result.orderNo);
                        }
                    }
                    else if (result.ownedCallBack != null) {
                        // “8000”代表支付结果还在等待确认
                        if (TextUtils.equals(resultStatus, "8000")) {
                            result.ownedCallBack.onCancel(null,8000,"支付结果确认中",false);
                        }
                        else if((TextUtils.equals(resultStatus, "6001")))
                        {
                            result.ownedCallBack.onCancel(null,6001,"订单取消成功",false);
                        }
                        else
                        {
                            // 其他值就判断为支付失败
                            result.ownedCallBack.onCancel(null,8001,"支付失败，请重新尝试",false);
                        }
                    }
                }
                default:
                    break;
            }
        }
    };

    /**
     * Value holder passed from the payment thread to mHandler through Message.obj; aliPay fills it
     * once and the handler only reads it.
     */
    private final class ResultCallBack
    {
        public String orderNo;
        public IDYPayCallBack ownedCallBack;
        public String result;
    }

    private AliPayResult()
    {

    }

    public static AliPayResult getInstance()
    {
        if(mAliPayResult == null)
        {
            mAliPayResult = new AliPayResult();
        }
        return mAliPayResult;
    }

    /**
     * Throws NullPointerException for a null activity before any order is built or dialog is
     * shown. The order mixes caller values with values read at call time: app id, version, game id
     * and channel id from DYSDKImpl, the device token from ApiClient and the user certificate from
     * DYOwnedSDK.
     */
    public final void payAliOrder(final Activity activity, final String cpOrderId,
                                  final String cpBussinessId, final String cpCallbackUrl,
                                  int payType, final int sdkTpye, final String goodsName,
                                  final double money, String goodsDesc, final IDYPayCallBack ownedCallBack)
    {
        if(activity == null)
        {
            throw new NullPointerException("activity is null");
        }

        GameOrder order = new GameOrder();
        order.cpOrderId = cpOrderId;
        order.cpBussinessId = cpBussinessId;
        order.cpCallbackUrl = cpCallbackUrl;
        order.appId = DYSDKImpl.getAppId();
        order.appVersionId = DYSDKImpl.getAppVersion();
        order.deviceId = ApiClient.getToken(activity);
        order.gameId = DYSDKImpl.getGameId();
        order.goodsDesc = goodsDesc;
        order.goodsName = goodsName;
        order.money = money;
        order.spUserId = DYSDKImpl.getChannelSid();
        order.userCertificate = DYOwnedSDK.getCPAUserCertificate(activity);
        order.payType = payType;

        aliPayReq(order, payType, sdkTpye, activity,ownedCallBack);
    }

    /**
     * Both listener branches dismiss the dialog first. An empty sign link is reported as onCancel
     * with a string resource id as the error code and alert true. Only payType 1 goes on to
     * aliPay, which reports later through mHandler.
     */
    public void aliPayReq(final GameOrder order, final int payType, final int sdkTpye, final Activity activity, final IDYPayCallBack ownedCallBack)
    {
        showLoadingDialog(activity, "正在产生订单号...");

        PayApiClient.payOrder(activity, order, sdkTpye, new DYPostListener<GameOrderSC>()
        {
            @Override
            public void onSuccess(GameOrderSC t)
            {
                dismissLoadingDialog(activity);
                String payInfo = t.Data.alipaySignLink;
                if(TextUtils.isEmpty(payInfo))
                {
                    if(ownedCallBack != null)
                    {
                        ownedCallBack.onCancel(null,R.string.dy_create_order_param_wrong,"生成订单-参数值为空", true);
                    }
                    return;
                }

                // 1 = 支付宝支付
                if(payType == 1)
                {
                    aliPay(ownedCallBack, activity, payInfo, t.Data.orderNo);
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg, boolean alert)
            {
                dismissLoadingDialog(activity);
                if(ownedCallBack != null)
                {
                    // Server errors reach the caller unchanged: same throwable, code, message and
                    // alert flag.
                    ownedCallBack.onCancel(t,errorNo,strMsg, alert);
                }
            }
        });
    }

    /**
     * 支付宝支付业务
     *
     */
    private final void aliPay(final IDYPayCallBack ownedCallBack, final Activity activity, final String payInfo, final String orderNo)
    {
        // PayTask.pay blocks until the Alipay flow ends and returns its result string, so the call
        // runs on a new thread and the outcome is posted back as a SDK_PAY_FLAG message.
        Runnable payRunnable = new Runnable()
        {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(activity);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(payInfo, true);

                ResultCallBack callBack = new ResultCallBack();
                callBack.orderNo = orderNo;
                callBack.result = result;
                callBack.ownedCallBack = ownedCallBack;

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = callBack;
                mHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Creates the dialog on first use for the given activity and reuses it until
     * dismissLoadingDialog clears it. It is shown only when not already showing and the activity
     * is not finishing, and a null text becomes empty. Exceptions are printed and swallowed, so
     * dialog trouble never stops the payment request.
     */
    private void showLoadingDialog(Activity activity, String text)
    {
        try {
            if(mLoadingDialog == null)
            {
                mLoadingDialog = new DYLoadingDialog(activity);
            }

            if(mLoadingDialog != null && !mLoadingDialog.isShowing() && activity != null && !activity.isFinishing())
            {
                mLoadingDialog.show();
                if(text == null)
                {
                    text = "";
                }
                mLoadingDialog.setTextMessage(text);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void dismissLoadingDialog(Activity activity)
    {
        try {
            // Also for a finishing activity, and dropped before dismiss can throw for a destroyed
            // one, so the singleton never keeps a dead activity's dialog.
            if(mLoadingDialog != null && activity != null)
            {
                DYLoadingDialog dialog = mLoadingDialog;
                mLoadingDialog = null;
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setOwnedCallBack()
    {
        mOwnedCallBack = null;
    }
}
