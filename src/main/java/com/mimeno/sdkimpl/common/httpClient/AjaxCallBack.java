package com.mimeno.sdkimpl.common.httpClient;

/**
 * Receives the outcome of a FinalHttp request on the main thread: the reply body, or the cause
 * of a failure with the HTTP status (0 when there was no reply).
 */
public abstract class AjaxCallBack<T> {

    public abstract void onSuccess(T t);

    public abstract void onFailure(Throwable t, int errorNo, String strMsg);
}
