/*
 * Reads the host app's own package details and manifest meta-data. The constructor looks up
 * PackageInfo and ApplicationInfo once for the context's package name, and every getter then reads
 * from those stored objects, so the getters depend on that lookup having succeeded. The string
 * getters return an empty string when their meta-data key is absent, and the two boolean switches
 * default to true.
 */
package com.mimeno.openapi.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public final class PackAgeUtil {

    private Context mContext;
    private PackageManager mPackageManager;
    private PackageInfo mPackageInfo;
    private ApplicationInfo mApplicationInfo;

    public PackAgeUtil(Context ctx) {
        try {
            mContext = ctx;
            mPackageManager = ctx.getPackageManager();

            // Only the second lookup passes GET_META_DATA, which is what fills
            // ApplicationInfo.metaData for the ID, key and switch getters; PackageInfo supplies
            // version name, code and label.
            mPackageInfo = mPackageManager.getPackageInfo(ctx.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            mApplicationInfo = mPackageManager.getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);

        } catch (Exception e) {
            // A failed lookup is printed and swallowed, leaving any field it did not reach null
            // for the getters.
            e.printStackTrace();

        }
    }

    /**
     * 获取游戏的版本名称
     *
     * @return
     */
    public String getVersionName() {
        return mPackageInfo.versionName;
    }

    /**
     * 获取游戏的版本号
     *
     * @return
     */
    public int getVersionCode() {
        return mPackageInfo.versionCode;
    }

    /**
     * 包名
     *
     * @return
     */
    public String getPackageName() {
        // Unlike the other getters, this one checks for a null context and falls back to an empty
        // string.
        return mContext == null ? "" : mContext.getPackageName();
    }

    /**
     * 获取游戏的名称
     *
     * @return
     */
    public String getAppName() {
        return mPackageInfo.applicationInfo.loadLabel(mPackageManager).toString();
    }

    /**
     * 获取游戏在平台中的appid
     *
     * @return
     */
    public String getAppID() {
        // Checking containsKey first lets a missing entry come back as an empty string instead of
        // the Bundle's null.
        if (mApplicationInfo.metaData.containsKey("com.mimeno.game.api.APP_ID")) {
            return mApplicationInfo.metaData.getString("com.mimeno.game.api.APP_ID");
        }
        return "";
    }

    /**
     * 获取游戏在平台中的game_id
     *
     * @return
     */
    public String getGameID() {
        if (mApplicationInfo.metaData.containsKey("com.mimeno.game.api.GAME_ID")) {
            return mApplicationInfo.metaData.getString("com.mimeno.game.api.GAME_ID");
        }
        return "";
    }

    /**
     * 获取游戏在渠道中的编号
     *
     * @return
     */
    public String getAppChannelSID() {
        if (mApplicationInfo.metaData.containsKey("com.mimeno.game.api.CHANNEL_SID")) {
            return mApplicationInfo.metaData.getString("com.mimeno.game.api.CHANNEL_SID");
        }
        return "";
    }

    /**
     * 获取游戏在平台中版本编号
     *
     * @return
     */
    public String getAppVersionID() {
        if (mApplicationInfo.metaData.containsKey("com.mimeno.game.api.VERSION_ID")) {
            return mApplicationInfo.metaData.getString("com.mimeno.game.api.VERSION_ID");
        }
        return "";
    }

    /**
     * 获取游戏在平台中的app key
     *
     * @return
     */
    public String getAppKey() {
        if (mApplicationInfo.metaData.containsKey("com.mimeno.game.api.APP_KEY")) {
            return mApplicationInfo.metaData.getString("com.mimeno.game.api.APP_KEY");
        }
        return "";
    }

    /**
     * 获取游戏在平台中的app secret
     *
     * @return
     */
    public String getAppSecret() {
        // This key lacks the .api segment the other platform IDs use, so the manifest entry must
        // be named exactly as written here.
        if (mApplicationInfo.metaData.containsKey("com.mimeno.game.APP_SECRET")) {
            return mApplicationInfo.metaData.getString("com.mimeno.game.APP_SECRET");
        }
        return "";
    }

    public boolean getBooleanLoginPopupWindow() {
        // When the manifest omits this switch, the login popup counts as enabled.
        if (mApplicationInfo.metaData.containsKey("com.mimeno.game.switch.user.LOGIN_POPUP_WINDOW")) {
            return mApplicationInfo.metaData.getBoolean("com.mimeno.game.switch.user.LOGIN_POPUP_WINDOW");
        }
        return true;
    }

    /**
     * 悬浮窗退出游戏按钮显示开关,默认是显示
     *
     * @return
     */
    public boolean getBooleanExitGame() {
        if (mApplicationInfo.metaData.containsKey("com.mimeno.game.float.EXIT_GAME")) {
            return mApplicationInfo.metaData.getBoolean("com.mimeno.game.float.EXIT_GAME");
        }
        return true;
    }

}
