package com.mimeno.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows short messages with Toast. A null context shows nothing. Any duration other than
 * Toast.LENGTH_LONG (callers also pass 0 and 1000) is shown as Toast.LENGTH_SHORT. Call on the main
 * thread.
 */
public final class DYToast {

    private DYToast() {
    }

    public static void showToast(Context context, String text, int duration) {
        if (context == null) {
            return;
        }
        Toast.makeText(context, text,
                duration == Toast.LENGTH_LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, int resId, int duration) {
        if (context == null) {
            return;
        }
        showToast(context, context.getString(resId), duration);
    }

}
