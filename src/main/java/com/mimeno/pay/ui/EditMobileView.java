/*
 * Screen for replacing the account's phone number: the user types a new 11-digit number, requests
 * a verification code for it, then submits the code together with the number received in the
 * opening intent's "mobile" extra. Both buttons run the same checks in order (length, format, code
 * present on submit, network) and stop at the first failure with a field error or toast. A loading
 * dialog is shown before each SDK call and dismissed in both callback branches. On a successful
 * change the cached number is replaced and the new number is returned to the previous page through
 * the main flipper's result.
 */
package com.mimeno.pay.ui;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.mimeno.R;
import com.mimeno.data.bean.CPAUserDataBean;
import com.mimeno.login.view.DYLoadingDialog;
import com.mimeno.openapi.DYOwnedSDK;
import com.mimeno.openapi.interfaces.IOwnedCallBack;
import com.mimeno.pay.engine.AppEngine;
import com.mimeno.pay.engine.EViewBase;
import com.mimeno.utils.CPAStoreUserDatas;
import com.mimeno.utils.DYToast;
import com.mimeno.utils.FileObbCache;
import com.mimeno.utils.NetWorkUtil;
import com.mimeno.utils.SendVerifyCodeUtil;
import com.mimeno.utils.StringsUtil;
import com.mimeno.utils.Utils;

/**
 * 更换手机号
 */
public class EditMobileView extends EViewBase implements OnClickListener {

	private CPAUserDataBean mCPAUserDataBean;
	private EditText mEditPhone;
	private EditText mEditCode;
	private Button mBtnCode;
	private Button mBtnSubmit;
	private DYLoadingDialog mLoadingDialog;
	/**
	 * Number from the "mobile" intent extra; stays null if the extra is absent, and is sent as the
	 * current number in changePhone and the cache update.
	 */
	private String mPhone;
	/**
	 * Built in initViews around the code button; its send(0) runs only after the server accepts a
	 * code request.
	 */
	private SendVerifyCodeUtil mBindMobileVerifyCodeUtil;

	public EditMobileView(Context context, int pageIndex) {
		super(context, pageIndex);
		inflate(R.layout.mimeno_personal_eidt_mobile);
	}

