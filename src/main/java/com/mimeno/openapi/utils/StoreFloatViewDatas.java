/*
 * Persists the floating view's FloatPostion across launches as a Java-serialized, Base64-encoded
 * string in its own preferences file. One shared instance comes from getInstance and is created on
 * first use through the holder class. saveFloatPostion writes the value with commit.
 * getFloatPostion decodes it back: it returns null when nothing is stored, and a default
 * FloatPostion when the stored bytes are empty or unreadable.
 */
package com.mimeno.openapi.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.mimeno.data.bean.FloatPostion;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public final class StoreFloatViewDatas {

    private StoreFloatViewDatas() {

    }

    /**
     * The holder class is initialised only when getInstance first touches it, and JVM class
     * initialisation makes that creation happen once across threads.
     */
    private static class LazyHolder {
        private static final StoreFloatViewDatas INSTANCE = new StoreFloatViewDatas();
    }

    public static StoreFloatViewDatas getInstance() {
        return LazyHolder.INSTANCE;
    }

    private static final String TAG = StoreFloatViewDatas.class.getSimpleName();

    public final void saveFloatPostion(Context context, FloatPostion floatPostion) {
        // A null position or context is ignored silently, leaving any earlier saved position in
        // place.
        if (floatPostion == null || context == null) {
            return;
        }
        SharedPreferences share = context.getSharedPreferences(
                SharedPreferencesUtils.FLOAT_VIEW_INFO, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = share.edit();
        ObjectOutputStream objectOutput = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            objectOutput = new ObjectOutputStream(baos);
            objectOutput.writeObject(floatPostion);
            byte[] bt = baos.toByteArray();
            String positionBase64 = new String(Base64.encode(bt, Base64.DEFAULT));
            editor.putString(SharedPreferencesUtils.KEY_VIEW_INFO, positionBase64);
            // commit runs only when serialization did not throw; on IOException the old entry is
            // kept.
            editor.commit();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (objectOutput != null) {
                try {
                    objectOutput.flush();
                    objectOutput.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    public final FloatPostion getFloatPostion(Context context) {
        if (context == null) {
            // Unlike the save path, a null context here is an error rather than a no-op.
            throw new NullPointerException("context is null.");
        }
        FloatPostion fp = null;
        SharedPreferences share = context.getSharedPreferences(
                SharedPreferencesUtils.FLOAT_VIEW_INFO, Context.MODE_PRIVATE);
        String positionBase64 = share.getString(SharedPreferencesUtils.KEY_VIEW_INFO, "");
        // An absent entry reads as the empty default and returns null, so callers must handle null
        // before anything has been saved.
        if (TextUtils.isEmpty(positionBase64)) {
            return null;
        }
        byte[] positionBytes = Base64.decode(positionBase64.getBytes(), Base64.DEFAULT);
        ByteArrayInputStream bais = new ByteArrayInputStream(positionBytes);
        // When the string decodes to zero bytes there is nothing to deserialize, so a fresh
        // FloatPostion is returned instead.
        if (bais.available() == 0) {
            fp = new FloatPostion();
        } else {
            ObjectInputStream objectInput = null;
            try {
                objectInput = new ObjectInputStream(bais);
                fp = (FloatPostion) objectInput.readObject();
            } catch (Exception e) {
                e.printStackTrace();
                fp = new FloatPostion();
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
        // readObject yields null if a null was serialized; this keeps the result non-null whenever
        // a string was stored.
        if (fp == null) {
            fp = new FloatPostion();
        }
        return fp;
    }

}
