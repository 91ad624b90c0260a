/*
 * Phone binding screen: the user requests a code for an 11-digit number, then submits number and
 * code with the stored user certificate. On success the cached user info is rewritten with the new
 * number, then either the new pay password view opens or the bind result view opens for request
 * 1000, receiving the autoBindMobile and personalBindMobile flags. Three intent flags steer the
 * exits: automatic binding reports login success, personal binding returns BIND_RESULT_CODE, and
 * resetPayPassword routes to the password view. A 2000 result from the result view clears
 * autoBindMobile, and clickBack keeps destory from repeating a header exit.
 */
package com.mimeno.pay.ui;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.Toast;

import com.mimeno.R;
import com.mimeno.data.bean.CPAUserDataBean;
import com.mimeno.data.bean.CPAUserInfo;
import com.mimeno.login.view.CleanableEditText;
import com.mimeno.login.view.DYLoadingDialog;
import com.mimeno.openapi.DYOwnedSDK;
import com.mimeno.openapi.interfaces.IOwnedCallBack;
import com.mimeno.pay.engine.AppEngine;
import com.mimeno.pay.engine.EViewBase;
import com.mimeno.pay.engine.EViewID;
import com.mimeno.sdkimpl.DYSDKImpl;
import com.mimeno.utils.CPAStoreUserDatas;
import com.mimeno.utils.DYToast;
import com.mimeno.utils.FileObbCache;
import com.mimeno.utils.NetWorkUtil;
import com.mimeno.utils.SendVerifyCodeUtil;
import com.mimeno.utils.StringsUtil;
import com.mimeno.utils.Utils;

/**
 * 绑定手机号
 */
public class MobileBindView extends EViewBase implements OnClickListener {

	private CPAUserDataBean mCPAUserDataBean;
	private CleanableEditText mPhoneEditText;
	private CleanableEditText mCheckCodeEditText;
	private Button mBtnCode;
	private Button mBtnNext;
	private DYLoadingDialog mLoadingDialog;
	/**
	 * The flags default to false and change only when the matching extra is present.
	 */
	private boolean autoBindMobile;
	private boolean resetPayPassword;
	private boolean mPersonalBindMobile;
	private SendVerifyCodeUtil mBindMobileVerifyCodeUtil;
	/**
	 * Request code for the result view; onViewResult acts only when both this and resultCode
	 * match.
	 */
	private final int requestCode = 1000;
	private final int resultCode = 2000;
	/**
	 * Set as the flipper result when binding fails with errorNo 1015.
	 */
	public static final int BIND_MOBILE_USERD_RESULT_CODE = 500;// 绑定手机号用掉返回结果
	/**
	 * Set by any header exit so destory skips its own reporting.
	 */
	private boolean clickBack = false;
	public MobileBindView(Context context, int pageIndex) {
		super(context, pageIndex);
		inflate(R.layout.mimeno_personal_bind_mobile);
	}

	@Override
	protected void onViewIntent(Intent intent) {
		super.onViewIntent(intent);
		if (intent != null) {
			if (intent.hasExtra("autoBindMobile")) {
				autoBindMobile = intent.getBooleanExtra("autoBindMobile", false);
			}
			if (intent.hasExtra("personalBindMobile")) {
				mPersonalBindMobile = intent.getBooleanExtra("personalBindMobile", false);
			}
			if (intent.hasExtra("resetPayPassword")) {
				resetPayPassword = intent.getBooleanExtra("resetPayPassword", false);
			}
		}
	}

