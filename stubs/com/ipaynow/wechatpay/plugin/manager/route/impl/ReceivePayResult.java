/*
 * Stand-in for the IPayNow WeChat pay plugin's result callback (a billing service); a plain
 * replacement, not the SDK.
 */
package com.ipaynow.wechatpay.plugin.manager.route.impl;

import com.ipaynow.wechatpay.plugin.manager.route.dto.ResponseParams;

/**
 * Receives the outcome of a payment started with WechatPayPlugin.pay.
 */
public interface ReceivePayResult {

	void onIpaynowTransResult(ResponseParams responseParams);
}
