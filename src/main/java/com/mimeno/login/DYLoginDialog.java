/*
 * Shows a modal login window that fills in the account and password from several local stores, can
 * start a countdown-driven automatic login, and sends the credentials through
 * ApiClient.cpaLoginUser. onCreate inflates the layout and calls initData. initData binds the
 * fields, builds a LoginImpl whose callbacks route back into this dialog for resizing, toasts,
 * closing and the loading spinner, and then runs tryAutoLogin. setOnLoginCallBack must be called
 * before the dialog is created, because initData passes the static callback to
 * LoginWindowEventImpl at that moment. The static tryAutoLogin and logout work from the stored
 * CPAUserInfo without an instance, and injectHook installs a listener that hides and reshows the
 * dialog as activities pause and resume.
 */
package com.mimeno.login;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.mimeno.R;
import com.mimeno.data.bean.CPAUserDataBean;
import com.mimeno.data.bean.CPAUserInfo;
import com.mimeno.data.bean.base.DYPostListener;
import com.mimeno.login.api.ApiClient;
import com.mimeno.login.hook.ActivityThreadInjector;
import com.mimeno.login.hook.InjectTool;
import com.mimeno.login.interfaces.LoginWindowEventImpl;
import com.mimeno.login.view.DYCountDownDialog;
import com.mimeno.login.view.DYLoadingDialog;
import com.mimeno.login.view.LoginImpl;
import com.mimeno.openapi.DYLoginSDK;
import com.mimeno.openapi.DYOwnedSDK;
import com.mimeno.openapi.DYStatisticsSDK;
import com.mimeno.openapi.interfaces.ICountDownCallBack;
import com.mimeno.openapi.interfaces.ILoginCallBack;
import com.mimeno.openapi.interfaces.IOwnedCallBack;
import com.mimeno.pay.listener.IActivityManagerCallbacks;
import com.mimeno.sdkimpl.DYSDKImpl;
import com.mimeno.sdkimpl.common.JsonUtil;
import com.mimeno.utils.CPAStoreUserDatas;
import com.mimeno.utils.DYToast;
import com.mimeno.utils.FileObbCache;
import com.mimeno.utils.NetWorkUtil;
import com.mimeno.utils.StringsUtil;

public class DYLoginDialog extends Dialog implements View.OnClickListener {

	private static final String TAG = DYLoginDialog.class.getSimpleName();
	/**
	 * Shared by all instances. It is read once when initData builds the LoginWindowEventImpl, and
	 * again each time a login succeeds, so replacing it later only changes who receives the
	 * success result.
	 */
	private static ILoginCallBack sLoginCallBack;
	
	private ViewGroup mContainerViewGroup;
	private LoginImpl mLoginImpl;
	private EditText mUserEditText;
	private EditText mPasswoEditText;
	/**
	 * Set from outside through setLoginShow and cleared when the window is destroyed or back is
	 * pressed; ActivityManagerListener reshows the dialog on resume only while this is true.
	 */
	private boolean isLoginShow;
	
	//密码是否显示或隐藏
	private boolean isShowHidden;
    /**
     * isShowHidden starts false, meaning the password is masked; onClick flips it and
     * showOrHidePassword applies it to this icon and the password field.
     */
    private ImageView showHiddenImageView;
	
	public DYLoginDialog(Context context) {
		super(context,android.R.style.Theme_Holo_Dialog_NoActionBar);
	}

	public DYLoginDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public DYLoginDialog(Context context, int themeResId) {
		super(context, themeResId);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View rootView = LayoutInflater.from(getContext()).inflate(R.layout.mimeno_dialog_window, null);
		// The inner container is looked up once here; findByViewId and updateWindowSizeCenter both
		// work on it, so it must be set before initData runs.
		mContainerViewGroup = (ViewGroup) rootView.findViewById(R.id.login_window_1_root);
		//初始化ui
		setContentView(rootView);
		//初始化数据
		initData(rootView);
	}

    /**
     * 通过findByViewId拿到view
     */
    private void findByViewId() {
        mUserEditText = (EditText) mContainerViewGroup.findViewById(R.id.login_window_1_account_et);
        mPasswoEditText = (EditText) mContainerViewGroup.findViewById(R.id.login_window_1_pwd_1_et);
        showHiddenImageView = (ImageView) mContainerViewGroup.findViewById(R.id.iv_passowrd_show_hidden);
        showHiddenImageView.setOnClickListener(this);
    }

	public void setLoginShow(boolean isShow) {
		this.isLoginShow = isShow;
	}
	
