/*
 * Reads and caches the version code and version name of the package archive mimenoPayRes.zip in
 * the app's files directory, using PackageManager.getPackageArchiveInfo. The results are kept in
 * static fields. The setters let callers preset the cached values or reset them so the archive is
 * read again.
 */
package com.mimeno.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.io.File;

public class CommonUtils {
    /**
     * -1 means "not read yet"; it stays -1 while the archive is missing or cannot be parsed, so
     * each call retries.
     */
    private static int version = -1;
    private static String versionName = "";

    /**
     * Any value other than -1 is returned by getPackageVersion without touching the archive.
     */
    public static void setVersion(int version) {
        CommonUtils.version = version;
    }

    public static void setVersionName(String versionName) {
        CommonUtils.versionName = versionName;
    }

    public static int getPackageVersion(Context context) {
        File destZip = new File(context.getFilesDir(), "mimenoPayRes.zip");
        try {
            if (version == -1) {
                // getPackageArchiveInfo returns null when the file is missing or cannot be parsed,
                // leaving the cache unchanged.
                PackageInfo packageinfo = context.getPackageManager().getPackageArchiveInfo(destZip.getAbsolutePath(), PackageManager.GET_ACTIVITIES);
                if (packageinfo != null) {
                    version = packageinfo.versionCode;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
		
        return version;
    }

    /**
     * 获取 mimenoPayRes.zip 包的版本名
     */
    public static String getPackageVersionName(Context context) {
        File destZip = new File(context.getFilesDir(), "mimenoPayRes.zip");
        try {
            // TextUtils.isEmpty also treats null as unset, so a null versionName from the archive
            // triggers another read on the next call.
            if (TextUtils.isEmpty(versionName)) {
                PackageInfo packageinfo = context.getPackageManager().getPackageArchiveInfo(destZip.getAbsolutePath(), PackageManager.GET_ACTIVITIES);
                if (packageinfo != null) {
                    versionName = packageinfo.versionName;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return versionName;
    }
}
