package com.mimeno.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.mimeno.data.bean.CPAUserInfo;
import com.mimeno.openapi.utils.SharedPreferencesUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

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

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(SharedPreferencesUtils.DEFAULT_XML_NAME,
                Context.MODE_PRIVATE);
    }

    public final void saveCPAUserInfo(Context context, CPAUserInfo userInfo) {
        // Null arguments are ignored and leave the stored user unchanged.
        if (userInfo == null || context == null) {
            return;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream objectOutput = null;
        try {
            objectOutput = new ObjectOutputStream(baos);
            objectOutput.writeObject(userInfo);
            objectOutput.flush();
            String userInfoBase64 = new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));
            getPreferences(context).edit()
                    .putString(SharedPreferencesUtils.KEY_USERINFO, userInfoBase64).commit();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (objectOutput != null) {
                try {
                    objectOutput.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * @return the stored user, or null when there is no context, nothing was stored or the
     * stored data cannot be read
     */
    public final CPAUserInfo getCPAUserInfo(Context context) {
        if (context == null) {
            return null;
        }
        String userInfoBase64 = getPreferences(context)
                .getString(SharedPreferencesUtils.KEY_USERINFO, "");
        if (TextUtils.isEmpty(userInfoBase64)) {
            return null;
        }
        ObjectInputStream objectInput = null;
        try {
            byte[] bytes = Base64.decode(userInfoBase64.getBytes(), Base64.DEFAULT);
            objectInput = new ObjectInputStream(new ByteArrayInputStream(bytes));
            return (CPAUserInfo) objectInput.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (objectInput != null) {
                try {
                    objectInput.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public final void clearUserInfo(Context context) {
        if (context == null) {
            return;
        }
        getPreferences(context).edit().remove(SharedPreferencesUtils.KEY_USERINFO).commit();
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
