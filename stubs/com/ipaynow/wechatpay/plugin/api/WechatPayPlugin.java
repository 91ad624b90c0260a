/*
 * Stand-in for the IPayNow WeChat pay plugin (a billing service); a plain replacement that never
 * pays, not the SDK.
 */
package com.ipaynow.wechatpay.plugin.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ipaynow.wechatpay.plugin.manager.route.dto.ResponseParams;
import com.ipaynow.wechatpay.plugin.manager.route.impl.ReceivePayResult;

/**
 * Answers every payment as cancelled (respCode "02"), reported on the main thread.
 */
public class WechatPayPlugin {

	private static final WechatPayPlugin INSTANCE = new WechatPayPlugin();

	private ReceivePayResult mReceiver;

	public static WechatPayPlugin getInstance() {
		return INSTANCE;
	}

	public WechatPayPlugin init(Activity activity) {
		return this;
	}

	public WechatPayPlugin setCallResultReceiver(ReceivePayResult receiver) {
		mReceiver = receiver;
		return this;
	}

	public void pay(String payInfo) {
		final ReceivePayResult receiver = mReceiver;
		final ResponseParams params = new ResponseParams();
		params.respCode = "02";
		params.errorCode = "";
		params.respMsg = "用户取消";
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (receiver != null) {
					receiver.onIpaynowTransResult(params);
				}
			}
		});
	}

	public void onActivityDestroy() {
		mReceiver = null;
	}
}
