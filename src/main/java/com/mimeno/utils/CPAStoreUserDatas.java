package com.mimeno.utils;

import android.content.Context;

import com.mimeno.data.bean.CPAUserInfo;
import com.mimeno.openapi.utils.SharedPreferencesUtils;

/**
 * Stores the current SDK (CPA) user as a Java-serialized, Base64 string under KEY_USERINFO in the
 * DEFAULT_XML_NAME preferences file.
 */
public final class CPAStoreUserDatas {

    private CPAStoreUserDatas() {

    }

    /**
     * The holder class delays creating the instance until getInstance is first called, and class
     * initialization makes that thread-safe.
     */
    private static class LazyHolder {
        private static final CPAStoreUserDatas INSTANCE = new CPAStoreUserDatas();
    }

    public static CPAStoreUserDatas getInstance() {
        return LazyHolder.INSTANCE;
    }

    public final void saveCPAUserInfo(Context context, CPAUserInfo userInfo) {
        // Null arguments are ignored and leave the stored user unchanged.
        if (userInfo == null || context == null) {
            return;
        }
        SharedPreferencesUtils.putObject(context, SharedPreferencesUtils.DEFAULT_XML_NAME,
                SharedPreferencesUtils.KEY_USERINFO, userInfo);
    }

    /**
     * @return the stored user, or null when there is no context, nothing was stored or the
     * stored data cannot be read
     */
    public final CPAUserInfo getCPAUserInfo(Context context) {
        if (context == null) {
            return null;
        }
        return (CPAUserInfo) SharedPreferencesUtils.getObject(context,
                SharedPreferencesUtils.DEFAULT_XML_NAME, SharedPreferencesUtils.KEY_USERINFO);
    }

    public final void clearUserInfo(Context context) {
        if (context == null) {
            return;
        }
        SharedPreferencesUtils.getSharedPreferences(context, SharedPreferencesUtils.DEFAULT_XML_NAME)
                .edit().remove(SharedPreferencesUtils.KEY_USERINFO).commit();
    }

    /**
     * @return true when the stored user is marked as logged out, or when no user is stored (nobody
     * is logged in then)
     */
    public final boolean isLogout(Context context) {
        CPAUserInfo userInfo = getCPAUserInfo(context);
        return userInfo == null || userInfo.isLogout;
    }

}
