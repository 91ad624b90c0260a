package com.mimeno.openapi.interfaces;

/**
 * Outcome of an SDK operation that returns no data.
 */
public interface IOwnedCallBack {

    void onSuccess();

    void onCancel(Throwable t, int errorNo, String strMsg, boolean alert);
}
