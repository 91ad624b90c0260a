/*
 * Keeps one account record, a CPAUserDataBean serialized to JSON, consistent across several
 * stores: the CPAStoreUserDatas current-user record, the CPAStoreUserHistory list, a cache file in
 * the app's request folder, a cache file under DYSDKImpl.getCPAUserCache(), and a file in the
 * Android OBB directory. The save methods put the password on the bean first and then write the
 * same JSON to each store in turn. The update methods read each store, change one field (card or
 * mobile), and write it back; each store is handled in its own try block, so a failure in one
 * store does not stop the others. compareDataPoolUserInfo compares the DY copy with the game copy
 * and rebuilds the game copy when it is missing.
 */
package com.mimeno.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.mimeno.data.bean.CPAUserDataBean;
import com.mimeno.data.bean.CPAUserInfo;
import com.mimeno.sdkimpl.DYSDKImpl;
import com.mimeno.sdkimpl.common.JsonUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 处理是否兼容obb的文件方式存取
 * @className FileObbCache
 * @packageName com.mimeno.utils.FileObbCache.java
 */
public class FileObbCache {

    /**
     * 返回obb中的文件内容
     *
     * @param fileName
     * @return
     */
    public static String getFileObbConfigData(String fileName) {
        // Null means the file was not found or could not be read; an empty file gives "", and
        // callers treat both alike through TextUtils.isEmpty.
        String content = null;
        if (FileUtils.findFile(fileName)) {
            byte[] buff = FileUtils.getByteArrayFromSD(fileName);
            if (buff != null) {
                content = new String(buff);
            }
        }
        return content;
    }

