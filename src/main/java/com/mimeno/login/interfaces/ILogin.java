/*
 * Declares what a login window must offer: switching among the login, one-key, register, retrieve
 * and code-entry screens, plus loading dialogs, messages and teardown. LoginWindowEventImpl drives
 * a window only through these methods. It shows a loading dialog before each request and dismisses
 * it in each listener callback before anything else.
 */
package com.mimeno.login.interfaces;

import android.content.Context;

import com.mimeno.data.bean.CPAUserDataBean;

public interface ILogin {

	/**
	 * 更新登录窗口大小,根据屏幕尺寸更新大小
	 */
	public void updateWindowSizeCenter(int width, int height);

	/** 显示登录 */
	public void showLogin();

	/** 显示一键登录 */
	public void showOneKeyLogin(CPAUserDataBean t);

	/** 显示登录（默认填上一次登录的账号） */
	public void showLogin(String userName, String pwd);

	/** 显示注册 */
	public void showRegister();

	/** 显示找回密码 */
	public void showRetrievePwd();

	/** 显示输入验证码界面 */
	public void showRegisterVerificationCode();

	/** 获取当前界面所属的Context */
	public Context getActivity();

	/** 主动显示加载Dialog */
	public void showLoadingDialog(Context context, String msg);

	/** 主动显示加载Dialog */
	public void showLoadingDialog(Context context);

	/** 主动关闭加载Dialog */
	public void dismissLoadingDialog();

	/**
	 * 用户触发结束
	 */
	public void closeFromUser();

	/**
	 * 显示提示信息
	 * 
	 * @param success
	 *            是否成功
	 */
	public void showMessage(String message, boolean success);

	/**
	 * 登录窗口销毁
	 */
	public void destoryWindowView();
}
