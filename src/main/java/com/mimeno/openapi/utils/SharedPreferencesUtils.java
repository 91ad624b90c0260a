/*
 * Typed helpers over Android SharedPreferences, with overloads that target DEFAULT_XML_NAME when
 * no file name is given. put and get choose the editor or getter method from the runtime type of
 * the value or from the requested class. putObject and getObject layer Java serialization and
 * Base64 on top of the String path, so a Serializable fits in a preference. All access uses
 * MODE_PRIVATE.
 */
package com.mimeno.openapi.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class SharedPreferencesUtils {

    public static final String DEFAULT_XML_NAME = "mimeno_login_config";
    public static final String DEFAULT_XML_NAME_HISTORY = "mimeno_login_config_history";

    public static final String KEY_THIRD_USERINFO_HISTORY = "third_userinfo_history";//第三方appid对应的账户信息
    public static final String KEY_USERINFO = "userinfo";
    public static final String KEY_FULLINFO = "fullinfo";
    public static final String KEY_THIRD_USERINFO = "third_userinfo";
    public static final String PLUGIN_FULLINFO = "plugin_fullinfo";//插件存储的信息

    public static final String GAME_USERINFO = "game_userinfo";//用户信息

    /**
     * KEY_VIEW_INFO and FLOAT_VIEW_INFO are the key and file that StoreFloatViewDatas uses for the
     * floating view position.
     */
    public static final String KEY_VIEW_INFO = "posinfo";
    public static final String FLOAT_VIEW_INFO = "float_view_info";

    public static SharedPreferences getSharedPreferences(Context context, String xmlName) {
        return context.getSharedPreferences(xmlName, Context.MODE_PRIVATE);
    }

    public static <T> boolean put(Context context, String xmlName, String key, T value) {
        SharedPreferences sharedPreferences = getSharedPreferences(context, xmlName);
        if (sharedPreferences == null) {
            return false;
        }
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Only Boolean, String, Long, Integer and Float are written; any other type, including
        // null, falls through with nothing put, yet commit still runs and true is returned.
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        }
        // commit writes synchronously, so the value is on disk before the method returns.
        editor.commit();
        return true;
    }

    public static <T> boolean put(Context context, String key, T value) {
        return put(context, DEFAULT_XML_NAME, key, value);
    }

    public static Object get(Context context, String xmlName, String key, Class valueTypeClass) {
        SharedPreferences sharedPreferences = getSharedPreferences(context, xmlName);
        if (sharedPreferences == null) {
            return null;
        }
        // Starting from false means an unsupported class, such as Double.class, returns Boolean
        // false rather than null.
        Object object = false;
        // Missing keys yield the defaults chosen here: false for Boolean, null for String and -1
        // for Long, Integer and Float, so a stored -1 cannot be told apart from an absent entry.
        if (valueTypeClass == Boolean.class) {
            object = sharedPreferences.getBoolean(key, false);
        } else if (valueTypeClass == String.class) {
            object = sharedPreferences.getString(key, null);
        } else if (valueTypeClass == Long.class) {
            object = sharedPreferences.getLong(key, -1);
        } else if (valueTypeClass == Integer.class) {
            object = sharedPreferences.getInt(key, -1);
        } else if (valueTypeClass == Float.class) {
            object = sharedPreferences.getFloat(key, -1);
        }
        return object;
    }

    public static Object get(Context context, String key, Class valueTypeClass) {
        return get(context, DEFAULT_XML_NAME, key, valueTypeClass);
    }

    /**
     * Stores a Serializable as a Java-serialized, Base64 string, the way StoreFloatViewDatas keeps
     * its position. IO errors are printed and store nothing.
     */
    public static void putObject(Context context, String xmlName, String key, Serializable value) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try (ObjectOutputStream objectOutput = new ObjectOutputStream(baos)) {
            objectOutput.writeObject(value);
            // Flushing before toByteArray pushes the stream's buffered data into baos, so the
            // encoded bytes hold the whole object.
            objectOutput.flush();
            put(context, xmlName, key, new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT)));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads back what putObject stored: null when nothing is stored or it cannot be read.
     */
    public static Object getObject(Context context, String xmlName, String key) {
        String base64 = (String) get(context, xmlName, key, String.class);
        // isEmpty covers both the null default from get and an empty stored string.
        if (TextUtils.isEmpty(base64)) {
            return null;
        }
        byte[] bytes = Base64.decode(base64.getBytes(), Base64.DEFAULT);
        try (ObjectInputStream objectInput = new ObjectInputStream(new ByteArrayInputStream(bytes))) {
            // A failed read, such as a missing class or a truncated stream, is printed and becomes
            // null.
            return objectInput.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

}
