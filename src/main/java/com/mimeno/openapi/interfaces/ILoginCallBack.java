/*
 * Reports how the login window ended: the user's data, a cancel with its error, or an account
 * switch.
 */
package com.mimeno.openapi.interfaces;

import com.mimeno.data.bean.CPAUserDataBean;

/**
 * Outcome of the login window.
 */
public interface ILoginCallBack {

    void onSuccess(CPAUserDataBean userData);

    void onCancel(Throwable t, int errorNo, String strMsg, boolean alert);

    void onSwitchAccount();
}
