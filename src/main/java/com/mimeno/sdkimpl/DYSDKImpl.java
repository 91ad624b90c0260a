/*
 * Holds the SDK's configuration and float-ball state in static fields. init stores keys and ids,
 * reads feature switches from the package, resets the stored logout flag, seeds a default float
 * position, creates the task proxy, fills missing ids from a cached JSON request, starts game
 * recording and opens the login dialog. Login and logout pass through DYSDKTaskProxy and record
 * the caller's callback afterwards. Because everything is static, a second init overwrites the
 * first, and getters return null, zero or false until init runs.
 */
package com.mimeno.sdkimpl;

import android.content.Context;
import android.text.TextUtils;

import com.mimeno.data.bean.CPAUserInfo;
import com.mimeno.data.bean.FloatPostion;
import com.mimeno.data.bean.MulAuthenticationData;
import com.mimeno.login.view.DYFloatMenuView;
import com.mimeno.openapi.DYLoginSDK;
import com.mimeno.openapi.DYOwnedSDK;
import com.mimeno.openapi.interfaces.IExitCallback;
import com.mimeno.openapi.interfaces.ILoginCallBack;
import com.mimeno.openapi.interfaces.IOwnedCallBack;
import com.mimeno.openapi.utils.PackAgeUtil;
import com.mimeno.openapi.utils.StoreFloatViewDatas;
import com.mimeno.pay.plugin.DYContextThemeWrapper;
import com.mimeno.sdkimpl.common.JsonUtil;
import com.mimeno.sdkimpl.task.DYSDKTaskProxy;
import com.mimeno.utils.CPAStoreUserDatas;
import com.mimeno.utils.FileUtils;
import com.mimeno.utils.ScreenTools;
import com.mimeno.utils.constants.Constants;

public class DYSDKImpl {
    private static final String TAG = DYSDKImpl.class.getSimpleName();
    /**
     * DYLoginTask registers the activity lifecycle callbacks only when this context is an
     * Application.
     */
    private static Context mContext;

    private static DYSDKTaskProxy mProxy;

    private static String mAppid;
    private static String mAppVersion;
    private static String mAppKey;
    private static String mAppSecret;
    private static String mChannelSid;
    private static String mCacheDir;
    private static String mObbCacheDir;
    /**
     * Not touched by init; it changes only through setRecordId.
     */
    private static int mRecordId;
    private static String mGameId;
    /**
     * True by default, so init starts game recording unless setRecordGame(false) is called before
     * it.
     */
    private static boolean isRecordGame = true;
    private static boolean mloginPopupWindow;
    private static boolean mExitGame;

    /**
     * A different view from the one ActivityLifecycleCallbacksImp holds; updateWindow,
     * destroyFloat and getFloatView act only on this one.
     */
    private static DYFloatMenuView mFloatView;

    private static ILoginCallBack mLoginCallBack;
    private static IOwnedCallBack mLogoutCallBack;
    private static IExitCallback mExitCallback;

    private static ActivityLifecycleCallbacksImp activityLifecycleCallbacks;


    /**
     * Order matters: explicit ids are set before setCacheDataId, which fills only the empty ones.
     * mProxy must exist before any login or logout goes through it.
     */
    private static void init(Context context,
                             String appKey,
                             String appSecret,
                             String gameId,
                             String appid,
                             String channelSid,
                             String appversion) {
        mContext = context;
        mAppKey = appKey;
        mAppSecret = appSecret;

        mGameId = gameId;

        setAppId(appid);
        setChannelSid(channelSid);
        setAppVersion(appversion);
        setAppConfigFun(context);

        CPAUserInfo mCpaUserInfo = CPAStoreUserDatas.getInstance().getCPAUserInfo(context);
        if (mCpaUserInfo != null) {
            // Any stored user has its logout flag cleared and is written back.
            mCpaUserInfo.isLogout = false;
            CPAStoreUserDatas.getInstance().saveCPAUserInfo(context, mCpaUserInfo);
        }

        //初始化浮动球位置
        initFloatPosition(context);
        mProxy = new DYSDKTaskProxy(context);

        setCacheDataId(context);

        runGameRecord(context);

        //初始化准备操作
        initPreparation();
    }

    private static void setAppConfigFun(Context context) {
        PackAgeUtil mPackAgeUtil = new PackAgeUtil(context);
        mloginPopupWindow = mPackAgeUtil.getBooleanLoginPopupWindow();
        mExitGame = mPackAgeUtil.getBooleanExitGame();
    }

    private static void initPreparation() {
        DYLoginSDK.get().invokeLoginDialog();
    }

    /**
     * With SHOW_FLOAT on, saves x = 0 and y = half the screen height on every init; a
     * 1920-pixel-high screen gives (0, 960).
     */
    private static void initFloatPosition(Context context) {
        if (Constants.SHOW_FLOAT) {
            int heightPixels = ScreenTools.getInstance(context).getScreenHeight();
            FloatPostion fp = new FloatPostion();
            fp.x = 0;
            fp.y = heightPixels / 2;
            StoreFloatViewDatas.getInstance().saveFloatPostion(context, fp);
        }
    }