	/**初始化数据
	 * @param rootView
	 */
	private void initData(View rootView) {
        // The edit texts must be bound before tryAutoLogin writes into them at the end of this
        // method.
        findByViewId();
        //设置对话框属性
		setWindowStyle();
		//显示登录窗口
		mLoginImpl = new LoginImpl(getContext(), rootView, new LoginWindowEventImpl(sLoginCallBack)) {

			@Override
			public void updateWindowSizeCenter(int w, int h) {
				DYLoginDialog.this.updateWindowSizeCenter(w, h);
			}

			@Override
			public void showMessage(String msg, boolean isSuccess) {
				DYToast.showToast(DYLoginDialog.this.getContext(), msg, Toast.LENGTH_SHORT);
			}

			@Override
			public Context getActivity() {
				return DYLoginDialog.this.getContext();
			}

			@Override
			public void destoryWindowView() {
				// Because of the isShowing guard, a second destroy call after dismissal does
				// nothing, so invokeLoginDialog runs once per shown window.
				if(DYLoginDialog.this.isShowing()){
					DYLoginDialog.this.dismiss();
					DYLoginDialog.this.isLoginShow = false;
				    DYLoginSDK.get().invokeLoginDialog();
				}
			}
			
			@Override
			public void showLoadingDialog(Context ctx) {
				// The ctx argument is ignored in both overloads; this one shows the dialog's
				// spinner with an empty message.
				DYLoginDialog.this.showLoadingDialog(null);
			}
			
			@Override
			public void showLoadingDialog(Context ctx, String message) {
				DYLoginDialog.this.showLoadingDialog(message);
			}
			
			@Override
			public void dismissLoadingDialog() {
				DYLoginDialog.this.dismissLoadingDialog();
			}
		};
		mLoginImpl.showLogin();
		//尝试自动登录
		tryAutoLogin();
	}
	
	/**设置对话框属性
	 */
	private void setWindowStyle() {
        setCanceledOnTouchOutside(false);
        //使得dialog背景设置后和用户设置的透明颜色一样
        getWindow().setBackgroundDrawable(new ColorDrawable());
	}

