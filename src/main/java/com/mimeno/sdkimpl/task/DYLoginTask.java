/*
 * Shows the login dialog and routes its result back to the caller. popupLoginActivity wraps the
 * caller's callback, hands the wrapper to DYLoginDialog by a reflective static call, and then
 * shows the dialog, on the UI thread when given an Activity. The first successful show also
 * registers an ActivityLifecycleCallbacksImp with the Application held by DYSDKImpl, which from
 * then on manages the float view. The dialog and that callback object are static, so every
 * DYLoginTask shares one of each. Logout is also forwarded reflectively.
 */
package com.mimeno.sdkimpl.task;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.mimeno.data.bean.CPAUserDataBean;
import com.mimeno.login.DYLoginDialog;
import com.mimeno.openapi.interfaces.ILoginCallBack;
import com.mimeno.openapi.interfaces.IOwnedCallBack;
import com.mimeno.openapi.utils.ReflectUtils;
import com.mimeno.pay.plugin.DYContextThemeWrapper;
import com.mimeno.sdkimpl.ActivityLifecycleCallbacksImp;
import com.mimeno.sdkimpl.DYSDKImpl;
import com.mimeno.sdkimpl.interfaces.ILoginTask;
import com.mimeno.utils.CPAStoreUserDatas;

public final class DYLoginTask implements ILoginTask {
	private static final String TAG = DYLoginTask.class.getSimpleName();

	private static final String DYLOGIN_ACTIVITY_CLASS = "com.mimeno.login.DYLoginDialog";
	private static DYLoginDialog mLoginDialog;
	private static ActivityLifecycleCallbacksImp activityLifecycleCallbacks = null;
	@Override
	public void popupLoginActivity(final Context context,
			final ILoginCallBack loginCallBack) {
	    ILoginCallBack loginCallBackProxyBack = new ILoginCallBack() {

			@Override
			public void onSuccess(CPAUserDataBean sdkDate) {
				if (loginCallBack != null) {
					if(sdkDate != null && sdkDate.data != null){
						// The mobile number is blanked before the user data reaches the caller;
						// with no caller callback, nothing is done.
						sdkDate.data.mobile = "";
					}
					loginCallBack.onSuccess(sdkDate);
				}
			}

			@Override
			public void onCancel(Throwable cause, int errorNo, String strMsg, boolean alert) {
				if (loginCallBack != null) {
					loginCallBack.onCancel(cause, errorNo, strMsg, alert);
				}
				// Stored user info is cleared on cancel even when no caller callback was given.
				CPAStoreUserDatas.getInstance().clearUserInfo(context);
			}

			@Override
			public void onSwitchAccount() {
				if (loginCallBack != null) {
					loginCallBack.onSwitchAccount();
				}				
			}
			
		};
		ReflectUtils.invokeStaticMethod(DYLOGIN_ACTIVITY_CLASS, "setOnLoginCallBack",new Class[]{ILoginCallBack.class}, new Object[]{loginCallBackProxyBack});
		if(context instanceof Activity){
			((Activity)context).runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					showLoginDialog((Activity) context);
				}
			});
		}else{
			// Contexts that are not Activities show the dialog on the calling thread.
			showLoginDialog(context);
		}
	}

    private void showLoginDialog(Context activity) {
        try {
            if (mLoginDialog == null) {
                // Built once on a themed wrapper of the first context seen; later calls reuse it
                // even from another activity.
                mLoginDialog = new DYLoginDialog(new DYContextThemeWrapper().getContextThemeWrapper(activity));
            }

            // A dialog already showing or a null context falls to the else branch, where the
            // exception is caught below and only printed, so the caller gets no signal.
            if (mLoginDialog != null && !mLoginDialog.isShowing() && activity != null) {

                mLoginDialog.show();
                mLoginDialog.setLoginShow(true);
                mLoginDialog.injectHook();

                if( activityLifecycleCallbacks == null ){
                    // The field is set before the Application check, so if DYSDKImpl's context is
                    // not an Application, registration is never tried again.
                    activityLifecycleCallbacks = new ActivityLifecycleCallbacksImp();
                    Context context = DYSDKImpl.getContext();
                    if( context != null && context instanceof Application ){
                        ((Application) context).registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
                    }
                }

            } else {
                throw new NullPointerException("登录对话框弹不出来...");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	private static void setLoginDialog(){
		mLoginDialog = null;
	}

	@Override
	public void logout(Context context, IOwnedCallBack listener) {
		ReflectUtils.invokeStaticMethod(DYLOGIN_ACTIVITY_CLASS, "logout", new Class[]{Context.class,IOwnedCallBack.class}, new Object[]{context,listener});
	}

}
