/*
 * Static helpers that measure free space on external storage or the data partition with StatFs,
 * read free RAM through ActivityManager, and turn byte counts into short strings with K, M or G
 * units. Each storage query builds a StatFs for the path and multiplies available blocks by block
 * size. A thrown exception is printed and turned into a -1 or false result. The KB, MB and GB
 * getters divide the byte result, and the formatting methods choose a unit by comparing against
 * the SIZE constants. byteConversionGB and byteConversionMB round gigabyte values up to one
 * decimal through getCeil.
 */
package com.mimeno.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Locale;

/**
 * 存储空间处理类
 */
public class AvailableSpaceHandler {
    private static final String TAG = AvailableSpaceHandler.class.getSimpleName();

    public static final String KB = "K";
    public static final String MB = "M";
    public static final String GB = "G";

    /**
     * Powers of 1024 (2^10, 2^20, 2^30), used both as divisors and as unit thresholds in the
     * formatters.
     */
    public static final long SIZE_KB = 1024;
    public static final long SIZE_MB = 1048576;
    public static final long SIZE_GB = 1073741824;

    private static final DecimalFormat mFormatPercent = new DecimalFormat("##0.0");


    /**
     * 取得外部存储可用空间大小(单位：byte)
     *
     * @return 空间大小
     */
    public static long getExternalAvailableSpaceInBytes() {
        // -1 is returned when building the StatFs or reading its counts throws.
        long availableSpace = -1L;
        try {
            StatFs stat = new StatFs(Environment.getExternalStorageDirectory()
                    .getPath());
            // Both factors are widened to long before multiplying so the product cannot overflow
            // int; e.g. 2,000,000 blocks × 4096 bytes = 8,192,000,000, which is beyond the int
            // range.
            availableSpace = (long) stat.getAvailableBlocks()
                    * (long) stat.getBlockSize();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return availableSpace;
    }

    /**
     * 取得外部存储可用空间大小(单位：KB)
     *
     * @return 空间大小
     */
    public static long getExternalAvailableSpaceInKB() {
        // Integer division truncates toward zero, so a -1 failure from the byte query becomes 0
        // here, the same as having under 1 KB free.
        return getExternalAvailableSpaceInBytes() / SIZE_KB;
    }

    /**
     * 取得外部存储可用空间大小(单位：MB)
     *
     * @return 空间大小
     */
    public static long getExternalAvailableSpaceInMB() {
        return getExternalAvailableSpaceInBytes() / SIZE_MB;
    }

    /**
     * 取得外部存储可用空间大小(单位：GB)
     *
     * @return 空间大小
     */
    public static long getExternalAvailableSpaceInGB() {
        return getExternalAvailableSpaceInBytes() / SIZE_GB;
    }

    /**
     * 取得外部存储可用块数,Blocks 是文件系统的块计数
     *
     * @return 可用块数
     */
    public static long getExternalStorageAvailableBlocks() {
        // -1 signals that StatFs could not be built or queried.
        long availableBlocks = -1;
        try {
            StatFs stat = new StatFs(Environment.getExternalStorageDirectory()
                    .getPath());
            availableBlocks = stat.getAvailableBlocks();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return availableBlocks;
    }

    /**
     * 确定剩余存储空间是否足够
     *
     * @param file_bytes        文件大小（单位：Byte）
     * @param isExternalMemory: true-->外部存储；false-->内部存储空间
     * @return 空间是否足够
     */
    public static boolean isMemorySizeAvailableAndroid(long file_bytes,
                                                       boolean isExternalMemory) {
        // Stays false if StatFs throws, so a failed query reads as "not enough space".
        boolean isMemoryAvailable = false;
        if (isExternalMemory) {
            try {
                StatFs stat = new StatFs(Environment.getExternalStorageDirectory()
                        .getPath());

                long availableSize = (long) stat.getAvailableBlocks()
                        * (long) stat.getBlockSize();

                // Strict comparison: a file exactly as large as the free space is reported as not
                // fitting.
                if (availableSize > file_bytes) {
                    isMemoryAvailable = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            try {
                // Internal storage is measured on the partition holding the data directory.
                StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
                long availableSize = (long) stat.getAvailableBlocks()
                        * (long) stat.getBlockSize();

                if (availableSize > file_bytes) {
                    isMemoryAvailable = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isMemoryAvailable;
    }

    /**
     * 得到可用内存大小（单位：Byte）
     *
     * @param mContext 上下文
     * @return 内存大小
     */
    public static long getAvailableMemory(Context mContext) {// 获取android当前可用内存大小
        // Asks the system for device-wide memory figures; availMem is in bytes.
        ActivityManager mActivityManager = (ActivityManager) mContext
                .getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mMemoryInfo = new ActivityManager.MemoryInfo();

        mActivityManager.getMemoryInfo(mMemoryInfo);

        return mMemoryInfo.availMem;
    }

    /**
     * 取得可用内存大小(单位：MB)
     *
     * @param mContext 上下文
     * @return 内存大小
     */
    public static float getAvailableMemorySize(Context mContext) {
        long availableSize = getAvailableMemory(mContext);
        // Float division by 1024 twice; e.g. 1,610,612,736 bytes gives 1536.0.
        float availableMB = availableSize / 1024.0f / 1024.0f;
        return availableMB;
    }

    /**
     * 转换文件大小
     *
     * @param codeSize 文档大小
     * @return 简便文档大小
     */
    public static String transCodesize2String(long codeSize) {
        // The four branches cover every long, including negatives, which fall into the plain-bytes
        // branch.
        String result = null;
        if (codeSize >= SIZE_GB) {
            // Appending "000" guarantees at least two digits after the dot, and cutting at index +
            // 3 truncates rather than rounds; e.g. in the MB branch 1,572,864 bytes gives "1.5",
            // then "1.5000", then "1.50M".
            int index = String.valueOf(codeSize / 1.073742E09F).indexOf(".");
            result = (codeSize / 1.073742E09F + "000").substring(0, index + 3) + GB;
        } else if (codeSize >= SIZE_MB) {
            int index = String.valueOf(codeSize / 1.048576E06F).indexOf(".");
            result = (codeSize / 1.048576E06F + "000").substring(0, index + 3) + MB;
        } else if (codeSize >= SIZE_KB) {
            int index = String.valueOf(codeSize / 1024.0f).indexOf(".");
            // Uses the literal "KB" rather than the KB constant, so this branch prints a
            // two-letter unit.
            result = (codeSize / 1024.0f + "000").substring(0, index + 3) + "KB";
        } else if (codeSize < SIZE_KB) {
            result = Long.toString(codeSize) + "B";
        }
        return result;
    }

    /**
     * 把给定的字节数转化成以GB为单位，保留一位小数
     * 例如：如果存储空间大于等于1G，则返回存储空间占以G为单位的数值
     * 如果存储空间小于1G，则将存储空间占多少M保留一位小数的数值返回，还没有1M，则将占多少以KB为单位的保留一位小数的数值返回
     *
     * @param fileSize 文件大小
     * @return 文件大小字符串
     */
    public static String byteConversionGB(long fileSize) {
        String unit = "";
        // Integer division makes this the same test as fileSize >= SIZE_GB.
        if (fileSize / SIZE_GB >= 1) {
            // Locale.ROOT keeps a dot separator so parseDouble can read the text back; e.g. 1.234
            // GB becomes "1.23", and getCeil then gives 1.3.
            double doubleValue = Double.parseDouble(String.format(Locale.ROOT, "%.2f",
                    (double) fileSize / SIZE_GB));
            double ceilValue = getCeil(doubleValue, 1);
            int firstNumber = 0;
            // The tenth digit is read as the character right after the dot in the double's string
            // form.
            int point = String.valueOf(ceilValue).indexOf(".");
            if (point != -1) {
                String str = String.valueOf(ceilValue).substring(point + 1, point + 2);
                firstNumber = Integer.parseInt(str);
                // When the rounded-up tenth is 5 or more, the value is rounded up to a whole number:
                // 1.56 becomes 1.6 and then "2G". 1.23 stays "1.3G".
                if (firstNumber >= 5) {
                    unit = String.format("%.0f", Math.ceil(ceilValue)) + GB;
                    return unit;
                }
            }
            // getCeil on a value that already has one decimal leaves it unchanged, so 1.3 yields
            // "1.3G".
            unit = getCeil(ceilValue, 1) + GB;
        } else if (fileSize / SIZE_MB >= 1) {
            // Rounds to one decimal, then Math.rint to the nearest whole with ties to even;
            // concatenating the double keeps ".0", so 1.5 MB gives "2.0M" and 2.5 MB gives "2.0M".
            double doubleValue = Double.parseDouble(String.format(Locale.ROOT, "%.1f",
                    (double) fileSize / SIZE_MB));
            unit = Math.rint(doubleValue) + MB;
        } else if ((fileSize / SIZE_KB) >= 1) {
            // Below 1 KB no branch matches and the empty string is returned.
            unit = String.format("%.1f", (double) fileSize / SIZE_KB) + KB;
        }
        return unit;
    }

    /**
     * Same as byteConversionGB except that gigabyte values keep their rounded-up tenth, e.g. 1.56
     * GB gives "1.6G" instead of "2G".
     */
    public static String byteConversionMB(long fileSize) {
        String unit = "";
        if (fileSize / SIZE_GB >= 1) {
            double doubleValue = Double.parseDouble(String.format(Locale.ROOT, "%.2f",
                    (double) fileSize / SIZE_GB));
            double ceilValue = getCeil(doubleValue, 1);
            unit = ceilValue + GB;
        } else if (fileSize / SIZE_MB >= 1) {
            double doubleValue = Double.parseDouble(String.format(Locale.ROOT, "%.1f",
                    (double) fileSize / SIZE_MB));
            unit = Math.rint(doubleValue) + MB;
        } else if ((fileSize / SIZE_KB) >= 1) {
            unit = String.format("%.1f", (double) fileSize / SIZE_KB) + KB;
        }
        return unit;
    }


    /**
     * 向上取整
     *
     * @param value  预取整的原数值
     * @param newDes 保留几位小数位
     * @return 目标数值
     */
    private static double getCeil(double value, int newDes) {
        // Building the BigDecimal from the string form keeps the printed decimal, so 1.23 stays
        // exactly 1.23 instead of its binary expansion. ROUND_CEILING then rounds toward positive
        // infinity at newDes places: 1.23 gives 1.3, and 1.20 stays 1.2.
        BigDecimal sourceValue = new BigDecimal(String.valueOf(value));
        BigDecimal desBigDecimal = sourceValue.divide(BigDecimal.ONE, newDes, BigDecimal.ROUND_CEILING);
        return desBigDecimal.doubleValue();
    }
}
