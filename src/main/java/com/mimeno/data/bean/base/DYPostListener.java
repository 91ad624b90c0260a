package com.mimeno.data.bean.base;

/**
 * Result of one server request, delivered on the main thread by DYAjaxCallBack.
 */
public interface DYPostListener<T> {

	/**
	 * The server answered with code 200; t is the reply parsed into the requested bean.
	 */
	void onSuccess(T t);

	/**
	 * The request failed. errorNo is the server's code (alert true) or 3399 for a network or
	 * parse failure (alert false, t holds the cause).
	 */
	void onFailure(Throwable t, int errorNo, String strMsg, boolean alert);
}
