/*
 * Opens DYPayActivity in the caller's own package, either from an Activity with a fade transition
 * or from any other context as a new task.
 */
package com.mimeno.pay;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

public class DYPayLauncher
{
    private final static String DYPAY_ACTIVITY_CLASS = "com.mimeno.pay.DYPayActivity";

    public void startPayActivity(final Context context, Intent intent)
    {
        if(intent == null)
        {
            throw new NullPointerException("intent is null");
        }

        if(context == null)
        {
            throw new NullPointerException("context is null");
        }

        intent.putExtra("sdk_arguments", "sdk_arguments");
        // The class is named by string, so DYPayActivity must be declared in the host package's
        // manifest. A null intent or context has already thrown by this point.
        intent.setComponent(new ComponentName(context.getPackageName(), DYPAY_ACTIVITY_CLASS));

        //For Activity Context.startActivity Delegate.
        if(context instanceof Activity)
        {
            context.startActivity(intent);
            ((Activity)context).overridePendingTransition(android.R.anim.fade_in,
                                                            android.R.anim.fade_out);
        }
        //For Service Context.startActivity Delegate.
        else
        {
            // setFlags replaces any flags the caller set, and NEW_TASK is required when starting
            // an activity from a non-activity context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(intent);
        }
    }
}
