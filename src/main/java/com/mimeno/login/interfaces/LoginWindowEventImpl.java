/*
 * Carries out login-window actions by calling ApiClient and reporting results to the window and to
 * callers. Each action shows a loading dialog and starts a request. Its listener first dismisses
 * the dialog, then shows messages, saves the account through FileObbCache or resets fields.
 * Password login and registration close the window and pass the account to the ILoginCallBack
 * given at construction. One-key flows and code requests report to the callback passed with each
 * call instead. Retrieval reopens the login screen with the new credentials filled in.
 */
package com.mimeno.login.interfaces;

import android.content.Context;

import com.mimeno.R;
import com.mimeno.data.bean.CPAUserDataBean;
import com.mimeno.data.bean.base.BaseHttpBean;
import com.mimeno.data.bean.base.DYPostListener;
import com.mimeno.login.api.ApiClient;
import com.mimeno.login.api.bean.SendVerifityCodeBean;
import com.mimeno.login.view.LoginImpl;
import com.mimeno.openapi.DYOwnedSDK;
import com.mimeno.openapi.interfaces.ILoginCallBack;
import com.mimeno.openapi.interfaces.IOwnedCallBack;
import com.mimeno.openapi.interfaces.IOwnedCommonCallBack;
import com.mimeno.utils.CPAStoreUserDatas;
import com.mimeno.utils.FileObbCache;
import com.mimeno.utils.StringsUtil;

public class LoginWindowEventImpl implements ILoginWindowEvent {
	
	/**
	 * This callback serves password login, registration and user close. It may be null, and every
	 * use checks for that.
	 */
	private ILoginCallBack mLoginCallBack;
	
	public LoginWindowEventImpl(ILoginCallBack callback) {
		this.mLoginCallBack = callback;
	}

