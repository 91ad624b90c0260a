/*
 * Receives user actions from a login window: password login, registration, password retrieval,
 * verification-code requests, one-key login with or without a code, and closing. Each action takes
 * the ILogin window so progress and results can be shown on it. Code-request and one-key results
 * go to the callback passed with that call.
 */
package com.mimeno.login.interfaces;

import com.mimeno.data.bean.CPAUserDataBean;
import com.mimeno.openapi.interfaces.IOwnedCallBack;
import com.mimeno.openapi.interfaces.IOwnedCommonCallBack;

public interface ILoginWindowEvent {
	/**
	 * 登录
	 */
	public void login(ILogin loginWindow, String userName, String pwd);

	/**
	 * 注册
	 */
	public void register(ILogin loginWindow, String userName, String pwd, String code);

	/**
	 * 找回密码
	 */
	public void retrieve(ILogin loginWindow, String userName, String pwd, String code);

	/** 获取验证码 */
	public void getCheckCode(ILogin loginWindow, String mobile, int type, IOwnedCallBack ownedCallBack);

	/** 用户触发结束 */
	public void closeFromUser();

	/** 一键登录 */
	public void loginByOneKey(ILogin loginWindow, IOwnedCommonCallBack<CPAUserDataBean> ownedCommonCallBack);

	/**
	 * 提交验证码登录
	 */
	public void loginByOneKeyCode(ILogin loginWindow, IOwnedCommonCallBack<CPAUserDataBean> ownedCommonCallBack,
			String currentCertificate, String vcode);
}
