/*
 * Pays for a game order with platform currency through two server calls. payDyOrder builds a
 * GameOrder from caller values and SDK-wide ids, dyPayReq asks the server to create the order, and
 * dyPay submits the returned sign link with the user's pay password and certificate. The shared
 * loading dialog wraps each call, and every outcome goes to the caller's IDYPayCallBack; success
 * is reported only after the second call succeeds.
 */
package com.mimeno.pay;

import android.app.Activity;
import android.text.TextUtils;

import com.mimeno.data.bean.base.BaseHttpBean;
import com.mimeno.data.bean.base.DYPostListener;
import com.mimeno.login.api.ApiClient;
import com.mimeno.login.view.DYLoadingDialog;
import com.mimeno.openapi.DYOwnedSDK;
import com.mimeno.pay.ali.bean.GameOrder;
import com.mimeno.pay.ali.json.GameOrderSC;
import com.mimeno.pay.api.PayApiClient;
import com.mimeno.pay.listener.IDYPayCallBack;
import com.mimeno.sdkimpl.DYSDKImpl;

public class GamePayResult {
    private final static String TAG = GamePayResult.class.getSimpleName();
    /**
     * Single shared instance; the dialog field is the only state it keeps between payments.
     */
    private static GamePayResult mDyGamePayResult = new GamePayResult();
    private DYLoadingDialog mLoadingDialog;


    private GamePayResult() {

    }

    public static GamePayResult getInstance() {
        if (mDyGamePayResult == null) {
            mDyGamePayResult = new GamePayResult();
        }
        return mDyGamePayResult;
    }

    /**
     * Throws NullPointerException for a null activity. Apart from payPassword, which goes straight
     * to dyPayReq, the order fields match those built for the Alipay and WeChat paths, including
     * the device token and user certificate read at call time.
     */
    public final void payDyOrder(final DYPayActivity activity, String cpOrderId,
                                 String cpBussinessId, final String cpCallbackUrl,
                                 final int payType, final int sdkType, final String payPassword,
                                 final String goodsName, final double money, String goodsDesc, final IDYPayCallBack ownedCallBack)
    {
        if (activity == null) {
            throw new NullPointerException("activity is null");
        }

        GameOrder order = new GameOrder();
        order.cpOrderId = cpOrderId;
        order.cpBussinessId = cpBussinessId;
        order.cpCallbackUrl = cpCallbackUrl;
        order.appId = DYSDKImpl.getAppId();
        order.appVersionId = DYSDKImpl.getAppVersion();
        order.deviceId = ApiClient.getToken(activity);
        order.userCertificate  = DYOwnedSDK.getCPAUserCertificate(activity);
        order.gameId = DYSDKImpl.getGameId();
        order.goodsDesc = goodsDesc;
        order.goodsName = goodsName;
        order.money = money;
        order.spUserId = DYSDKImpl.getChannelSid();
        order.payType = payType;

        dyPayReq(order, payType, sdkType, payPassword, activity, ownedCallBack);
    }


    /**
     * An empty sign link ends the flow with onCancel, a string resource id as the error code and
     * alert true. Only payType 3 goes on to dyPay, and the order number is taken from this first
     * response.
     */
    public void dyPayReq(final GameOrder order, final  int payType, final int sdkType, final String payPwd, final DYPayActivity activity, final IDYPayCallBack ownedCallBack)
    {
        showLoadingDialog(activity, "正在产生订单号...");

        PayApiClient.payOrder(activity, order, sdkType,new DYPostListener<GameOrderSC>()
        {
            @Override
            public void onSuccess(GameOrderSC t)
            {
                dismissLoadingDialog(activity);


                String payInfo = t.Data.alipaySignLink;
                String orderNo = t.Data.orderNo;
                if(TextUtils.isEmpty(payInfo))
                {
                    if(ownedCallBack != null)
                    {
                        ownedCallBack.onCancel(null,R.string.dy_create_order_param_wrong,"生成订单-参数值为空", true);
                    }
                    return;
                }

                // 3 = 平台币支付
                if(payType == 3)
                {
                    // The certificate is reused from the order, so both requests send the same
                    // certificate value.
                    dyPay(ownedCallBack, activity, payInfo, payPwd,orderNo,order.userCertificate);
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg, boolean alert)
            {
                // Failures from order creation are passed on unchanged, and the pay password is
                // never sent.
                dismissLoadingDialog(activity);
                if(ownedCallBack != null)
                {
                    ownedCallBack.onCancel(t,errorNo,strMsg, alert);
                }
            }
        });
    }

    private final void dyPay(final IDYPayCallBack ownedCallBack, final DYPayActivity activity,
                             final String payInfo, final String payPwd, final String orderNo, String userCertificate)
    {
        // dismissLoadingDialog cleared the field after the first request, so this creates a new
        // dialog for the activity.
        showLoadingDialog(activity, "正在平台币支付...");

        PayApiClient.dyPayOrder(activity, payInfo, payPwd, userCertificate, new DYPostListener<BaseHttpBean>()
        {
            @Override
            public void onSuccess(BaseHttpBean t) {

                dismissLoadingDialog(activity);
                if(ownedCallBack != null)
                {
                    // The order number comes from the create-order response; the payment response
                    // body is not read.
                    ownedCallBack.onSuccess(orderNo);
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg, boolean alert)
            {
                dismissLoadingDialog(activity);
                if(ownedCallBack != null)
                {
                    ownedCallBack.onCancel(t,errorNo,strMsg, alert);
                }
            }
        });
    }


    /**
     * Creates the dialog on first use for the given activity and shows it only if it is not
     * already showing and the activity is not finishing. Any exception is printed and swallowed.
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
}