	@Override
	public void login(final ILogin loginWindow, final String userName, final String pwd) {
		loginWindow.showLoadingDialog(loginWindow.getActivity(), "登录中,请稍后...");
		ApiClient.cpaLoginUser(loginWindow.getActivity(), userName, pwd, new DYPostListener<CPAUserDataBean>() {

			@Override
			public void onSuccess(CPAUserDataBean t) {
				loginWindow.dismissLoadingDialog();
				loginWindow.destoryWindowView();
				// showHistoryFlag becomes false when StringsUtil.isMobile accepts the typed name,
				// otherwise true. The typed name is then stored as data.mobile either way. For
				// example, "abc123" gives flag true and mobile "abc123".
				if(t != null && t.data != null){
					if (StringsUtil.isMobile(userName)) {
						t.data.showHistoryFlag = false;
					} else {
						t.data.showHistoryFlag = true;
					}
					t.data.mobile = userName;
				}
				// Both caches receive the password as the user typed it, because the response's
				// own password field is not read in this flow.
				FileObbCache.saveGameDataPoolUserInfo(loginWindow.getActivity(), pwd, t);
				FileObbCache.saveGameToDySyncUserInfo(pwd, t);
				
				if (mLoginCallBack != null) {
					if(t!=null){
						// isGuest is set only when a callback will receive the bean. Password
						// login sets 1, loginByOneKey sets 0, and register leaves the value as
						// returned.
						t.isGuest = 1;
					}
					mLoginCallBack.onSuccess(t);
				}
			}

			@Override
			public void onFailure(Throwable exception, int errorNo, String msg, boolean netWork) {
				loginWindow.dismissLoadingDialog();
				loginWindow.showMessage(msg, false);
				// For 1007 the phone field is cleared, then stored SDK info and the file cache are
				// deleted. If the window is not a LoginImpl, the cast throws first, the catch
				// prints it, and the stored data stays in place.
				if(errorNo==1007){//需要重新匹配用户
					try {
						((LoginImpl)loginWindow).getPhoneEditText().setText(null);
						DYOwnedSDK.deleteAllInfo(loginWindow.getActivity());
						FileObbCache.clearFileObbCache(loginWindow.getActivity());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else if(errorNo==1005){//密码错误
					try {
						((LoginImpl)loginWindow).getPhoneEditText().setText(null);
						((LoginImpl)loginWindow).getPwdEditText().setText(null);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	@Override
	public void loginByOneKey(final ILogin loginWindow, final IOwnedCommonCallBack<CPAUserDataBean> ownedCommonCallBack) {
		loginWindow.showLoadingDialog(loginWindow.getActivity(), "登录中,请稍后...");
		ApiClient.loginByOneKey(loginWindow.getActivity(), new DYPostListener<CPAUserDataBean>() {

			@Override
			public void onSuccess(CPAUserDataBean t) {
				loginWindow.dismissLoadingDialog();
				// One-key login has no typed password, so the password saved to the caches comes
				// from the response. It stays "" when t or t.data is null.
				String pwd = "";
				if(t != null && t.data != null){
					pwd = t.data.password;
					// Here the flag is set to true unconditionally, whereas password login chooses
					// it with isMobile.
					t.data.showHistoryFlag = true;
				}
				FileObbCache.saveGameDataPoolUserInfo(loginWindow.getActivity(), pwd, t);
				FileObbCache.saveGameToDySyncUserInfo(pwd, t);
				
				// The window is not destroyed here; the per-call callback receives the bean and
				// decides what happens next.
				if (ownedCommonCallBack != null) {
					if(t!=null){
						t.isGuest = 0;
					}
					ownedCommonCallBack.onSuccess(t);
				}
			}

			@Override
			public void onFailure(Throwable exception, int errorNo, String msg, boolean netWork) {
				// No message is shown on this failure; only the callback's onCancel learns the
				// error, unlike loginByOneKeyCode.
				loginWindow.dismissLoadingDialog();
				if (ownedCommonCallBack != null) {
					ownedCommonCallBack.onCancel(exception, errorNo, msg, netWork);
				}
			}
		});
	}

	@Override
	public void loginByOneKeyCode(final ILogin loginWindow, final IOwnedCommonCallBack<CPAUserDataBean> ownedCommonCallBack, String currentCertificate, String vcode) {
		// The certificate and the entered code go to ApiClient in that order.
		loginWindow.showLoadingDialog(loginWindow.getActivity(), "注册中,请稍后...");
		ApiClient.loginGuestWithCode(loginWindow.getActivity(), currentCertificate, vcode, new DYPostListener<CPAUserDataBean>() {

			@Override
			public void onSuccess(CPAUserDataBean t) {
				loginWindow.dismissLoadingDialog();
				loginWindow.showMessage("注册成功", true);
				String pwd = "";
				if(t != null && t.data != null){
					pwd = t.data.password;
					t.data.showHistoryFlag = true;
				}
				FileObbCache.saveGameDataPoolUserInfo(loginWindow.getActivity(), pwd, t);
				FileObbCache.saveGameToDySyncUserInfo(pwd, t);
				
				// Unlike loginByOneKey, success is forwarded only for a non-null bean, and isGuest
				// is not set.
				if (t != null && ownedCommonCallBack != null) {
					ownedCommonCallBack.onSuccess(t);
				}
			}

			@Override
			public void onFailure(Throwable exception, int errorNo, String msg, boolean netWork) {
				loginWindow.dismissLoadingDialog();
				loginWindow.showMessage(msg, false);
				if (ownedCommonCallBack != null) {
					ownedCommonCallBack.onCancel(exception, errorNo, msg, netWork);
				}
			}
		});
	}

	@Override
	public void getCheckCode(final ILogin loginWindow, final String mobile, int checkCodeType, final IOwnedCallBack ownedCallBack) {
		loginWindow.showLoadingDialog(loginWindow.getActivity(), "获取验证码中...");
		// Type 0 requests a registration code and type 1 a find-password code. Any other value
		// starts no request, so neither callback nor dismissLoadingDialog runs.
		if (checkCodeType == 0) {
			// 注册验证码
			ApiClient.sendRegVerifyCode(loginWindow.getActivity(), mobile, new DYPostListener<SendVerifityCodeBean>() {

				@Override
				public void onSuccess(SendVerifityCodeBean t) {
					loginWindow.dismissLoadingDialog();
					loginWindow.showMessage("验证码发送成功", true);
					if (ownedCallBack != null) {
						ownedCallBack.onSuccess();
					}
				}

				@Override
				public void onFailure(Throwable exception, int errorNo, String msg, boolean netWork) {
					loginWindow.dismissLoadingDialog();
					loginWindow.showMessage(msg, false);
					if (ownedCallBack != null) {
						ownedCallBack.onCancel(exception, errorNo, msg, netWork);
					}
				}
			});
		} else if (checkCodeType == 1) {
			// 找回密码验证码
			ApiClient.sendRetrieveVerifyCode(loginWindow.getActivity(), mobile, new DYPostListener<SendVerifityCodeBean>() {

				@Override
				public void onSuccess(SendVerifityCodeBean t) {
					loginWindow.dismissLoadingDialog();
					loginWindow.showMessage("验证码发送成功", true);
					
					if (ownedCallBack != null) {
						ownedCallBack.onSuccess();
					}
				}

				@Override
				public void onFailure(Throwable exception, int errorNo, String msg, boolean netWork) {
					loginWindow.dismissLoadingDialog();
					loginWindow.showMessage(msg, false);
					if (ownedCallBack != null) {
						ownedCallBack.onCancel(exception, errorNo, msg, netWork);
					}
				}
			});
		}
	}

	@Override
	public void register(final ILogin loginWindow, final String userName, final String pwd, String code) {
		loginWindow.showLoadingDialog(loginWindow.getActivity(), "注册中...");
		// ApiClient.register takes the code before the password, while this method receives them
		// in the opposite order.
		ApiClient.register(loginWindow.getActivity(), userName, code, pwd, new DYPostListener<CPAUserDataBean>() {

			@Override
			public void onSuccess(CPAUserDataBean t) {
				loginWindow.dismissLoadingDialog();
				loginWindow.showMessage("注册成功", true);
				// The window is destroyed after the success message. Unlike login, data.mobile is
				// not overwritten with the typed name.
				loginWindow.destoryWindowView();
				if(t != null && t.data != null){
					if (StringsUtil.isMobile(userName)) {
						t.data.showHistoryFlag = false;
					} else {
						t.data.showHistoryFlag = true;
					}
				}
				FileObbCache.saveGameDataPoolUserInfo(loginWindow.getActivity(), pwd, t);
				FileObbCache.saveGameToDySyncUserInfo(pwd, t);
				if (mLoginCallBack != null) {
					mLoginCallBack.onSuccess(t);
				}
			}

			@Override
			public void onFailure(Throwable exception, int errorNo, String msg, boolean netWork) {
				loginWindow.dismissLoadingDialog();
				loginWindow.showMessage(msg, false);
			}
		});
	}

	@Override
	public void retrieve(final ILogin loginWindow, final String userName, final String pwd, String code) {
		loginWindow.showLoadingDialog(loginWindow.getActivity(), "找回密码中...");
		// The request carries the user name, the code and the new password, in that order.
		ApiClient.setFindPwdCode(loginWindow.getActivity(), userName, code, pwd, new DYPostListener<BaseHttpBean>() {

			@Override
			public void onSuccess(BaseHttpBean t) {
				loginWindow.dismissLoadingDialog();
				loginWindow.showMessage("修改密码成功", true);
				// The login screen reopens prefilled with the same name and the new password, so
				// the user can sign in at once.
				loginWindow.showLogin(userName, pwd);
			}

			@Override
			public void onFailure(Throwable exception, int errorNo, String msg, boolean netWork) {
				loginWindow.dismissLoadingDialog();
				loginWindow.showMessage(msg, false);
			}
		});
	}

	@Override
	public void closeFromUser() {
		if (mLoginCallBack != null) {
			// A user close is reported as a cancel with a null exception, an empty message,
			// netWork false, and a style resource id passed as the error number.
			mLoginCallBack.onCancel(null, R.style.mimeno_game_pay_space_layout, "", false);
		}
	}
	
	/**
	 * 保存用户信息
	 */
	private void saveCPAUserInfo(Context context,final CPAUserDataBean result){
		// A null result is skipped. Otherwise only result.data goes to the CPAStoreUserDatas
		// singleton.
		if (result != null) {
			CPAStoreUserDatas.getInstance().saveCPAUserInfo(context, result.data);
		}
	}

}
