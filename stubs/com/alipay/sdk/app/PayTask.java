/*
 * Stand-in for the Alipay Android SDK's PayTask (a billing service); a plain replacement that
 * never pays, not the SDK.
 */
package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Answers every payment as cancelled by the user.
 */
public class PayTask {

	public PayTask(Activity activity) {
	}

	/** Returns the result string of a payment the user cancelled (status 6001). */
	public String pay(String orderInfo, boolean showLoading) {
		return "resultStatus={6001};memo={用户取消};result={}";
	}
}
