package com.mimeno.pay.listener;

/**
 * Supplied by the host to learn how an order page payment ended.
 */
public interface DYOnlinePayResultListener {

    void onSuccess(String msg);

    void onFailed(String msg);
}
