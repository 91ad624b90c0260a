/*
 * Starts a WeChat payment for a game order. payWxOrder builds a GameOrder from caller values and
 * SDK-wide ids, wxPayReq asks the server to create it, and wxPay passes the returned pay data to
 * the activity's WeChat plugin. The caller's callback hears about order creation and server
 * errors, while the payment outcome goes to the activity, which is registered as the plugin's
 * result receiver.
 */
package com.mimeno.pay;

import android.app.Activity;
import android.text.TextUtils;

import com.mimeno.data.bean.base.DYPostListener;
import com.mimeno.login.api.ApiClient;
import com.mimeno.login.view.DYLoadingDialog;
import com.mimeno.openapi.DYOwnedSDK;
import com.mimeno.pay.ali.bean.GameOrder;
import com.mimeno.pay.ali.json.GameOrderSC;
import com.mimeno.pay.api.PayApiClient;
import com.mimeno.pay.listener.IDYPayCallBack;
import com.mimeno.sdkimpl.DYSDKImpl;

public class WxPayResult {
    private static WxPayResult mWxPayResult = new WxPayResult();
    private DYLoadingDialog mLoadingDialog;


    private WxPayResult() {

    }

    public static WxPayResult getInstance() {
        if (mWxPayResult == null) {
            mWxPayResult = new WxPayResult();
        }
        return mWxPayResult;
    }

    /**
     * Throws NullPointerException for a null activity. payType is stored in the order and also
     * decides, in wxPayReq, whether WeChat is launched.
     */
    public final void payWxOrder(final DYPayActivity activity, String cpOrderId,
                                 String cpBussinessId, final String cpCallbackUrl,
                                 final int payType, final int sdkType,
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

        wxPayReq(order, payType, sdkType, activity, ownedCallBack);
    }


    /**
     * Shows the loading dialog and posts the order; both listener branches dismiss it before
     * anything else.
     */
    public void wxPayReq(final GameOrder order, final  int payType, final int sdkType, final DYPayActivity activity, final IDYPayCallBack ownedCallBack)
    {
        showLoadingDialog(activity, "正在产生订单号...");

        PayApiClient.payOrder(activity, order, sdkType,new DYPostListener<GameOrderSC>()
        {
            @Override
            public void onSuccess(GameOrderSC t)
            {
                dismissLoadingDialog(activity);

                // The response's sign-link field is used as the WeChat pay data. When it is empty,
                // the caller gets onCancel with a string resource id as the code and alert true,
                // and WeChat is not started.
                String payInfo = t.Data.alipaySignLink;
                if(TextUtils.isEmpty(payInfo))
                {
                    if(ownedCallBack != null)
                    {
                        ownedCallBack.onCancel(null,R.string.dy_create_order_param_wrong,"生成订单-参数值为空", true);
                    }
                    return;
                }
                // onSuccess here means the order was created. It fires with the new order number
                // before the WeChat step, and for any payType, not only 2.
                if(ownedCallBack != null)
                {
                    ownedCallBack.onSuccess(t.Data.orderNo);
                }

                // 2 = 微信支付
                if(payType == 2)
                {
                    wxPay(activity, payInfo);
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
     * 微信支付业务
     *
     */
    private final void wxPay(DYPayActivity activity, String payInfo)
    {
        //注册结果返回接口
        activity.getWeChatPlugin().setCallResultReceiver(activity).pay(payInfo);
    }


    /**
     * Creates the dialog on first use for the given activity and shows it only when it is not
     * already showing and the activity is not finishing. Any exception is printed and swallowed,
     * so dialog trouble never blocks the order request.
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
