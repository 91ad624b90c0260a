package com.mimeno.pay.engine;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

/**
 * Holds the activity that shows the flipper UI, its Handler and its EViewFlipper. The last init
 * wins.
 */
public final class AppEngine {

	private static final AppEngine sInstance = new AppEngine();

	private Activity mActivity;
	private Handler mHandler;
	private EViewFlipper mMainFlipper;

	private AppEngine() {
	}

	public static AppEngine getInstance() {
		return sInstance;
	}

	public void init(Activity activity, Handler handler, EViewFlipper flipper) {
		mActivity = activity;
		mHandler = handler;
		mMainFlipper = flipper;
	}

	public EViewFlipper getMainFlipper() {
		return mMainFlipper;
	}

	/**
	 * The activity given to init.
	 */
	public Context getBaseContext() {
		return mActivity;
	}
}
