package com.mimeno.pay.engine;

import android.content.Intent;

/**
 * Reads which page a launch intent asks for ("sdk_personal_center", "sdk_consume_record" or
 * "sdk_bind_mobile") and starts it on AppEngine's flipper.
 */
public class SDKAppEngine {

	private static final String SDK_PERSONAL_CENTER = "sdk_personal_center";
	private static final String SDK_CONSUME_RECORD = "sdk_consume_record";
	private static final String SDK_BIND_MOBILE = "sdk_bind_mobile";

	public SDKAppEngine() {
	}

	/**
	 * True when the intent asks for one of the flipper pages; false means the order page.
	 */
	public boolean setSDKArgumentsFlipper(Intent intent) {
		return getViewId(intent) != EViewID.VIEW_ALL;
	}

	/**
	 * Starts the page the intent asks for and hands it the intent (onViewIntent). Does nothing when
	 * it asks for none.
	 */
	public void lookAtArgumentsSDK(Intent intent) {
		int viewId = getViewId(intent);
		if (viewId != EViewID.VIEW_ALL) {
			AppEngine.getInstance().getMainFlipper().startView(viewId, intent);
		}
	}

	private int getViewId(Intent intent) {
		if (intent == null) {
			return EViewID.VIEW_ALL;
		}
		if (intent.hasExtra(SDK_PERSONAL_CENTER)) {
			return EViewID.VIEW_PERSONAL_DETAIL;
		}
		if (intent.hasExtra(SDK_CONSUME_RECORD)) {
			return EViewID.VIEW_CONSUME_LIST;
		}
		if (intent.hasExtra(SDK_BIND_MOBILE)) {
			return EViewID.VIEW_BIND_MOBILE;
		}
		return EViewID.VIEW_ALL;
	}
}
