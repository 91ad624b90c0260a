package com.mimeno.pay.plugin;

import android.content.Context;
import android.view.ContextThemeWrapper;

/**
 * Wraps a context with a plain framework theme, for the SDK's dialogs and floating view. Services
 * such as WINDOW_SERVICE and resources still come from the wrapped context.
 */
public class DYContextThemeWrapper {

	public DYContextThemeWrapper() {
	}

	public Context getContextThemeWrapper(Context context) {
		return new ContextThemeWrapper(context, android.R.style.Theme_Holo_Light_NoActionBar);
	}
}
