/*
 * Builds form parameters and posts them to payment endpoints from RequestURL: game orders,
 * third-party orders, recharge orders, balance payments and discount lookups. Each call creates
 * its own FinalHttp, so the methods share no state. setAppParams adds the app identity fields from
 * DYSDKImpl to every request. DYAjaxCallBack parses the reply into the given result class and
 * hands it to the listener.
 */
package com.mimeno.pay.api;

import android.content.Context;

import com.mimeno.data.bean.base.BaseHttpBean;
import com.mimeno.data.bean.base.DYAjaxCallBack;
import com.mimeno.data.bean.base.DYPostListener;
import com.mimeno.login.api.ApiClient;
import com.mimeno.login.api.RequestURL;
import com.mimeno.openapi.DYOwnedSDK;
import com.mimeno.pay.ali.bean.GameOrder;
import com.mimeno.pay.ali.json.DiscountOrderSC;
import com.mimeno.pay.ali.json.GameOrderSC;
import com.mimeno.sdkimpl.DYSDKImpl;
import com.mimeno.sdkimpl.common.httpClient.AjaxParams;
import com.mimeno.sdkimpl.common.httpClient.FinalHttp;
import com.mimeno.utils.DeviceUtils;

public final class PayApiClient {

    /**
     * Sends the order fields from gameOrder, plus the Android ID, IMEI and the caller's sdkType.
     */
    public static final void payOrder(Context context, GameOrder gameOrder,int sdkType, DYPostListener<GameOrderSC> listener) {
        String url = RequestURL.gsOrder();
        AjaxParams params = new AjaxParams();
        params.put("appId", gameOrder.appId);
        params.put("appVersionId", gameOrder.appVersionId);
        params.put("cpBussinessId", gameOrder.cpBussinessId);
        params.put("cpCallbackUrl", gameOrder.cpCallbackUrl);
        params.put("cpOrderId", gameOrder.cpOrderId);
        params.put("cpBussinessId", gameOrder.cpBussinessId);
        params.put("cpCallbackUrl", gameOrder.cpCallbackUrl);
        params.put("cpOrderId", gameOrder.cpOrderId);
        params.put("deviceId", gameOrder.deviceId);
        params.put("gameId", gameOrder.gameId);
        params.put("goodsDesc", gameOrder.goodsDesc);
        params.put("goodsName", gameOrder.goodsName);
        params.put("money", gameOrder.money + "");
        params.put("spUserId", gameOrder.spUserId);
        params.put("payType", gameOrder.payType + "");
        params.put("userCertificate", gameOrder.userCertificate);
        params.put("androidId", ApiClient.getAndroidID(context));
        params.put("imei", DeviceUtils.getImei(context));
        params.put("sdkType",sdkType + "");
        // setAppParams runs after the order fields and puts appId, appVersionId, gameId and
        // spUserId again, this time with the SDK's own values rather than gameOrder's.
        setAppParams(params);
        FinalHttp finalHttp = new FinalHttp();
        finalHttp.post(url, params, new DYAjaxCallBack(listener, GameOrderSC.class));
    }

    /**
     * 充值
     */
    public static final void rechargeOrder(Context context, GameOrder gameOrder, DYPostListener<GameOrderSC> listener) {
        String url = RequestURL.rechargeOrder();
        AjaxParams params = new AjaxParams();
        // Here the app fields are put first. The order's payType is sent as currencySource and
        // money as realCurrency.
        setAppParams(params);
        params.put("currencySource", String.valueOf(gameOrder.payType));
        params.put("realCurrency", String.valueOf(gameOrder.money));
        // The certificate is read from DYOwnedSDK, not from gameOrder.userCertificate as the order
        // methods do.
        params.put("userCertificate", DYOwnedSDK.getCPAUserCertificate(context));
        FinalHttp finalHttp = new FinalHttp();
        finalHttp.post(url, params, new DYAjaxCallBack(listener, GameOrderSC.class));
    }