    /**
     * 初始化浮动View
     *
     * @param context
     */
    public static void initFloatView(Context context) {
        if (mFloatView == null) {
            mFloatView = new DYFloatMenuView(context);
        }
    }

    /**
     * 显示浮动View
     */
    public static void showFloat() {
        if (mFloatView != null)
            mFloatView.show();
    }

    public static void updateWindow(int x, int y, boolean direction) {
        // With no view built yet, the call is a no-op.
        if (mFloatView != null) {
            mFloatView.updateWindowPosition(x, y);
            mFloatView.setFloatDirection(direction);
        }
    }

    /**
     * 销毁浮动视图
     */
    public static void destroyFloat() {
        if (mFloatView != null) {
            mFloatView.destroy();
        }
        mFloatView = null;
    }

    /**
     * Returns true only when the cache file holds JSON that parses to a bean. Ids passed to init
     * win over cached ones, while the two cache directories always come from the bean. An empty
     * file, null bean or exception leaves every field unchanged and returns false.
     */
    private static boolean setCacheDataId(Context context) {
        try {

            String content = FileUtils.getRequestCacheContent(context);
            if (!TextUtils.isEmpty(content)) {
                MulAuthenticationData bean = JsonUtil.getInstance().fromJson(
                        content, MulAuthenticationData.class);
                if (bean != null) {

                    if (TextUtils.isEmpty(mAppid)) {
                        setAppId(bean.appid);
                    }
                    if (TextUtils.isEmpty(mChannelSid)) {
                        setChannelSid(bean.channelSid);
                    }
                    if (TextUtils.isEmpty(mAppVersion)) {
                        setAppVersion(bean.appVersion);
                    }

                    mCacheDir = bean.cpaUserCacheURL;
                    mObbCacheDir = bean.cpaUserObbCacheURL;
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private static void setAppId(String appId) {
        mAppid = appId;
    }

    private static void setChannelSid(String sid) {
        mChannelSid = sid;
    }

    private static void setAppVersion(String vid) {
        mAppVersion = vid;
    }

    private static void runGameRecord(Context context) {
        if (isRecordGame) {
            // String concatenation turns a null game id into the text "null".
            DYOwnedSDK.startGameRecord(context, mGameId + "", 1);
        }
    }

    /**
     * 代理弹出登录界面
     *
     * @param context
     */
    private static void popupLoginActivity(Context context, ILoginCallBack loginCallBack) {
        //判断是否开启登录浮动球...
        if (Constants.SHOW_FLOAT) {
            // The float view is built on a themed wrapper of the caller's context; initFloatView
            // keeps an existing view, so later popups reuse the first one.
            Context themeWrapper = new DYContextThemeWrapper().getContextThemeWrapper(context);
            initFloatView(themeWrapper);
            showFloat();
        }

        mProxy.popupLoginActivity(context, loginCallBack);
        // Stored only after the proxy call returns, so code run inside that call still gets the
        // previous callback from getLoginCallBack.
        setLoginCallBack(loginCallBack);
    }


    /**
     * 注销
     */
    private static void logout(Context context, final IOwnedCallBack logoutCallBack) {
        mProxy.logout(context, logoutCallBack);
        setLogoutCallBack(logoutCallBack);
    }


    private static void exit(Context context, final IExitCallback listener) {
        // Only records the listener; nothing else happens on exit here.
        setExitCallBack(listener);
    }


    public static void setLoginCallBack(ILoginCallBack loginCallBack) {
        mLoginCallBack = loginCallBack;
    }

    public static void setLogoutCallBack(IOwnedCallBack logoutCallback) {
        mLogoutCallBack = logoutCallback;
    }

    public static void setExitCallBack(IExitCallback exitCallback) {
        mExitCallback = exitCallback;
    }

    public static final String getGameId() {
        return mGameId;
    }

    public static final String getAppId() {
        return mAppid;
    }

    public static final String getAppVersion() {
        return mAppVersion;
    }

    public static final String getChannelSid() {
        return mChannelSid;
    }

    public static final String getCPAUserCache() {
        return mCacheDir;
    }

    public static final String getObbCacheDir() {
        return mObbCacheDir;
    }

    public static ILoginCallBack getLoginCallBack() {
        return mLoginCallBack;
    }

    public static IOwnedCallBack getLogoutCallBack() {
        return mLogoutCallBack;
    }

    public static IExitCallback getExitCallback() {
        return mExitCallback;
    }

    public static String getAppKey() {
        return mAppKey;
    }

    public static String getAppSecret() {
        return mAppSecret;
    }

    public static DYFloatMenuView getFloatView() {
        return mFloatView;
    }

    public static final int getRecordId() {
        return mRecordId;
    }

    public static final void setRecordId(int recordId) {
        mRecordId = recordId;
    }

    public static void setRecordGame(boolean isRecord) {
        isRecordGame = isRecord;
    }

    public static Context getContext() {
        return mContext;
    }

    public static boolean getloginPopupWindow() {
        return mloginPopupWindow;
    }

    public static boolean getExitGame() {
        return mExitGame;
    }


}