	/**注入监听
	 * 
	 */
	public void injectHook() {
		try {
			// dexInject may return null, in which case no listener is installed. Any Throwable is
			// printed and swallowed, so the dialog still works without lifecycle hooks.
			ActivityThreadInjector aThreadInjector = InjectTool.dexInject();
			if (aThreadInjector!=null) {
				aThreadInjector.setOnActivityListener(new ActivityManagerListener());
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/** 尝试自动登录(如果存在对应手机号的用户,则自动登录)
	 * 
	 */
	private void tryAutoLogin() {
		// The cached bean is used only when compareDataPoolUserInfo reports a match and the bean
		// has data. The account falls back to userCard when mobile is empty: for example, mobile
		// "" with userCard "abc" fills in "abc".
		boolean isExist = FileObbCache.compareDataPoolUserInfo(getContext());
		if (isExist) {
			final CPAUserDataBean mCPAUserInfo = FileObbCache.getDYCPAUserInfo();
			if (mCPAUserInfo!=null&&mCPAUserInfo.data!=null) {
				final String mobile = TextUtils.isEmpty(mCPAUserInfo.data.mobile) ? mCPAUserInfo.data.userCard : mCPAUserInfo.data.mobile; 
				mUserEditText.setText(mobile);
				//设置光标定位到文字最后
				if (!TextUtils.isEmpty(mobile) && mobile.length() > 0) {
			    	mUserEditText.setSelection(mobile.length());
				}
				mPasswoEditText.setText(TextUtils.isEmpty(mCPAUserInfo.data.password) ? "" : mCPAUserInfo.data.password);
				//CPA自动登录（增加判断，如果登出标识为true，不触发自动登录，只显示平台用户）
				CPAUserInfo mCpaUserInfo = CPAStoreUserDatas.getInstance().getCPAUserInfo(getContext());
				// With the stored logout flag set, the fields stay filled but the countdown is
				// skipped, and this return also bypasses tryManualOperationLogin.
				if (mCpaUserInfo != null && mCpaUserInfo.isLogout) {
					return;
				}
				if (mLoginImpl!=null) {
					// The countdown is posted 100 ms later on a Handler bound to the calling
					// thread's looper, rather than being shown inside onCreate.
					new Handler().postDelayed(new Runnable() {
						
						@Override
						public void run() {
							// The password is read from the cached bean when the Runnable runs,
							// not copied when it is posted.
							showCountDownDialog(mobile, mCPAUserInfo.data.password);
						}
					}, 100);
					return;
				}
			}
		}
		//执行手动操作登录
		tryManualOperationLogin();
	}

	/**
	 * Sources are tried in order: the game cache, then the JSON config in the virtual OBB file,
	 * then CPAStoreUserDatas. A later source is consulted only while the account or password is
	 * still empty, and it overwrites both values, even with empty ones. An exception before the
	 * setText calls leaves both fields unchanged.
	 */
	private void tryManualOperationLogin() {
		try {
			CPAUserDataBean mCPAUserInfo = FileObbCache.getGameCPAUserInfo(getContext());
			String mobileCache = "";
			String passwordCache = "";
			if (mCPAUserInfo!=null&&mCPAUserInfo.data!=null) {
				mobileCache = showUserName(mCPAUserInfo);
				passwordCache = mCPAUserInfo.data.password;
			}
			if (TextUtils.isEmpty(mobileCache)||TextUtils.isEmpty(passwordCache)) {
				String userInfo = FileObbCache.getFileObbConfigData(FileObbCache.getVirtualObbFileFullpath(getContext()));
				if (!TextUtils.isEmpty(userInfo)) {
					mCPAUserInfo = JsonUtil.getInstance().fromJson(userInfo, CPAUserDataBean.class);
					if (mCPAUserInfo!=null&&mCPAUserInfo.data!=null) {
						mobileCache = showUserName(mCPAUserInfo);
						passwordCache = mCPAUserInfo.data.password;
					}
				}	
			}
			//从CPA存储中读取用户数据并显示
			if (TextUtils.isEmpty(mobileCache)||TextUtils.isEmpty(passwordCache)) {
				CPAUserInfo userInfo = CPAStoreUserDatas.getInstance().getCPAUserInfo(getContext());
				if (userInfo!=null) {
					CPAUserDataBean storedBean = new CPAUserDataBean();
					storedBean.data = userInfo;
					mobileCache = showUserName(storedBean);
					passwordCache = userInfo.password;
				}
			}
			//设置数据
			mUserEditText.setText(mobileCache);
			//设置光标定位到文字最后
			if (!TextUtils.isEmpty(mobileCache) && mobileCache.length() > 0) {
		    	mUserEditText.setSelection(mobileCache.length());
			}
			mPasswoEditText.setText(passwordCache);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * When showHistoryFlag is true, userCard is preferred; otherwise mobile is. If the preferred
	 * value is empty, mobile and then userCard are used. For example, flag true, userCard "" and
	 * mobile "m1" gives "m1". Callers check that data is non-null.
	 */
	private String showUserName(CPAUserDataBean mCPAUserInfo){
		String mobileCache;
		//根据showHistoryFlag显示帐号或手机号，为空时优先取手机号
		if(mCPAUserInfo.data.showHistoryFlag){
			mobileCache = mCPAUserInfo.data.userCard;
		}else{
			mobileCache = mCPAUserInfo.data.mobile;
		}
		if(TextUtils.isEmpty(mobileCache)){
			mobileCache = TextUtils.isEmpty(mCPAUserInfo.data.mobile) ? mCPAUserInfo.data.userCard : mCPAUserInfo.data.mobile; 
		}
		return mobileCache;
	}
	
    private DYCountDownDialog mCountDownDialog;
	private void showCountDownDialog(final String mobile,final String password) {
		// The dialog is built once, and its callback keeps the first mobile and password it
		// received, so later calls log in with those same values.
		if(mCountDownDialog == null){
			mCountDownDialog = new DYCountDownDialog(getContext());
			mCountDownDialog.setCountDownCallBack(new ICountDownCallBack() {
				
				@Override
				public void onAutoLogin() {
					DYLoginDialog.this.login(mobile, password);
				}
			});
		}
		if (mCountDownDialog!=null&&!mCountDownDialog.isShowing()) {
			mCountDownDialog.show();
		}
	}


	private void login(final String phoneNumber,final String password) {
    	// Without a network the method only shows a toast and returns, before any spinner or
    	// request.
    	if(!NetWorkUtil.isNetworkConnected(getContext())){
    		DYToast.showToast(getContext(), getContext().getString(R.string.network_no_available_pls_check), Toast.LENGTH_SHORT);
    		return;
    	}
		showLoadingDialog("登录中,请稍后...");

		ApiClient.cpaLoginUser(getContext(), phoneNumber, password, new DYPostListener<CPAUserDataBean>() {

			@Override
			public void onSuccess(CPAUserDataBean t) {
				dismissLoadingDialog();
				// The login window is closed before the result is stored or reported.
				mLoginImpl.destoryWindowView();
				//根据登录名是否为手机号设置显示标识
				if(t!=null&&t.data!=null){
					// The entered name decides the flag: a mobile number sets it to false, so
					// showUserName later prefers mobile; anything else sets it to true, so
					// userCard is preferred. In both cases mobile is then overwritten with the
					// entered name.
					if(StringsUtil.isMobile(phoneNumber)){
						//如果是手机则显示手机号码
						t.data.showHistoryFlag = false;
					}else{
						t.data.showHistoryFlag = true;
					}
					t.data.mobile = phoneNumber;
				}
				//登录成功将用户信息保存至本地
				FileObbCache.saveGameDataPoolUserInfo(getContext(), password, t);
				//将默认信息同步至点游文件
				FileObbCache.saveGameToDySyncUserInfo(password, t);
				
				if (sLoginCallBack!=null) {
					//设置为非游客账号
					if(t!=null){
						t.isGuest = 1;
					}
					if (t!=null&&t.data!=null) {
					    t.data.password = "";	
					}
					sLoginCallBack.onSuccess(t);
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg, boolean alert) {
				dismissLoadingDialog();
				DYToast.showToast(DYLoginDialog.this.getContext(), strMsg+"", Toast.LENGTH_SHORT);
				// Error 1007 clears both fields and also deletes the owned-SDK info and the OBB
				// cache; 1005 clears only the fields; any other code just shows the server
				// message.
				if (errorNo == 1007) {
					try {
						mUserEditText.setText(null);
						mPasswoEditText.setText(null);
						DYOwnedSDK.deleteAllInfo(getContext());
						FileObbCache.clearFileObbCache(getContext());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else if(errorNo == 1005){
					try {
						mUserEditText.setText(null);
						mPasswoEditText.setText(null);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}
		});
	}

	private void saveCPAUserInfo(Context context, CPAUserDataBean t) {
		if (t!=null) {
			CPAStoreUserDatas.getInstance().saveCPAUserInfo(context,t.data);
		}
	}

	/**注册登录回调
	 * @param loginCallBack
	 */
	public static void setOnLoginCallBack(ILoginCallBack loginCallBack) {
		sLoginCallBack = loginCallBack;
	}

	/**尝试自动登录
	 * @param context
	 * @param loginCallBack
	 * @return
	 */
	public static boolean tryAutoLogin(Context context, ILoginCallBack loginCallBack) {
		// The result is true only when a stored user exists, is not flagged as logged out, and has
		// a non-empty userCertificate. In that case loginCallBack receives a bean wrapping the
		// stored user, without any network request.
		boolean isOpenAutoWindow = false;
		try {
			CPAUserInfo userInfo = CPAStoreUserDatas.getInstance().getCPAUserInfo(context);
			//登出或无凭证时不自动登录
			if (userInfo!=null&&!userInfo.isLogout&&!TextUtils.isEmpty(userInfo.userCertificate)) {
				if (loginCallBack!=null) {
					CPAUserDataBean bean = new CPAUserDataBean();
					bean.data = userInfo;
					loginCallBack.onSuccess(bean);
				}
				//如果存在缓存用户凭证，则视为自动登录
				if (userInfo!=null&&!TextUtils.isEmpty(userInfo.userCertificate)) {
					isOpenAutoWindow = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isOpenAutoWindow;
	}
	
	
    /**
     * 登出
     */
	public static void logout(Context context, IOwnedCallBack listener) {
		//保存登出状态
		saveLogoutAutoLogin(context);
		// The listener is told of success right after the logout flag is saved, before
		// logoutCPAUser sends its request, and the request's outcome is not reported back.
		if (listener!=null) {
        	listener.onSuccess();
		}
		DYLoginSDK.get().invokeLoginDialog();
		// isReal is passed as 0 on this path.
		logoutCPAUser(context,0,listener);
	}
	
	 /**
     * 保存操作登出时的状态
     * @param context
     */
	private static void saveLogoutAutoLogin(Context context) {
		// The flag is set only if a stored user exists; both tryAutoLogin methods check it to
		// suppress automatic login.
		CPAUserInfo mCpaUserInfo = CPAStoreUserDatas.getInstance().getCPAUserInfo(context);
		if (mCpaUserInfo!=null) {
			mCpaUserInfo.isLogout = true;
			CPAStoreUserDatas.getInstance().saveCPAUserInfo(context,mCpaUserInfo);
		}
	}

	/**登出CPA平台用户
	 * @param context
	 */
	private static void logoutCPAUser(Context context, int isReal, IOwnedCallBack listener) {
		// The certificate comes from DYOwnedSDK's storage, not from the dialog's fields.
		final String userCertificate = DYOwnedSDK.getCPAUserCertificate(context);
		DYOwnedSDK.cpaLogout(context, userCertificate, isReal, new IOwnedCallBack() {
			
			@Override
			public void onSuccess() {
			}
			
			@Override
			public void onCancel(Throwable t, int errorNo, String strMsg, boolean alert) {
				
			}
		});
	}
	
	
	private DYLoadingDialog mLoadingDialog;
	private void showLoadingDialog(String message) {
		if (mLoadingDialog==null) {
			mLoadingDialog = new DYLoadingDialog(getContext());
		}
		if (mLoadingDialog!=null&&!mLoadingDialog.isShowing()) {
			mLoadingDialog.show();
			// A null message becomes an empty string, and the text is set after show; a spinner
			// that is already showing keeps its old text.
			mLoadingDialog.setTextMessage(message==null?"":message);
		}
	}
	private void dismissLoadingDialog() {
		if (mLoadingDialog!=null&&mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
			// Dropping the reference means the next showLoadingDialog builds a new
			// DYLoadingDialog.
			mLoadingDialog = null;
		}
	}

	/**
	 * Installed by injectHook: it hides the dialog on every pause and, while isLoginShow is true,
	 * shows it again 100 ms after a resume.
	 */
	private final class ActivityManagerListener implements IActivityManagerCallbacks {
		
		@Override
		public void onActivityResumed() {
			if(isLoginShow){
				//延迟重新显示登录窗口
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						DYLoginDialog.this.show();
					}
				}, 100);
			}
		}
		
		@Override
		public void onActivityStop() {
			// The exit statistic is sent only when a positive record id exists.
			if(DYSDKImpl.getRecordId()>0){
				DYStatisticsSDK.startGameRecordExit(DYLoginDialog.this.getContext(), DYSDKImpl.getRecordId());
			}
		}
		
		@Override
		public void onActivityPaused() {
			DYLoginDialog.this.hide();
		}

		@Override
		public void onActivityDestory() {
		}

		@Override
		public void onActivityCreate() {
			
		}

	}

	/**更新窗口尺寸
	 * @param w
	 * @param h
	 */
	public void updateWindowSizeCenter(int w, int h) {
		// If the container has no layout params yet, new RelativeLayout.LayoutParams of the given
		// size are created; otherwise the existing ones are resized in place.
		ViewGroup.LayoutParams layoutParams = mContainerViewGroup.getLayoutParams();
		if(layoutParams==null){
			layoutParams = new RelativeLayout.LayoutParams(w, h);
		}else{
			layoutParams.width = w;
			layoutParams.height = h;
		}
		mContainerViewGroup.setLayoutParams(layoutParams);
		mContainerViewGroup.requestLayout();
	}

	@Override
	public void onBackPressed() {
		// Clearing isLoginShow before dismissal keeps onActivityResumed from showing the dialog
		// again after a back press.
		if (mLoginImpl!=null) {
			mLoginImpl.closeFromUser();
			isLoginShow = false;
		}
		super.onBackPressed();
	}
	
    /**
     * When isShowHidden is false the text is masked with PasswordTransformationMethod; when true
     * it is shown plainly. The icon is swapped to match, and the cursor is then placed after the
     * last character.
     */
    private void showOrHidePassword(){
    	//显示密码实现方式,默认显示密码是为“隐藏”状态
    	if(!isShowHidden){
    		mPasswoEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
    		showHiddenImageView.setBackgroundResource(R.drawable.mimeno_iv_password_show);
    	} else {
    		mPasswoEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
    		showHiddenImageView.setBackgroundResource(R.drawable.mimeno_iv_password_hide);
    	}
        Editable etext = mPasswoEditText.getText();
        int pos = etext.length();
        Selection.setSelection(etext, pos);
	}

	@Override
	public void onClick(View v) {
		// Only the eye icon is handled: each click flips isShowHidden and reapplies the password
		// display.
		if (v.getId() == R.id.iv_passowrd_show_hidden) {
        	if(!isShowHidden)
        		isShowHidden = true;
        	else
        		isShowHidden = false;
        	showOrHidePassword();
		}
	}

}