    /**
     * 点游余额支付接口
     */
    public static final void dyPayOrder(Context context, String alipaySignLink, String payPwd, String userCertificate,DYPostListener<BaseHttpBean> listener){
        // Pays from the account balance using the sign link and payment password. The reply is
        // parsed only as a BaseHttpBean, with no order data.
        String url = RequestURL.rechargePay();
        AjaxParams params = new AjaxParams();
        params.put("alipaySignLink", alipaySignLink);
        params.put("payPwd", payPwd);
        params.put("userCertificate", userCertificate);
        setAppParams(params);
        FinalHttp finalHttp = new FinalHttp();
        finalHttp.post(url, params, new DYAjaxCallBack(listener,BaseHttpBean.class));
    }

    /**
     * 通用的支付下单
     * @param payType
     *  为4时使用第三方下单接口并附带userId
     */
    public static final void payThirdOrder(Context context, GameOrder gameOrder,int payType, DYPostListener<GameOrderSC> listener) {
        AjaxParams params = new AjaxParams();
        String url = RequestURL.gsOrder();
        // The payType argument, not gameOrder.payType, picks the endpoint. The value 4 switches to
        // gsThirdOrder and adds userId. Any other value posts to the same gsOrder URL as payOrder,
        // but without sdkType. gameOrder.payType is still the value sent as the payType field.
        if(payType == 4){
            url = RequestURL.gsThirdOrder();
            params.put("userId", gameOrder.userId);
        }
        params.put("appId", gameOrder.appId);
        params.put("appVersionId", gameOrder.appVersionId);
        params.put("cpBussinessId", gameOrder.cpBussinessId);
        params.put("cpCallbackUrl", gameOrder.cpCallbackUrl);
        params.put("cpOrderId", gameOrder.cpOrderId);
        params.put("cpBussinessId", gameOrder.cpBussinessId);
        params.put("cpCallbackUrl", gameOrder.cpCallbackUrl);
        params.put("cpOrderId", gameOrder.cpOrderId);
        params.put("deviceId", gameOrder.deviceId);
        params.put("gameId", gameOrder.gameId);
        params.put("goodsDesc", gameOrder.goodsDesc);
        params.put("goodsName", gameOrder.goodsName);
        params.put("money", gameOrder.money + "");
        params.put("spUserId", gameOrder.spUserId);
        params.put("payType", gameOrder.payType + "");
        params.put("userCertificate", gameOrder.userCertificate);
        params.put("androidId", ApiClient.getAndroidID(context));
        params.put("imei", DeviceUtils.getImei(context));
        setAppParams(params);
        FinalHttp finalHttp = new FinalHttp();
        finalHttp.post(url, params, new DYAjaxCallBack(listener, GameOrderSC.class));
    }


    /**
     * Sends only the app identity fields, with no order data. The reply is parsed into
     * DiscountOrderSC.
     */
    public static final void discountOrder(Context context, DYPostListener<DiscountOrderSC> listener) {
        AjaxParams params = new AjaxParams();
        String url = RequestURL.gsDiscount();
        setAppParams(params);
        FinalHttp finalHttp = new FinalHttp();
        finalHttp.post(url, params, new DYAjaxCallBack(listener, DiscountOrderSC.class));
    }

    /**
     * Puts six fields read from DYSDKImpl: app ID, key, version, game ID, secret and channel SID.
     * In payOrder and payThirdOrder it runs last, so these keys are put a second time after the
     * order's values.
     */
    private static void setAppParams(AjaxParams params) {
        params.put("appId", DYSDKImpl.getAppId());
        params.put("appKey", DYSDKImpl.getAppKey());
        params.put("appVersionId", DYSDKImpl.getAppVersion());
        params.put("gameId", DYSDKImpl.getGameId());
        params.put("masterSecret", DYSDKImpl.getAppSecret());
        params.put("spUserId", DYSDKImpl.getChannelSid());
    }
}