	@Override
	protected void initViews() {
		findByViewId();
		setHeaderTitle(getContext().getString(R.string.tv_personal_bind_mobile));
		getHeaderView().getTextService().setVisibility(View.GONE);

		getCPAUserDataBean();
		getHeaderView().getImgPrevious().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				intoGame(false);
			}
		});
		getHeaderView().getTextBack().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				intoGame(true);
			}
		});

		mBindMobileVerifyCodeUtil = new SendVerifyCodeUtil(mBtnCode);
	}

	/**
	 * Flags are checked in order, so with autoBindMobile and mPersonalBindMobile both true only
	 * the login callback and clearCachedDrawables run. Only in the plain case does isIntoGame
	 * choose between clearing drawables (back text) and finishing (previous icon).
	 */
	private void intoGame(boolean isIntoGame) {
		clickBack = true;
		if (autoBindMobile) {
			if (DYSDKImpl.getLoginCallBack() != null) {
				DYSDKImpl.getLoginCallBack().onSuccess(mCPAUserDataBean);
			}
			
			AppEngine.getInstance().getMainFlipper().clearCachedDrawables();
		} else if (mPersonalBindMobile) {
			AppEngine.getInstance().getMainFlipper().setResult(PersonalCenterView.BIND_RESULT_CODE);
		} else {
			if (isIntoGame) {
				AppEngine.getInstance().getMainFlipper().clearCachedDrawables();
			} else {
				finish();
			}
		}
	}

	@Override
	public void destory() {
		if(!clickBack){
			if (autoBindMobile) {
				if (DYSDKImpl.getLoginCallBack() != null) {
					DYSDKImpl.getLoginCallBack().onSuccess(mCPAUserDataBean);
				}
			}
			if (mPersonalBindMobile) {
				AppEngine.getInstance().getMainFlipper().setResult(PersonalCenterView.BIND_RESULT_CODE);
			}
		}
	}

	private void getCPAUserDataBean() {
		mCPAUserDataBean = new CPAUserDataBean();
		mCPAUserDataBean.data = CPAStoreUserDatas.getInstance().getCPAUserInfo(getContext());
	}

	private void findByViewId() {
		mPhoneEditText = (CleanableEditText) findViewById(R.id.et_mobile);
		mCheckCodeEditText = (CleanableEditText) findViewById(R.id.et_code);
		mBtnCode = (Button) findViewById(R.id.btn_code);
		mBtnNext = (Button) findViewById(R.id.btn_next);

		mBtnCode.setOnClickListener(this);
		mBtnNext.setOnClickListener(this);
	}

	/**
	 * Created lazily and shown only if not already visible, so a second call keeps the first
	 * message.
	 */
	private void showLoadingDialog(String message) {
		if (mLoadingDialog == null) {
			mLoadingDialog = new DYLoadingDialog(getContext());
		}
		if (mLoadingDialog != null && !mLoadingDialog.isShowing()) {
			mLoadingDialog.show();
			mLoadingDialog.setTextMessage(message == null ? "" : message);
		}
	}

	private void dismissLoadingDialog() {
		// The reference is dropped after dismissing, so the next show builds a new dialog.
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
			mLoadingDialog = null;
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_code) {
			sendCode();
		} else if (v.getId() == R.id.btn_next) {
			bindMobile(v);
		}
	}

	@Override
	protected void onViewResult(int requestCode, int resultCode, Intent data) {
		super.onViewResult(requestCode, resultCode, data);
		if (this.resultCode == resultCode && this.requestCode == requestCode) {
			autoBindMobile = false;
		}
	}

	/**
	 * Checks stop at the first failure, in the order length, format, code present, network; the
	 * certificate is read only once all pass, just before the call.
	 */
	private void bindMobile(final View v) {
		if (mPhoneEditText.getText().toString().length() != 11) {
			Utils.setError(mPhoneEditText, "手机号必须是11位");
		} else if (!StringsUtil.isMobile(mPhoneEditText.getText().toString())) {
			Utils.setError(mPhoneEditText, "请输入合法的手机号码");
		} else if (TextUtils.isEmpty(mCheckCodeEditText.getText().toString())) {
			Utils.setError(mCheckCodeEditText, "验证码不能为空");
		} else if (!NetWorkUtil.isNetworkConnected(getContext())) {
			DYToast.showToast(getContext(), getContext().getString(R.string.network_no_available_pls_check),
					Toast.LENGTH_SHORT);
		} else {

			showLoadingDialog("绑定手机号码中,请稍后...");
			String userCertificate = DYOwnedSDK.getCPAUserCertificate(getContext());
			DYOwnedSDK.bindPhone(getContext(), userCertificate, mPhoneEditText.getText().toString(), mCheckCodeEditText
					.getText().toString(), new IOwnedCallBack() {

				@Override
				public void onSuccess() {
					dismissLoadingDialog();
					Utils.closeBoard(getContext(), v);

					// Read at callback time, so the saved number is whatever the field holds when
					// the server answers.
					String mPhonenumber = mPhoneEditText.getText().toString();

					// 请求成功后保存绑定的手机号
					CPAUserDataBean userDataBean = new CPAUserDataBean();
					// The saved bean is marked isGuest = 1 with history hidden; if no user info is
					// stored, data stays null, password stays empty and the bean is saved with no
					// number set.
					userDataBean.isGuest = 1;
					CPAUserInfo mCPAUserInfo = CPAStoreUserDatas.getInstance().getCPAUserInfo(getContext());
					userDataBean.data = mCPAUserInfo;
					String password = "";
					if (mCPAUserInfo != null) {
						password = mCPAUserInfo.password;
					}
					if (userDataBean != null && userDataBean.data != null) {
						userDataBean.data.mobile = mPhonenumber;
						userDataBean.data.showHistoryFlag = false;
					}

					FileObbCache.saveGameDataPoolUserInfo(getContext(), password, userDataBean);

					Intent intent = new Intent();
					intent.putExtra("autoBindMobile", autoBindMobile);
					intent.putExtra("personalBindMobile", mPersonalBindMobile);
					// When resetting the pay password the result view is skipped and this view is
					// not finished.
					if (resetPayPassword) {
						AppEngine.getInstance().getMainFlipper().startView(EViewID.VIEW_SET_NEW_PAY_PASSWORD);
					} else {
						// Only in the automatic case does this view stay open beneath the result
						// view, where onViewResult can later clear autoBindMobile.
						if (!autoBindMobile) {
							finish();
						}
						AppEngine.getInstance().getMainFlipper()
								.startViewForResult(EViewID.VIEW_BIND_MOBILE_SUCCESS, intent, requestCode);
					}
				}

				@Override
				public void onCancel(Throwable t, int errorNo, String strMsg, boolean alert) {
					dismissLoadingDialog();
					toastError(errorNo, strMsg, alert);

					// Only errorNo 1015 also sets BIND_MOBILE_USERD_RESULT_CODE (500) for the
					// opening page; any other error just shows the toast.
					if (errorNo == 1015) {
						AppEngine.getInstance().getMainFlipper().setResult(BIND_MOBILE_USERD_RESULT_CODE);
					}
				}
			});
		}
	}

	/**
	 * Same checks as bindMobile except the code field, which is not needed yet.
	 */
	private void sendCode() {
		if (mPhoneEditText.getText().toString().length() != 11) {
			Utils.setError(mPhoneEditText, "手机号必须是11位");
		} else if (!StringsUtil.isMobile(mPhoneEditText.getText().toString())) {
			Utils.setError(mPhoneEditText, "请输入合法的手机号码");
		} else if (!NetWorkUtil.isNetworkConnected(getContext())) {
			DYToast.showToast(getContext(), getContext().getString(R.string.network_no_available_pls_check),
					Toast.LENGTH_SHORT);
		} else {
			showLoadingDialog("获取验证码中,请稍后...");
			DYOwnedSDK.sendBindPhoneCode(getContext(), mPhoneEditText.getText().toString(), new IOwnedCallBack() {

				@Override
				public void onSuccess() {
					dismissLoadingDialog();
					// 发送验证码倒计时
					mBindMobileVerifyCodeUtil.send(0);
					// Moves focus to the code field so the user can type the code just sent.
					mCheckCodeEditText.requestFocus();
				}

				@Override
				public void onCancel(Throwable t, int errorNo, String strMsg, boolean alert) {
					dismissLoadingDialog();
					toastError(errorNo, strMsg, alert);
				}
			});
		}
	}
}