	@Override
	protected void initViews() {
		findByViewId();
		setHeaderTitle(getContext().getString(R.string.tv_personal_edit_account));
		getHeaderView().getTextService().setVisibility(View.GONE);
		getCPAUserDataBean();
		// Replaces the header's default back handling, so the previous icon only finishes this
		// view instead of calling the flipper's back(true).
		getHeaderView().getImgPrevious().setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				EditMobileView.this.finish();
			}
		});
		mBindMobileVerifyCodeUtil = new SendVerifyCodeUtil(mBtnCode);
	}

	@Override
	protected void onViewIntent(Intent intent) {
		super.onViewIntent(intent);
		if(intent != null){
			if(intent.hasExtra("mobile")){
				mPhone = intent.getStringExtra("mobile");
			}
			
		}
	}

	@Override
	protected void onViewResult(int requestCode, int resultCode, Intent data) {
		super.onViewResult(requestCode, resultCode, data);
		if(PersonalCenterView.MODIFY_MOBILE_RESULT_CODE == resultCode && 
				PersonalCenterView.MODIFY_MOBILE_REQUEST_CODE == requestCode){
			AppEngine.getInstance().getMainFlipper().setResult(PersonalCenterView.MODIFY_MOBILE_RESULT_CODE, data);
		}
	}

	@Override
	public void destory() {

	}

	/**
	 * Wraps the locally stored user info in a fresh bean each time initViews runs.
	 */
	private void getCPAUserDataBean() {
		mCPAUserDataBean = new CPAUserDataBean();
		mCPAUserDataBean.data = CPAStoreUserDatas.getInstance().getCPAUserInfo(
				getContext());
	}

	private void findByViewId() {
		mEditPhone = (EditText) findViewById(R.id.et_mobile);
		mEditCode = (EditText) findViewById(R.id.et_code);
		mBtnCode = (Button) findViewById(R.id.btn_code);
		mBtnSubmit = (Button) findViewById(R.id.btn_submit);
		
		mBtnCode.setOnClickListener(this);
		mBtnSubmit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.btn_code){
			sendCode();
		}else if (v.getId() == R.id.btn_submit) {
			updateMobile(v);
		}
	}
	
	/**
	 * Checks run in order and stop at the first failure: a 10-digit entry reports the length error
	 * and never reaches StringsUtil.isMobile. v is final so the success callback can close the
	 * keyboard tied to it.
	 */
	private void updateMobile(final View v){
		if(mEditPhone.getText().toString().length() != 11){
			Utils.setError(mEditPhone, "手机号必须是11位");
		}else if(!StringsUtil.isMobile(mEditPhone.getText().toString())){
			Utils.setError(mEditPhone, "请输入合法的手机号码");
		}else if(TextUtils.isEmpty(mEditCode.getText().toString())){
			Utils.setError(mEditCode, "验证码不能为空");
		}else if(!NetWorkUtil.isNetworkConnected(getContext())){
			DYToast.showToast(getContext(),getContext().getString(R.string.network_no_available_pls_check), Toast.LENGTH_SHORT);
		}else{
			showLoadingDialog("更改手机号码中,请稍后...");
			
			DYOwnedSDK.changePhone(getContext(), mPhone, mEditCode.getText().toString(),mEditPhone.getText().toString(), new IOwnedCallBack() {
				
				@Override
				public void onSuccess() {
					dismissLoadingDialog();
					Utils.closeBoard(getContext(), v);	
					//请求成功后更新上个界面的手机号
					FileObbCache.saveGameDataPoolMobile(getContext(), mPhone,mEditPhone.getText().toString());
					Intent intent = new Intent();
					// Uses the same "mobile" key this view reads on entry.
					intent.putExtra("mobile", mEditPhone.getText().toString());
					AppEngine.getInstance().getMainFlipper().setResult(PersonalCenterView.MODIFY_MOBILE_RESULT_CODE, intent);
				}
				
				@Override
				public void onCancel(Throwable t, int errorNo, String strMsg, boolean alert) {
					dismissLoadingDialog();
					// On failure the view stays open with its input kept, so the user can retry.
					toastError(errorNo, strMsg, alert);
				}
			});
			
		}
	}
	
	/**
	 * Same checks as updateMobile except the code field, which is not needed yet.
	 */
	private void sendCode() {
		if (mEditPhone.getText().toString().length() != 11) {
			Utils.setError(mEditPhone, "手机号必须是11位");
		} else if (!StringsUtil.isMobile(mEditPhone.getText().toString())) {
			Utils.setError(mEditPhone, "请输入合法的手机号码");
		} else if (!NetWorkUtil.isNetworkConnected(getContext())) {
			DYToast.showToast(getContext(), getContext().getString(
					R.string.network_no_available_pls_check),
					Toast.LENGTH_SHORT);
		} else {
			showLoadingDialog("获取验证码中,请稍后...");
			DYOwnedSDK.sendChangePhoneCode(getContext(), mEditPhone.getText().toString(), new IOwnedCallBack() {
				
				@Override
				public void onSuccess() {
					dismissLoadingDialog();
					// 发送验证码倒计时
					mBindMobileVerifyCodeUtil.send(0);
					// Moves focus to the code field so the user can type the code just sent.
					mEditCode.requestFocus();
				}
				
				@Override
				public void onCancel(Throwable t, int errorNo, String strMsg, boolean alert) {
					dismissLoadingDialog();
					toastError(errorNo, strMsg, alert);
				}
			});
		}
	}

	/**
	 * Creates the dialog lazily; if it is already showing, nothing changes, so a second call keeps
	 * the first message.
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
		// The reference is dropped after dismissing, so the next showLoadingDialog builds a new
		// dialog.
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
			mLoadingDialog = null;
		}
	}

}