    /**
     * 写入obb文件内容（覆盖）
     *
     * @param fileName
     * @param content
     */
    public static void writeObbFile(String fileName, String content) {
        // Opening with append=false truncates the file, so every call replaces the whole content,
        // and writing "" empties it. An IOException is only printed, so callers never learn that
        // the write failed.
        FileOutputStream fos = null;
        try {
            File file = null;
            file = new File(fileName);
            fos = new FileOutputStream(file, false);
            StringBuffer sb = new StringBuffer();
            sb.append(content);
            fos.write(sb.toString().getBytes("utf-8"));
            fos.flush();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // This close also runs when write throws; closing a FileOutputStream that is already
            // closed has no effect.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * 获取obb全路径
     */
    public static String getVirtualObbFileFullpath(Context context) {
        StringBuilder result = new StringBuilder();
        // Example: an OBB dir of /sdcard/Android/obb/com.example.app with versionCode 12 gives
        // /sdcard/Android/obb/com.example.app/main.12.com.example.app.obb. The separator is always
        // appended, so the result is never empty even when getObbFileName returns "", and callers'
        // isEmpty checks on it do not skip the write.
        result.append(context.getObbDir().getPath()).append(File.separator).append(getObbFileName(context));
        return result.toString();
    }

    /**
     * 获得obb文件名
     */
    private static String getObbFileName(Context context) {
        String result = "";
        try {
            // Flags 0 is enough because only versionCode is read. The name follows the main
            // expansion file pattern main.<versionCode>.<package>.obb, so it changes whenever the
            // app's versionCode changes.
            PackageInfo pkgInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            StringBuilder name = new StringBuilder();
            name.append("main.").append(pkgInfo.versionCode).append(".")
                    .append(context.getPackageName()).append(".obb");
            result = name.toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 保存点玩dataPool的用户信息
     */
    public static void saveDyDataPoolUserInfo(Context context, String password, CPAUserDataBean t) {
        // Falls back to the app's internal files directory when the DY cache path is empty.
        String dyCacheDir = DYSDKImpl.getCPAUserCache();
        if (TextUtils.isEmpty(dyCacheDir)) {
            dyCacheDir = context.getFilesDir().getPath();
        }
        // saveCPAUserInfo already puts the password on t.data and stores the current-user record
        // before the JSON is built below.
        saveCPAUserInfo(context, t, password);
        if (t != null && t.data != null) {
            t.data.password = password;
        }
        // 第一层cpa用户信息cache
        FileUtils.createCpaUserCache(dyCacheDir, JsonUtil.getInstance().toJson(t));
        // The OBB copy gets the same JSON as the directory cache, password included.
        dyCacheDir = getVirtualObbFileFullpath(context);
        if (!TextUtils.isEmpty(dyCacheDir)) {
            writeObbFile(dyCacheDir, JsonUtil.getInstance().toJson(t));
        }
    }

    /**
     * 保存游戏登陆点玩dataPool的用户信息
     */
    public static void saveGameToDyDataPoolUserInfo(String password, CPAUserDataBean t) {
        // Without a Context this variant cannot write CPAStoreUserDatas or the history. It writes
        // to the DY path with no fallback, and its OBB target comes from
        // DYSDKImpl.getObbCacheDir() rather than from this app's OBB directory.
        if (t != null && t.data != null) {
            t.data.password = password;
        }
        String path = DYSDKImpl.getCPAUserCache();
        FileUtils.createCpaUserCache(path, JsonUtil.getInstance().toJson(t));
        path = DYSDKImpl.getObbCacheDir();
        if (!TextUtils.isEmpty(path)) {
            writeObbFile(path, JsonUtil.getInstance().toJson(t));
        }
    }

    /**
     * 保存游戏登陆点玩dataPool的用户信息
     */
    public static void saveGameToDySyncUserInfo(String password, CPAUserDataBean t) {
        // Delegates unchanged to saveGameToDyDataPoolUserInfo.
        saveGameToDyDataPoolUserInfo(password, t);
    }

    /**
     * 保存游戏登陆的用户信息
     */
    public static void saveGameDataPoolUserInfo(Context context, String password, CPAUserDataBean t) {
        // The password must be set before saveCpaUserHistory, because a matched history entry
        // copies t.data.password.
        saveCPAUserInfo(context, t, password);
        if (t != null && t.data != null) {
            t.data.password = password;
        }
        saveCpaUserHistory(context, t);
        // 第一层cpa用户信息cache
        String reqCacheDir = FileUtils.getApplicationDataFolderRequest(context);
        FileUtils.createCpaUserCache(reqCacheDir, JsonUtil.getInstance().toJson(t));
        reqCacheDir = getVirtualObbFileFullpath(context);
        if (!TextUtils.isEmpty(reqCacheDir)) {
            writeObbFile(reqCacheDir, JsonUtil.getInstance().toJson(t));
        }
        // 同步更新点玩缓存中的高级账号手机号
        try {
            // Only the mobile is copied into the DY record; its other fields stay as they were.
            // Nothing is written when no DY record exists. The try block keeps a failure here from
            // affecting the writes already made.
            CPAUserDataBean mCPAUserDataBean = FileObbCache.getDYCPAUserInfo();
            if (mCPAUserDataBean != null && mCPAUserDataBean.data != null && t != null && t.data != null) {
                mCPAUserDataBean.data.mobile = t.data.mobile;
                FileUtils.createCpaUserCache(DYSDKImpl.getCPAUserCache(),
                        JsonUtil.getInstance().toJson(mCPAUserDataBean));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存游戏登陆的用户信息(无历史记录）
     */
    public static void saveGameDataPoolNoHistrory(Context context, String password, CPAUserDataBean t) {
        // Same writes as saveGameDataPoolUserInfo, but with no history merge and no DY mobile
        // sync. compareDataPoolUserInfo uses it to rebuild a missing game cache.
        saveCPAUserInfo(context, t, password);
        if (t != null && t.data != null) {
            t.data.password = password;
        }
        // 第一层cpa用户信息cache
        String reqCacheDir = FileUtils.getApplicationDataFolderRequest(context);
        FileUtils.createCpaUserCache(reqCacheDir, JsonUtil.getInstance().toJson(t));
        reqCacheDir = getVirtualObbFileFullpath(context);
        if (!TextUtils.isEmpty(reqCacheDir)) {
            writeObbFile(reqCacheDir, JsonUtil.getInstance().toJson(t));
        }
    }

    /**
     * Replaces the ID card value in five stores: the current user, the history, the request-folder
     * cache, the OBB file and the DY cache. mUserInfo is declared outside the first try so that
     * the second block can use it as a fallback.
     */
    public static void saveGameDataPoolUserCard(Context context, String beforeUserCard, String afterUserCard) {
        CPAUserInfo mUserInfo = null;
        try {
            mUserInfo = CPAStoreUserDatas.getInstance().getCPAUserInfo(context);
            if (mUserInfo != null) {
                mUserInfo.userCard = afterUserCard;
                CPAStoreUserDatas.getInstance().saveCPAUserInfo(context, mUserInfo);
            }
            boolean isUpdate = false;
            List<CPAUserInfo> mUserInfos = CPAStoreUserHistory.getInstance().getCPAUserInfo(context);
            if (mUserInfos != null && mUserInfos.size() > 0) {
                for (CPAUserInfo userInfo : mUserInfos) {
                    // Only the first history entry whose card equals beforeUserCard is changed.
                    // beforeUserCard is dereferenced here, so a null value ends this block in the
                    // catch.
                    if (beforeUserCard.equals(userInfo.userCard)) {
                        userInfo.userCard = afterUserCard;
                        isUpdate = true;
                        break;
                    }
                }
                // The history is rewritten only when an entry actually changed.
                if (isUpdate) {
                    CPAStoreUserHistory.getInstance().saveCPAUserInfo(context, mUserInfos);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            String reqCacheDir = FileUtils.getApplicationDataFolderRequest(context);
            CPAUserDataBean cpaUserDataBean = FileObbCache.getDYCPAUserInfo(reqCacheDir);
            if (cpaUserDataBean != null && cpaUserDataBean.data != null) {
                cpaUserDataBean.data.userCard = afterUserCard;
                FileUtils.createCpaUserCache(reqCacheDir, JsonUtil.getInstance().toJson(cpaUserDataBean));
            } else if (mUserInfo != null) {
                cpaUserDataBean = new CPAUserDataBean();
                cpaUserDataBean.data = mUserInfo;
                FileUtils.createCpaUserCache(reqCacheDir, JsonUtil.getInstance().toJson(cpaUserDataBean));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            String obbReqCacheDir = FileObbCache.getVirtualObbFileFullpath(context);
            String obbData = FileObbCache.getFileObbConfigData(obbReqCacheDir);
            // The OBB file is patched only when it exists and is non-empty; this method never
            // creates it.
            if (!TextUtils.isEmpty(obbData)) {
                CPAUserDataBean mCPAUserDataBean = JsonUtil.getInstance().fromJson(obbData, CPAUserDataBean.class);
                if (mCPAUserDataBean != null && mCPAUserDataBean.data != null) {
                    mCPAUserDataBean.data.userCard = afterUserCard;
                    FileObbCache.writeObbFile(obbReqCacheDir, JsonUtil.getInstance().toJson(mCPAUserDataBean));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 同步更新点玩缓存中的高级账号身份证
        try {
            // The DY cache is patched in place and is left alone when it has no record.
            CPAUserDataBean mCPAUserDataBean = FileObbCache.getDYCPAUserInfo();
            if (mCPAUserDataBean != null
                    && mCPAUserDataBean.data != null) {
                mCPAUserDataBean.data.userCard = afterUserCard;
                FileUtils.createCpaUserCache(DYSDKImpl.getCPAUserCache(), JsonUtil.getInstance().toJson(mCPAUserDataBean));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Updates the mobile in the current user, the history, the request cache and the OBB file.
     * Unlike saveGameDataPoolUserCard, it does not create a missing request cache and does not
     * touch the DY cache.
     */
    public static void saveGameDataPoolMobile(Context context, String beforeMobile, String afterMobile) {
        try {
            CPAUserInfo mUserInfo = CPAStoreUserDatas.getInstance().getCPAUserInfo(context);
            if (mUserInfo != null) {
                mUserInfo.mobile = afterMobile;
                CPAStoreUserDatas.getInstance().saveCPAUserInfo(context, mUserInfo);
            }
            boolean isUpdate = false;
            List<CPAUserInfo> mUserInfos = CPAStoreUserHistory.getInstance().getCPAUserInfo(context);
            if (mUserInfos != null && mUserInfos.size() > 0) {
                for (CPAUserInfo userInfo : mUserInfos) {
                    // The first history entry whose mobile equals beforeMobile is changed; a null
                    // beforeMobile ends this block in the catch.
                    if (beforeMobile.equals(userInfo.mobile)) {
                        userInfo.mobile = afterMobile;
                        isUpdate = true;
                        break;
                    }
                }
                if (isUpdate) {
                    CPAStoreUserHistory.getInstance().saveCPAUserInfo(context, mUserInfos);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            String reqCacheDir = FileUtils.getApplicationDataFolderRequest(context);
            CPAUserDataBean cpaUserDataBean = FileObbCache.getDYCPAUserInfo(reqCacheDir);
            if (cpaUserDataBean != null && cpaUserDataBean.data != null) {
                cpaUserDataBean.data.mobile = afterMobile;
                FileUtils.createCpaUserCache(reqCacheDir, JsonUtil.getInstance().toJson(cpaUserDataBean));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            String obbReqCacheDir = FileObbCache.getVirtualObbFileFullpath(context);
            String obbData = FileObbCache.getFileObbConfigData(obbReqCacheDir);
            if (!TextUtils.isEmpty(obbData)) {
                CPAUserDataBean mCPAUserDataBean = JsonUtil.getInstance().fromJson(obbData, CPAUserDataBean.class);
                if (mCPAUserDataBean != null && mCPAUserDataBean.data != null) {
                    mCPAUserDataBean.data.mobile = afterMobile;
                    FileObbCache.writeObbFile(obbReqCacheDir, JsonUtil.getInstance().toJson(mCPAUserDataBean));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存历史记录
     */
    private static void saveCpaUserHistory(Context context, CPAUserDataBean t) {
        // Merge rule: an entry matches when either the card or the mobile is non-empty on both
        // sides and equal. The first match gets its card, mobile, password and showHistoryFlag
        // overwritten, and its other fields are kept. With no match, t.data itself is appended.
        // Example: an entry with mobile "A" and an empty card, merged with data {mobile "A", card
        // "X"}, ends up with card "X". Nothing is saved when t or t.data is null.
        List<CPAUserInfo> mUserInfos = CPAStoreUserHistory.getInstance().getCPAUserInfo(context);
        if (mUserInfos == null) {
            mUserInfos = new ArrayList<CPAUserInfo>();
        }
        if (t != null && t.data != null) {
            boolean isExist = false;
            for (CPAUserInfo userInfo : mUserInfos) {
                boolean isEqualCard = !TextUtils.isEmpty(t.data.userCard)
                        && !TextUtils.isEmpty(userInfo.userCard)
                        && t.data.userCard.equals(userInfo.userCard);
                boolean isEqualMobile = !TextUtils.isEmpty(t.data.mobile)
                        && !TextUtils.isEmpty(userInfo.mobile)
                        && t.data.mobile.equals(userInfo.mobile);
                if (isEqualCard || isEqualMobile) {
                    isExist = true;
                    userInfo.userCard = t.data.userCard;
                    userInfo.mobile = t.data.mobile;
                    userInfo.password = t.data.password;
                    userInfo.showHistoryFlag = t.data.showHistoryFlag;
                    break;
                }
            }
            if (!isExist) {
                mUserInfos.add(t.data);
            }
            CPAStoreUserHistory.getInstance().saveCPAUserInfo(context, mUserInfos);
        }
    }

    /*****
     * 填写用户身份证后，清除历史记录和所有缓存中的手机号
     *
     * @param context
     * @param userPhone 用户大数据cache手机号
     */
    public static void saveUserCardCpaUserHistory(Context context, String userPhone) {
        try {
            List<CPAUserInfo> mUserInfos = CPAStoreUserHistory.getInstance().getCPAUserInfo(context);
            if (mUserInfos == null) {
                mUserInfos = new ArrayList<CPAUserInfo>();
            }
            boolean isExist = false;
            // An empty userPhone skips the history, but the later blocks still clear the mobile in
            // the other stores.
            if (!TextUtils.isEmpty(userPhone) && mUserInfos != null && mUserInfos.size() > 0) {
                for (CPAUserInfo userInfo : mUserInfos) {
                    // The matching entry loses its mobile, and showHistoryFlag is set to true for
                    // it.
                    if (userPhone.equals(userInfo.mobile)) {
                        isExist = true;
                        userInfo.mobile = "";
                        userInfo.showHistoryFlag = true;
                        break;
                    }
                }
                if (isExist) {
                    CPAStoreUserHistory.getInstance().saveCPAUserInfo(context, mUserInfos);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // The current-user mobile is cleared whatever userPhone is.
            CPAUserInfo mUserInfo = CPAStoreUserDatas.getInstance().getCPAUserInfo(context);
            if (mUserInfo != null) {
                mUserInfo.mobile = "";
                CPAStoreUserDatas.getInstance().saveCPAUserInfo(context, mUserInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            String reqCacheDir = FileUtils.getApplicationDataFolderRequest(context);
            CPAUserDataBean cpaUserDataBean = FileObbCache.getDYCPAUserInfo(reqCacheDir);
            if (cpaUserDataBean != null && cpaUserDataBean.data != null) {
                cpaUserDataBean.data.mobile = "";
                FileUtils.createCpaUserCache(reqCacheDir, JsonUtil.getInstance().toJson(cpaUserDataBean));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            String obbReqCacheDir = FileObbCache.getVirtualObbFileFullpath(context);
            String obbData = FileObbCache.getFileObbConfigData(obbReqCacheDir);
            if (!TextUtils.isEmpty(obbData)) {
                CPAUserDataBean mCPAUserDataBean = JsonUtil.getInstance().fromJson(obbData, CPAUserDataBean.class);
                if (mCPAUserDataBean != null && mCPAUserDataBean.data != null) {
                    mCPAUserDataBean.data.mobile = "";
                    FileObbCache.writeObbFile(obbReqCacheDir, JsonUtil.getInstance().toJson(mCPAUserDataBean));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取点玩DataPool高级用户信息
     *
     * @return
     */
    public static CPAUserDataBean getDYCPAUserInfo() {
        // Reads <DY cache dir>/.cpaUserCache. It returns null when the content is empty or when
        // reading or parsing throws.
        CPAUserDataBean tDataCPA = null;
        try {
            String content = FileUtils.getFileCacheConfigData(DYSDKImpl.getCPAUserCache()
                    + File.separator + ".cpaUserCache");
            if (!TextUtils.isEmpty(content)) {
                tDataCPA = JsonUtil.getInstance().fromJson(content, CPAUserDataBean.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tDataCPA;
    }

    /**
     * 获取点玩DataPool高级用户信息
     *
     * @return
     */
    public static CPAUserDataBean getDYCPAUserInfo(String path) {
        // Same as the no-argument version, but for a caller-chosen directory such as the request
        // folder.
        CPAUserDataBean tDataCPA = null;
        try {
            String content = FileUtils.getFileCacheConfigData(path + File.separator + ".cpaUserCache");
            if (!TextUtils.isEmpty(content)) {
                tDataCPA = JsonUtil.getInstance().fromJson(content, CPAUserDataBean.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tDataCPA;
    }

    /**
     * Writes only a bean with data, so a null or empty bean never replaces an existing cache.
     */
    public static void saveDYCPAUserInfo(String path, CPAUserDataBean userDataBean) {
        try {
            if (userDataBean != null && userDataBean.data != null) {
                FileUtils.createCpaUserCache(path, JsonUtil.getInstance().toJson(userDataBean));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取游戏登陆Dataool高级用户信息
     *
     * @param context
     * @return
     */
    public static CPAUserDataBean getGameCPAUserInfo(Context context) {
        // Reads the request-folder cache, the game-side copy that compareDataPoolUserInfo checks
        // against the DY copy.
        CPAUserDataBean tDataCPA = null;
        try {
            String content = FileUtils.getRequestCpaCacheContent(context);
            if (!TextUtils.isEmpty(content)) {
                tDataCPA = JsonUtil.getInstance().fromJson(content, CPAUserDataBean.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tDataCPA;
    }

    /*****
     * 比较检测.cpaUserCache是否丢失或者需要更新
     *
     * @param context
     * @return
     */
    public static boolean compareDataPoolUserInfo(Context context) {
        // Returns false at once when the DY record exists but its userCertificate is empty. That
        // case gets neither a comparison nor a repair.
        boolean isExist = false;
        // 点玩缓存中的userCertificate为空时直接返回false
        if (!TextUtils.isEmpty(DYSDKImpl.getCPAUserCache())) {
            File dyCacheFile = new File(DYSDKImpl.getCPAUserCache(), ".cpaUserCache");
            String content = FileUtils.getFileCacheConfigData(dyCacheFile.getAbsolutePath());
            if (!TextUtils.isEmpty(content)) {
                CPAUserDataBean mCPAUserDataBean = JsonUtil.getInstance().fromJson(content, CPAUserDataBean.class);
                if (mCPAUserDataBean != null
                        && mCPAUserDataBean.data != null
                        && TextUtils.isEmpty(mCPAUserDataBean.data.userCertificate)) {
                    return isExist;
                }
            }
        }
        // dy高级用户信息
        CPAUserDataBean dyCPAUserInfo = FileObbCache.getDYCPAUserInfo();
        // 游戏登录通行证高级用户信息
        CPAUserDataBean gameCPAUserInfo = FileObbCache.getGameCPAUserInfo(context);
        // A match needs both records with data, a non-empty DY mobile or card equal to the game
        // side's, and a non-empty DY password equal to the game password. Example: DY {mobile "A",
        // password "p"} against game {mobile "A", password "p"} gives true. If the game password
        // is "q", neither branch applies and the result is false, with nothing repaired.
        if (dyCPAUserInfo != null
                && dyCPAUserInfo.data != null
                && gameCPAUserInfo != null
                && gameCPAUserInfo.data != null
                && ((!TextUtils.isEmpty(dyCPAUserInfo.data.mobile)
                && dyCPAUserInfo.data.mobile.equals(gameCPAUserInfo.data.mobile))
                || (!TextUtils.isEmpty(dyCPAUserInfo.data.userCard)
                && dyCPAUserInfo.data.userCard.equals(gameCPAUserInfo.data.userCard)))
                && !TextUtils.isEmpty(dyCPAUserInfo.data.password)
                && dyCPAUserInfo.data.password.equals(gameCPAUserInfo.data.password)) {
            // The case chosen here only reports a match; no store is written.
            isExist = true;
        } else if (gameCPAUserInfo == null
                && dyCPAUserInfo != null
                && dyCPAUserInfo.data != null) {
            // 如果游戏通行证.cpaUserCache丢失，用点玩缓存中的数据修复.cpaUserCache
            saveGameDataPoolNoHistrory(context, dyCPAUserInfo.data.password, dyCPAUserInfo);
            // The repair is done only when the game copy is entirely missing (null). A game copy
            // that exists but differs is left as it is. The repair also rewrites the current-user
            // record and the OBB file with the DY data.
            isExist = true;
        }
        return isExist;
    }

    /**
     * 清除游戏通行证userCertificate信息
     *
     * @param context
     */
    public static void clearUserCertificate(Context context) {
        // Works on .cpaUserCache directly in getFilesDir(), and only when that file already
        // exists. It writes through FileUtils.writeContentFile rather than createCpaUserCache.
        File cacheFile = new File(context.getFilesDir(), ".cpaUserCache");
        if (cacheFile.exists()) {
            String content = FileUtils.getFileCacheConfigData(cacheFile.getAbsolutePath());
            if (!TextUtils.isEmpty(content)) {
                CPAUserDataBean mCPAUserDataBean = JsonUtil.getInstance().fromJson(content, CPAUserDataBean.class);
                if (mCPAUserDataBean != null && mCPAUserDataBean.data != null) {
                    mCPAUserDataBean.data.userCertificate = "";
                    content = JsonUtil.getInstance().toJson(mCPAUserDataBean);
                    FileUtils.writeContentFile(cacheFile.getAbsolutePath(), content);
                }
            }
        }
    }

    /**
     * 清除obb文件信息
     *
     * @param context
     */
    public static void clearFileObbCache(Context context) {
        // Truncates the OBB file to empty instead of deleting it. getFileObbConfigData then
        // returns "", so the update methods skip the file.
        writeObbFile(getVirtualObbFileFullpath(context), "");
    }

    /**
     * 保存cpa用户数据
     */
    private static void saveCPAUserInfo(Context context, CPAUserDataBean t, String password) {
        // Sets the password on the caller's bean, so every later toJson of the same bean includes
        // it.
        if (t != null && t.data != null) {
            t.data.password = password;
            CPAStoreUserDatas.getInstance().saveCPAUserInfo(context, t.data);
        }
    }
}
