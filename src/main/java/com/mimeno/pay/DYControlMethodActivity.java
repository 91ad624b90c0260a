/*
 * Hosts the SDK's in-app pages. On creation it locks portrait orientation, binds AppEngine to this
 * activity with a fresh view flipper and the main-thread handler, and passes a bind-mobile request
 * to SDKAppEngine. It then makes the flipper's back action close the activity.
 */
package com.mimeno.pay;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;

import com.mimeno.pay.engine.AppEngine;
import com.mimeno.pay.engine.EViewFlipper;
import com.mimeno.pay.engine.EViewID;
import com.mimeno.pay.engine.SDKAppEngine;
import com.mimeno.pay.listener.OnCancelProcessCallBack;
import com.mimeno.pay.plugin.ApkResourceActivity;

public class DYControlMethodActivity extends ApkResourceActivity
{
    private final static String TAG = DYControlMethodActivity.class.getSimpleName() ;
    private EViewFlipper mMainFlipper = null;
    private SDKAppEngine mSDKAppEngine = null;
    /**
     * Created along with the activity on the main thread, so anything posted through it runs on
     * the UI thread.
     */
    private Handler mMainHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        controlPageShow();
    }

    private void controlPageShow()
    {
        if (mSDKAppEngine == null)
        {
            mSDKAppEngine = new SDKAppEngine();
        }

        mMainFlipper = new EViewFlipper(this);
        // Must run before setListener, which reads the flipper back from AppEngine.
        AppEngine.getInstance().init(this, mMainHandler, mMainFlipper);

        Intent intent = new Intent();
        intent.putExtra("sdk_bind_mobile", EViewID.VIEW_BIND_MOBILE);
        boolean bindMobile = true;
        // Only the presence of the preventCallback extra matters; its value is ignored, and any
        // such extra turns autoBindMobile off.
        if (getIntent() != null && getIntent().hasExtra("preventCallback"))
        {
            bindMobile = false;
        }
        intent.putExtra("autoBindMobile", bindMobile);

        mSDKAppEngine.lookAtArgumentsSDK(intent);
        setListener();
    }

    private void setListener()
    {
        AppEngine.getInstance().getMainFlipper().setBackListener(new OnCancelProcessCallBack()
        {
            @Override
            public void onCancelClick()
            {
                finish();
            }
        });
    }
}
