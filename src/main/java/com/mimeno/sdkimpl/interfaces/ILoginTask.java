package com.mimeno.sdkimpl.interfaces;

import android.content.Context;

import com.mimeno.openapi.interfaces.ILoginCallBack;
import com.mimeno.openapi.interfaces.IOwnedCallBack;

/**
 * Login and logout as carried out by DYLoginTask and forwarded by DYSDKTaskProxy.
 */
public interface ILoginTask {

	void popupLoginActivity(Context context, ILoginCallBack loginCallBack);

	void logout(Context context, IOwnedCallBack listener);
}
