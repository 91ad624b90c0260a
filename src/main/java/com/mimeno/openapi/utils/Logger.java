package com.mimeno.openapi.utils;

import android.util.Log;

import com.mimeno.BuildConfig;

/**
 * Thin wrapper over android.util.Log that writes only while BuildConfig.DEBUG is true.
 */
public final class Logger {

    private Logger() {
    }

    public static void d(String tag, String msg) {
        if (BuildConfig.DEBUG) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (BuildConfig.DEBUG) {
            Log.e(tag, String.valueOf(msg));
        }
    }

}
