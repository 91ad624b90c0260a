package com.mimeno.openapi.utils;

import android.content.Context;

import com.mimeno.openapi.bean.GameUserInfo;

/**
 * Stores the logged-in game user as a Java-serialized, Base64 string under GAME_USERINFO in the
 * DEFAULT_XML_NAME preferences file.
 */
public final class StoreGameUserDatas {

    private StoreGameUserDatas() {

    }

    /**
     * The holder class delays creating the instance until getInstance is first called, and class
     * initialization makes that thread-safe.
     */
    private static class LazyHolder {
        private static final StoreGameUserDatas INSTANCE = new StoreGameUserDatas();
    }

    public static StoreGameUserDatas getInstance() {
        return LazyHolder.INSTANCE;
    }

    public final void saveGameUserInfo(Context context, GameUserInfo userInfo) {
        // Null arguments are ignored and leave the stored user unchanged.
        if (userInfo == null || context == null) {
            return;
        }
        SharedPreferencesUtils.putObject(context, SharedPreferencesUtils.DEFAULT_XML_NAME,
                SharedPreferencesUtils.GAME_USERINFO, userInfo);
    }

    /**
     * @return the stored game user, or null when there is no context, nothing was stored or the
     * stored data cannot be read
     */
    public final GameUserInfo getGameUserInfo(Context context) {
        if (context == null) {
            return null;
        }
        return (GameUserInfo) SharedPreferencesUtils.getObject(context,
                SharedPreferencesUtils.DEFAULT_XML_NAME, SharedPreferencesUtils.GAME_USERINFO);
    }

    public final void clearGameUserInfo(Context context) {
        if (context == null) {
            return;
        }
        SharedPreferencesUtils.getSharedPreferences(context, SharedPreferencesUtils.DEFAULT_XML_NAME)
                .edit().remove(SharedPreferencesUtils.GAME_USERINFO).commit();
    }

}
