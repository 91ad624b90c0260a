/*
 * Result page shown after a phone bind, whose exits depend on two flags from the opening intent.
 * Opened for automatic binding, it reports login success with the stored user bean marked isGuest
 * = 1 and returns result 2000; opened from the personal center, it returns BIND_RESULT_CODE;
 * otherwise it finishes or clears the flipper's cached drawables. destory repeats the flag-based
 * reporting when the user left by another way, and clickBack keeps it from running twice.
 */
package com.mimeno.pay.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.mimeno.R;
import com.mimeno.data.bean.CPAUserDataBean;
import com.mimeno.pay.engine.AppEngine;
import com.mimeno.pay.engine.EViewBase;
import com.mimeno.sdkimpl.DYSDKImpl;
import com.mimeno.utils.CPAStoreUserDatas;

/**
 * 绑定手机号结果
 */
public class MobileBindResultView extends EViewBase implements OnClickListener {

	private CPAUserDataBean mCPAUserDataBean;
	private Button mBtnConfirm;
	private boolean autoBindMobile;
	private boolean mPersonalBindMobile;
	/**
	 * Same value as MobileBindView's resultCode; that view clears its autoBindMobile flag when it
	 * gets 2000 for request 1000.
	 */
	private final int resultCode = 2000;
	/**
	 * Set by every exit in intoGame so destory does not repeat the callback and result.
	 */
	private boolean clickBack = false;

	public MobileBindResultView(Context context, int pageIndex) {
		super(context, pageIndex);
		inflate(R.layout.mimeno_personal_bind_mobile_result);
	}

	@Override
	protected void onViewIntent(Intent intent) {
		super.onViewIntent(intent);
		if(intent != null){
			if(intent.hasExtra("autoBindMobile")){
				autoBindMobile = intent.getBooleanExtra("autoBindMobile",false);
			}
			if(intent.hasExtra("personalBindMobile")){
				mPersonalBindMobile = intent.getBooleanExtra("personalBindMobile",false);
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
	}

	/**
	 * autoBindMobile is checked first, then mPersonalBindMobile; isIntoGame matters only when
	 * neither is set. Example: with autoBindMobile true, either header control or the confirm
	 * button fires the login callback, sets 2000 and finishes.
	 */
	private void intoGame(boolean isIntoGame) {
		clickBack = true;
		if (autoBindMobile) {
			if (DYSDKImpl.getLoginCallBack() != null) {
				DYSDKImpl.getLoginCallBack().onSuccess(mCPAUserDataBean);
			}
			AppEngine.getInstance().getMainFlipper().setResult(resultCode);
			finish();
		}else if(mPersonalBindMobile){
			// In the personal case only the result is set; this view is not finished here.
			AppEngine.getInstance().getMainFlipper().setResult(PersonalCenterView.BIND_RESULT_CODE);
		}else {
			if(isIntoGame){
				AppEngine.getInstance().getMainFlipper().clearCachedDrawables();
			}else{				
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
				AppEngine.getInstance().getMainFlipper().setResult(resultCode);
				finish(false);
			}
			if(mPersonalBindMobile){
				AppEngine.getInstance().getMainFlipper().setResult(PersonalCenterView.BIND_RESULT_CODE);
			}
		}
		
	}

	private void getCPAUserDataBean() {
		mCPAUserDataBean = new CPAUserDataBean();
		mCPAUserDataBean.data = CPAStoreUserDatas.getInstance().getCPAUserInfo(getContext());
		// The bean handed to the login callback is always marked isGuest = 1.
		mCPAUserDataBean.isGuest = 1;
	}

	private void findByViewId() {
		mBtnConfirm = (Button) findViewById(R.id.btn_confirm);
		mBtnConfirm.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The confirm button takes the same path as the back text.
		if (v.getId() == R.id.btn_confirm) {
			intoGame(true);
		}
	}

}
