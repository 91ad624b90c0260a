package com.mimeno.openapi.interfaces;

/**
 * Description 倒计时相关的回调借口
 */
public interface ICountDownCallBack {

    /**
     * 需要进行自动登录
     */
    void onAutoLogin();
}
