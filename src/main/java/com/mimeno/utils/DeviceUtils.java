package com.mimeno.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/**
 * Device identifiers sent with requests.
 */
public final class DeviceUtils {

    private DeviceUtils() {
    }

    /**
     * The device token: the telephony device id where the app may read it, else ANDROID_ID.
     */
    public static String getIMEI(Context context) {
        String id = null;
        try {
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                id = tm.getDeviceId();
            }
        } catch (SecurityException e) {
            // Not allowed (no READ_PHONE_STATE, or API 29+): fall back below.
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(id)) {
            id = getAndroidId(context);
        }
        return id;
    }

    /**
     * The value sent as "imei"; the same identifier as getIMEI.
     */
    public static String getImei(Context context) {
        return getIMEI(context);
    }

    /**
     * @return manufacturer and model, e.g. "Xiaomi_MI 9"
     */
    public static String getDeviceCode(Context context) {
        return Build.MANUFACTURER + "_" + Build.MODEL;
    }

    private static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

}
