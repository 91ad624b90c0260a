/*
 * Forwards login and logout to a single DYLoginTask. Logout goes through doSync, which calls its
 * callback at once on the calling thread, so logout runs synchronously. setUpdateState only stores
 * mState.
 */
package com.mimeno.sdkimpl.task;

import android.content.Context;

import com.mimeno.openapi.interfaces.ILoginCallBack;
import com.mimeno.openapi.interfaces.IOwnedCallBack;
import com.mimeno.sdkimpl.interfaces.ILoginTask;
import com.mimeno.sdkimpl.interfaces.ITaskCallBack;

public class DYSDKTaskProxy implements ILoginTask {
	private static final String TAG = DYSDKTaskProxy.class.getSimpleName();

	private DYLoginTask mLoginTask;
	private Context mContext;

	private int mState;

	public DYSDKTaskProxy(Context context) {
		// Holds the application context rather than the given activity.
		mContext = context.getApplicationContext();
		mLoginTask = new DYLoginTask();
	}
	
	/**
	 * 设置更新SDK状态
	 * 
	 * @param state
	 */
	public void setUpdateState(int state) {
		mState = state;
	}

	/**
	 * 代理登录
	 */
	@Override
	public void popupLoginActivity(Context context, ILoginCallBack loginCallBack) {
	    mLoginTask.popupLoginActivity(context, loginCallBack);
	}

	@Override
	public void logout(final Context context, final IOwnedCallBack listener) {
		doSync(context, new ITaskCallBack(){
			@Override
			public void onFinish(Object obj) {
				mLoginTask.logout(context, listener);
			}
		});		
	}

	private void doSync(Context content, ITaskCallBack taskCallBack) {
		taskCallBack.onFinish(null);
	}
}
