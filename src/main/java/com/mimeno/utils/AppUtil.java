package com.mimeno.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Queries about installed applications.
 */
public final class AppUtil {

    private AppUtil() {
    }

    /**
     * @return true when a package with this name is installed
     */
    public static boolean isInstalledApk(Context context, String pkg) {
        try {
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

}
