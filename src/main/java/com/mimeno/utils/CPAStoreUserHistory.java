/*
 * Keeps a list of CPAUserInfo in private SharedPreferences by Java-serializing the whole list,
 * Base64-encoding the bytes and storing the text under one key, and getCPAUserInfo reverses those
 * steps. The class is a lazily created singleton with no instance state, so each call reads or
 * writes the preference file directly. A missing context or an absent stored value gives null,
 * while bytes that are empty or cannot be deserialized give an empty list.
 */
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
import java.util.ArrayList;
import java.util.List;

/**
 * <h2>CPAStoreUserHistory</h2><br>
 * 将第三方账号信息保存到设备上
 */
public final class CPAStoreUserHistory {
    private static final String TAG = CPAStoreUserHistory.class.getSimpleName();

    /**
     * The JVM initializes this holder on the first getInstance call, which creates exactly one
     * instance lazily.
     */
    private static class LazyHolder {
        private static final CPAStoreUserHistory INSTANCE = new CPAStoreUserHistory();
    }

    private CPAStoreUserHistory(){}

    public static CPAStoreUserHistory getInstance(){
        return LazyHolder.INSTANCE;
    }

    public final void saveCPAUserInfo(Context context, List<CPAUserInfo> mUserInfos) {
        // With a null list or context nothing is written, and any previously stored value is kept.
        if (mUserInfos == null || context == null) return;

        SharedPreferences sp = context.getSharedPreferences(SharedPreferencesUtils.DEFAULT_XML_NAME_HISTORY,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos = null;
        try {
            oos = new ObjectOutputStream(baos);
            // The list and every element must be Serializable; a NotSerializableException is an
            // IOException, so it is caught and nothing is stored.
            oos.writeObject(mUserInfos);
            String userinfoBase64 = new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));
            editor.putString(SharedPreferencesUtils.KEY_THIRD_USERINFO_HISTORY, userinfoBase64);
            // commit writes synchronously, so this method blocks on disk I/O.
            editor.commit();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (oos != null) {
                try {
                    oos.flush();
                    oos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    public final List<CPAUserInfo> getCPAUserInfo(Context context) {
        // A null context returns null, which callers must tell apart from an empty list.
        if (context == null) return null;

        SharedPreferences sp = context.getSharedPreferences(SharedPreferencesUtils.DEFAULT_XML_NAME_HISTORY,
                Context.MODE_PRIVATE);
        String userinfoBase64 = sp.getString(SharedPreferencesUtils.KEY_THIRD_USERINFO_HISTORY, "");
        List<CPAUserInfo> mUserInfos = null;

        if (TextUtils.isEmpty(userinfoBase64)) return null;

        byte[] userinfoBytes = Base64.decode(userinfoBase64.getBytes(), Base64.DEFAULT);
        ByteArrayInputStream instream = new ByteArrayInputStream(userinfoBytes);

        // Decoded bytes of length zero produce an empty list without attempting deserialization.
        if (instream.available() == 0) {

            return new ArrayList<>();

        } else {

            ObjectInputStream objInstream = null;
            try {
                objInstream = new ObjectInputStream(instream);
                // Erased generics mean only the List type is checked here, not the element type.
                mUserInfos = (List<CPAUserInfo>) objInstream.readObject();
            } catch (Exception e) {
                // Corrupt data or an unknown class yields an empty list; the finally block still
                // closes the stream first.
                e.printStackTrace();


                return new ArrayList<>();

            } finally {
                if (objInstream != null) {
                    try {
                        objInstream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // A stored serialized null is also returned as an empty list.
            if (null == mUserInfos) mUserInfos = new ArrayList<>();
            return mUserInfos;
        }
    }

}
