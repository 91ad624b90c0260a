/*
 * Stand-in for the IPayNow WeChat pay plugin's result object (a billing service); a plain
 * replacement, not the SDK.
 */
package com.ipaynow.wechatpay.plugin.manager.route.dto;

/**
 * Outcome of a payment: respCode "00" paid, "01" failed, "02" cancelled, "03" unknown.
 */
public class ResponseParams {

	public String respCode;
	public String errorCode;
	public String respMsg;
}
