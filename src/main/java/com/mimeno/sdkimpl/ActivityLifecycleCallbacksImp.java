/*
 * Keeps one floating menu view following the host app's activities. When an activity other than
 * the two pay activities is created, the held view is destroyed, rebuilt on that activity at the
 * stored position and shown. On resume the stored position and direction are pushed through
 * DYSDKImpl.updateWindow. On destroy the view is dropped only if it belongs to the dying activity.
 * All of this state lives in mFloatView, so the callbacks need one instance registered once with
 * the Application.
 */
package com.mimeno.sdkimpl;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.mimeno.data.bean.FloatPostion;
import com.mimeno.login.view.DYFloatMenuView;
import com.mimeno.openapi.utils.StoreFloatViewDatas;
import com.mimeno.pay.DYControlMethodActivity;
import com.mimeno.pay.DYPayActivity;

public class ActivityLifecycleCallbacksImp implements Application.ActivityLifecycleCallbacks {

    private static final String TAG = ActivityLifecycleCallbacksImp.class.getSimpleName();
    private static final String DYSDKIMPL_ACTIVITY_CLASS = "com.mimeno.sdkimpl.DYSDKImpl";
    /**
     * The view currently attached, or null after destroyFloat; the null is what lets initFloatView
     * build a fresh one.
     */
    private DYFloatMenuView mFloatView;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        // DYPayActivity and DYControlMethodActivity never get or lose a view, and any exception
        // from storage or view construction is swallowed so activity creation carries on.
        if (activity.getClass() != DYPayActivity.class) {
            try {
                if (activity.getClass() != DYControlMethodActivity.class) {
                    // A saved position places the view there; otherwise the view's default
                    // constructor decides. The view lives in its activity's window, so each
                    // created activity drops the held one and gets its own.
                    destroyFloat();
                    FloatPostion mFloatPostion = StoreFloatViewDatas.getInstance().getFloatPostion(activity);
                    if (mFloatPostion != null) {
                        initFloatView(activity, mFloatPostion.x, mFloatPostion.y);
                    } else {
                        initFloatView(activity);
                    }
                    showFloat();
                }
            } catch (Exception e) {

            }
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (activity.getClass() != DYPayActivity.class && activity.getClass() != DYControlMethodActivity.class) {
            try {
                FloatPostion fp = StoreFloatViewDatas.getInstance().getFloatPostion(activity);
                // This moves the view held by DYSDKImpl, not this class's mFloatView; with no
                // stored position nothing moves.
                if (fp != null)
                    DYSDKImpl.updateWindow(fp.x, fp.y, fp.direction);
            } catch (Exception e) {

            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Only the activity the view was built with drops it; a later activity keeps its own.
        if (activity.getClass() != DYPayActivity.class && activity.getClass() != DYControlMethodActivity.class
                && mFloatView != null && mFloatView.getContext() == activity) {
            try {
                destroyFloat();
            } catch (Exception e) {

            }
        }
    }

    /**
     * 初始化浮动View
     *
     * @param context
     * @param x
     * @param y
     */
    public void initFloatView(Context context, int x, int y) {
        // Does nothing if a view already exists, so a caller rebinding to a new context must call
        // destroyFloat first, as onActivityCreated does.
        if (mFloatView == null) {
            mFloatView = new DYFloatMenuView(context, x, y);
        }
    }

    /**
     * 初始化浮动View
     *
     * @param context
     */
    public void initFloatView(Context context) {
        if (mFloatView == null) {
            mFloatView = new DYFloatMenuView(context);
        }
    }

    /**
     * 显示浮动View
     */
    public void showFloat() {
        if (mFloatView != null)
            mFloatView.show();
    }

    /**
     * 销毁浮动视图
     */
    public void destroyFloat() {
        if (mFloatView != null) {
            mFloatView.destroy();
        }
        // Cleared after destroy so the next initFloatView call builds a new view instead of
        // reusing the destroyed one.
        mFloatView = null;
    }

}
