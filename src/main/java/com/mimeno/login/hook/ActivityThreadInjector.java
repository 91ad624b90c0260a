package com.mimeno.login.hook;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.mimeno.pay.listener.IActivityManagerCallbacks;
import com.mimeno.sdkimpl.DYSDKImpl;

/**
 * Reports the host's activity lifecycle (every activity of the application) to one listener. The
 * callbacks are registered on the application once, on the first setOnActivityListener that finds
 * it (again when the SDK has since been initialised with another application); a later listener
 * replaces the earlier one.
 */
public class ActivityThreadInjector {

	private IActivityManagerCallbacks mListener;
	private Application mRegisteredOn;

	private final Application.ActivityLifecycleCallbacks mCallbacks = new Application.ActivityLifecycleCallbacks() {

		@Override
		public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
			if (mListener != null) {
				mListener.onActivityCreate();
			}
		}

		@Override
		public void onActivityStarted(Activity activity) {
		}

		@Override
		public void onActivityResumed(Activity activity) {
			if (mListener != null) {
				mListener.onActivityResumed();
			}
		}

		@Override
		public void onActivityPaused(Activity activity) {
			if (mListener != null) {
				mListener.onActivityPaused();
			}
		}

		@Override
		public void onActivityStopped(Activity activity) {
			if (mListener != null) {
				mListener.onActivityStop();
			}
		}

		@Override
		public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
		}

		@Override
		public void onActivityDestroyed(Activity activity) {
			if (mListener != null) {
				mListener.onActivityDestory();
			}
		}
	};

	public void setOnActivityListener(IActivityManagerCallbacks listener) {
		mListener = listener;
		Application application = getApplication();
		if (application != null && application != mRegisteredOn) {
			application.registerActivityLifecycleCallbacks(mCallbacks);
			mRegisteredOn = application;
		}
	}

	/**
	 * The application of the context DYSDKImpl was initialised with, else the process's current
	 * application.
	 */
	private static Application getApplication() {
		Context context = DYSDKImpl.getContext();
		if (context != null && context.getApplicationContext() instanceof Application) {
			return (Application) context.getApplicationContext();
		}
		return ActivityThread.currentApplication();
	}
}
