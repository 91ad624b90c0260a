package com.mimeno.sdkimpl.interfaces;

/**
 * Called when a task step is done.
 */
public interface ITaskCallBack {

	void onFinish(Object obj);
}
