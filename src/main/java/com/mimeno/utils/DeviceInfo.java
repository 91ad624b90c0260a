package com.mimeno.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.DisplayMetrics;

import java.io.File;

/**
 * Device facts reported with a game login. Storage and memory figures come from
 * AvailableSpaceHandler.
 */
public class DeviceInfo {

    private static final String[] SU_PATHS = {
            "/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sd/xbin/su",
            "/system/bin/failsafe/su", "/data/local/su", "/data/local/xbin/su",
            "/data/local/bin/su", "/su/bin/su"
    };

    private final Context mContext;

    public DeviceInfo(Context context) {
        mContext = context;
    }

    /**
     * @return free external storage, e.g. "12.34G" (see AvailableSpaceHandler.transCodesize2String)
     */
    public String getAvailSdSize() {
        return AvailableSpaceHandler.transCodesize2String(
                AvailableSpaceHandler.getExternalAvailableSpaceInBytes());
    }

    /**
     * @return free memory, e.g. "1.50G" (see AvailableSpaceHandler.transCodesize2String)
     */
    public String getAvailableMemorySize() {
        return AvailableSpaceHandler.transCodesize2String(
                AvailableSpaceHandler.getAvailableMemory(mContext));
    }

    /**
     * @return the active network's type name ("WIFI", "MOBILE", ...), or "NONE" when not connected
     */
    public String getConnType() {
        ConnectivityManager cm = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        return info.getTypeName();
    }

    public String getBrand() {
        return Build.BRAND;
    }

    public String getModel() {
        return Build.MODEL;
    }

    /**
     * @return the release name, e.g. "14"
     */
    public String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * @return the API level, e.g. "34"
     */
    public String getOSVersionNum() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    /**
     * @return width and height in pixels, e.g. "1080x1920"
     */
    public String getResolution() {
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        return dm.widthPixels + "x" + dm.heightPixels;
    }

    /**
     * @return true when the build is signed with test keys or an su binary is present
     */
    public boolean isPhoneRooted() {
        String tags = Build.TAGS;
        if (tags != null && tags.contains("test-keys")) {
            return true;
        }
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    public int getNumCores() {
        return Runtime.getRuntime().availableProcessors();
    }

    /**
     * @return Configuration.ORIENTATION_PORTRAIT (1) or ORIENTATION_LANDSCAPE (2), or 0 if undefined
     */
    public int getOrientation() {
        return mContext.getResources().getConfiguration().orientation;
    }

}
