/*
 * Static helpers that empty collections and recycle bitmaps held by views, so the memory can be
 * reclaimed when a screen is torn down. Each helper accepts null. clearImages recycles the bitmap
 * drawn by each ImageView and then empties the list.
 */
package com.mimeno.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * @类的描述：优化内存泄露，内存溢出工具类
 * 注意，由于该类清空的是传入的引用，在使用处有可能还会访问该引用，就会造成空指针。
 * 建议在activity结束时(onDestroy时.)时使用
 *
 */
public class LeakyOptimizeUtil {
    private static final String TAG = LeakyOptimizeUtil.class.getSimpleName();

    /**
     * 清空list数据
     *
     * @param list
     */
    public static void clearListData(Collection list) {
        // Null and empty lists are skipped; clear runs only when there is something to remove.
        if (list != null && list.size() > 0) {
            list.clear();
        }
    }

    /**
     * 清空map数据
     *
     * @param map
     */
    public static void clearMapData(Map map) {
        if (map != null && !map.isEmpty()) {
            map.clear();
        }
    }

    /**
     * 清空对象
     *
     * @param obj
     */
    public static void clearObj(Object obj) {

    }

    /**
     * 清空Bitmap
     *
     * @param bitmap
     */
    public static void clearBitmap(Bitmap bitmap) {
        // The isRecycled check stops a second recycle; once recycled, a bitmap can no longer be
        // drawn, so any view still showing it fails when it draws.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * 清空list 数据里面的图片
     *
     * @param ivs
     */
    public static void clearImages(List<ImageView> ivs) {
        if (ivs != null && ivs.size() > 0) {
            for (ImageView iv : ivs) {
                clearImage(iv);
            }
        }
        // Runs even for a null list, which clearListData skips.
        clearListData(ivs);
    }

    /**
     * 清空ImageView
     *
     * @param imageView
     */
    public static void clearImage(ImageView imageView) {
        if (imageView != null) {
            // The background is only detached from the view; its bitmap is not recycled.
            imageView.setBackgroundDrawable(null);
            // Only a BitmapDrawable holds a bitmap to recycle; other drawables are left as they are.
            Drawable drawable = imageView.getDrawable();
            // The drawable stays set on the view after its bitmap is recycled.
            if (drawable instanceof BitmapDrawable) {
                Bitmap hisBitmap = ((BitmapDrawable) drawable).getBitmap();
                clearBitmap(hisBitmap);
            }
        }
    }

    /**
     * 手动回收内存
     */
    public static void gc() {
        // System.gc only asks the runtime to collect; it need not run at once.
        System.gc();
    }
}
