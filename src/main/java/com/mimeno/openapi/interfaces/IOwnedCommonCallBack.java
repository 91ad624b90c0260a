package com.mimeno.openapi.interfaces;

/**
 * Outcome of an SDK operation that returns a reply bean.
 */
public interface IOwnedCommonCallBack<T> {

    void onSuccess(T t);

    void onCancel(Throwable t, int errorNo, String strMsg, boolean alert);
}
