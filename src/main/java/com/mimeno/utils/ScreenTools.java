package com.mimeno.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Screen size and screenshots of views. Screenshots are PNG files in the app's external pictures
 * directory (context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)).
 */
public class ScreenTools {

    private static ScreenTools sInstance;

    private final Context mContext;

    private ScreenTools(Context context) {
        Context app = context.getApplicationContext();
        mContext = app != null ? app : context;
    }

    public static synchronized ScreenTools getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ScreenTools(context);
        }
        return sInstance;
    }

    /**
     * @return the screen height in pixels
     */
    public int getScreenHeight() {
        return mContext.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Saves the one-key login window (showing the new account and password) as
     * mimeno_onekey_login_&lt;millis&gt;.png.
     */
    public void saveOneKeyLoginScreenshot(Context context, View view) {
        saveView(context, view, "mimeno_onekey_login_");
    }

    /**
     * Saves the view as mimeno_screenshot_&lt;millis&gt;.png.
     */
    public void saveScreenshot(Context context, View view) {
        saveView(context, view, "mimeno_screenshot_");
    }

    /**
     * Draws the view into a bitmap and writes it. Does nothing when the view has no size yet or
     * there is no pictures directory; write errors are printed.
     */
    private static void saveView(Context context, View view, String prefix) {
        if (context == null || view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return;
        }
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null || (!dir.exists() && !dir.mkdirs())) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File(dir, prefix + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            bitmap.recycle();
        }
    }

}
