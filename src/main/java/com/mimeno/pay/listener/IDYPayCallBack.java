package com.mimeno.pay.listener;

/**
 * Outcome of one payment: the order number on success, or the error.
 */
public interface IDYPayCallBack {

    void onSuccess(String orderNo);

    void onCancel(Throwable t, int errorNo, String strMsg, boolean alert);
}
