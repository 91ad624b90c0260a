package com.mimeno.openapi;

import android.content.Context;

import com.mimeno.openapi.interfaces.IExitCallback;
import com.mimeno.openapi.interfaces.ILoginCallBack;
import com.mimeno.openapi.interfaces.IOwnedCallBack;
import com.mimeno.openapi.utils.ReflectUtils;

/**
 * Entry point for the game. Each call is passed by class name to the private static method of the
 * same name in DYSDKImpl (or DYLoginTask for invokeLoginDialog).
 */
public final class DYLoginSDK {

    private static final String DYSDKIMPL_CLASS = "com.mimeno.sdkimpl.DYSDKImpl";
    private static final String DYLOGIN_TASK_CLASS = "com.mimeno.sdkimpl.task.DYLoginTask";

    private static final DYLoginSDK sInstance = new DYLoginSDK();

    private DYLoginSDK() {
    }

    public static DYLoginSDK get() {
        return sInstance;
    }

    /**
     * Must run before popupLoginActivity and logout; it builds the login proxy in DYSDKImpl.
     */
    public void init(Context context, String appKey, String appSecret, String gameId,
                     String appid, String channelSid, String appversion) {
        ReflectUtils.invokeStaticMethod(DYSDKIMPL_CLASS, "init",
                new Class[]{Context.class, String.class, String.class, String.class,
                        String.class, String.class, String.class},
                new Object[]{context, appKey, appSecret, gameId, appid, channelSid, appversion});
    }

    public void popupLoginActivity(Context context, ILoginCallBack loginCallBack) {
        ReflectUtils.invokeStaticMethod(DYSDKIMPL_CLASS, "popupLoginActivity",
                new Class[]{Context.class, ILoginCallBack.class},
                new Object[]{context, loginCallBack});
    }

    public void logout(Context context, IOwnedCallBack logoutCallBack) {
        ReflectUtils.invokeStaticMethod(DYSDKIMPL_CLASS, "logout",
                new Class[]{Context.class, IOwnedCallBack.class},
                new Object[]{context, logoutCallBack});
    }

    public void exit(Context context, IExitCallback exitCallback) {
        ReflectUtils.invokeStaticMethod(DYSDKIMPL_CLASS, "exit",
                new Class[]{Context.class, IExitCallback.class},
                new Object[]{context, exitCallback});
    }

    /**
     * Drops the cached login dialog, so the next popup builds a new one that holds the current
     * login callback.
     */
    public void invokeLoginDialog() {
        ReflectUtils.invokeStaticMethod(DYLOGIN_TASK_CLASS, "setLoginDialog",
                new Class[]{}, new Object[]{});
    }
}
