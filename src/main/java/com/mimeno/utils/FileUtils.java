/*
 * Static helpers for a small file cache under the app's data folder, for copying assets out to
 * files, for setting file modes through a shell chmod, and for deleting files. Reads run from a
 * path builder such as getApplicationDataFileCache, through getFileCacheConfigData and findFile,
 * to getByteArrayFromSD, and give back null whenever external storage is not mounted or the file
 * is absent. Writes go through writeContentFile, which creates parent folders, overwrites the file
 * as UTF-8 and then sets mode 644. No state is kept between calls, so the methods can be called in
 * any order.
 */
package com.mimeno.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.mimeno.openapi.utils.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public final class FileUtils {
    /**
     * linux 改变系统文件权限
     */
    public static void chmod (String path, String mode) {
        // Runtime.exec splits this string on whitespace, so a path containing spaces becomes
        // several arguments. The process is waited for and then released, which closes its pipes;
        // its exit status is never read.
        String cmd = "chmod" + " " + mode + " " + path;
        try {
            Process process = Runtime.getRuntime().exec(cmd);
            process.waitFor();
            process.destroy();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * 取本地data目录
     */
    public static String getApplicationFileData(Context context) {
    	// The app folder one level above "files" on external storage. getExternalFilesDir returns
    	// null when external storage is unavailable, and then the internal app folder is used.
    	File filesDir = context.getExternalFilesDir(null);
    	return (filesDir != null ? filesDir : context.getFilesDir()).getParentFile().getAbsolutePath();
    }

    /**
     * 取本地data目录和文件名，接口限缓存的json字段完整文件路径
     */
    public static String getApplicationDataFileCache(Context context) {
        // With data folder D the result is D/reqdyCache/.requestCache, which sits inside the
        // folder returned by getApplicationDataFolderRequest, so deleting that folder's files with
        // delDirFile removes this cache too.
        return getApplicationFileData(context) + File.separator + "reqdyCache" + File.separator + ".requestCache";
    }

    /**
     * 取接口content
     */
    public static String getRequestCacheContent(Context context) {
        String cpaCachePath = FileUtils.getApplicationDataFileCache(context);
        // Returns null when the cache file does not exist, storage is not mounted or reading
        // fails.
        return getFileCacheConfigData(cpaCachePath);
    }

    /**
     * 取本地data目录和文件名，渠道本地缓存
     */
    public static String getApplicationDataFileCpaCache(Context context) {
        // Sibling of .requestCache in the same reqdyCache folder; createCpaUserCache writes this
        // same file name when it is given that folder.
        return getApplicationFileData(context) + File.separator + "reqdyCache" + File.separator + ".cpaUserCache";
    }

    /**
     * 取本地data目录和接口文件名
     */
    public static String getApplicationDataFolderRequest(Context context) {
        return getApplicationFileData(context) + File.separator + "reqdyCache";
    }

    /**
     * 取渠道本地缓存content
     */
    public static String getRequestCpaCacheContent(Context context) {
        String path = FileUtils.getApplicationDataFileCpaCache(context);
        return FileUtils.getFileCacheConfigData(path);
    }

    /**
     * 获取fileURl下文件内容
     */
    public static String getFileCacheConfigData(String fileUrl) {
        // Stays null unless the file exists and is read in full; the bytes are turned into a
        // String with the platform default charset.
        String configCacheData = null;

        //本地缓存
        if (FileUtils.findFile(fileUrl)) {
            byte[] cacheByteArray = FileUtils.getByteArrayFromSD(fileUrl);
            if (cacheByteArray != null) {
                configCacheData = new String(cacheByteArray);
            }
        }

        return configCacheData;
    }

    /**
     * 文件是否存在
     */
    public static boolean findFile(String fileUrl) {
        boolean findFile = false;

        // The external storage state gates every path, including internal ones, so while storage
        // is unmounted this returns false even for a file that exists.
        if (isSDExist()) {
            File file = new File(fileUrl);
            findFile = file.exists();
        }

        return findFile;
    }

    /**
     * 判断sdcard是否存在
     */
    public static boolean isSDExist() {
        String state = Environment.getExternalStorageState();
        boolean cardExistFlag = Environment.MEDIA_MOUNTED.equals(state);
        return cardExistFlag;
    }

    /**
     * 获取sdcard上的文件的byte[]
     */
    public static byte[] getByteArrayFromSD(String fileUrl) {
        byte[] bts = null;
        FileInputStream in = null;
        ByteArrayOutputStream out = null;
        try {
            File file = new File(fileUrl);
            if (isSDExist() && file.exists()) {
                // A file longer than Integer.MAX_VALUE cannot fit in one byte array, so null is
                // returned; the finally block still runs, with both streams still null.
                if (file.length() > Integer.MAX_VALUE) {
                    return null;
                }
                in = new FileInputStream(fileUrl);
                out = new ByteArrayOutputStream(1024);
                byte[] temp = new byte[1024];
                int size = 0;
                // read fills at most 1024 bytes per pass and may return fewer; only the count
                // returned is copied, until read gives -1 at end of file.
                while ((size = in.read(temp)) != -1) {
                    out.write(temp, 0, size);
                }
                in.close();
                bts = out.toByteArray();
            }
        } catch (Exception e) {
            // Any failure while opening or reading leaves bts null, so callers see the same null
            // as for a missing file.
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                }
            }
        }
        return bts;
    }

    /**
     * copy asset文件到sd并返回本地文件路径
     */
    static public String copyAssetToDir(Context context, String srcName, String desk) {
        // Stays null on any exception; on success it becomes the absolute path of the copied file.
        String desFilePath = null;
        BufferedInputStream bis = null;
        BufferedOutputStream bos = null;
        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {
            int BUFFER_SIZE = 1024;
            byte[] buffer = new byte[BUFFER_SIZE];
            int len = 0;
            int size = 0;

            File descFile = new File(desk);
            // Parent folders are made before createNewFile, which fails if they are absent; if
            // desk has no parent part, getParentFile is null and the exception is caught, so null
            // is returned.
            if (!descFile.exists()) {
                descFile.getParentFile().mkdirs();
                descFile.createNewFile();
            }
            // FileOutputStream without the append flag truncates an existing file, so the asset
            // replaces any older content.
            outputStream = new FileOutputStream(descFile);
            bos = new BufferedOutputStream(outputStream);
            inputStream = context.getResources().getAssets().open(srcName);
            bis = new BufferedInputStream(inputStream);
            while ((len = bis.read(buffer)) > 0) {
                bos.write(buffer, 0, len);
                size += len;
            }
            // Pushes the buffered bytes to the file before chmod runs on it; the streams are
            // closed in the finally block.
            bos.flush();

            desFilePath = new File(desk).getAbsolutePath();
            // Mode 755 gives the owner read, write and execute, and everyone else read and
            // execute.
            chmod(desFilePath, "755");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (bos != null) {
                    bos.close();
                }
                if (bis != null) {
                    bis.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (Exception es) {
            }
        }
        return desFilePath;
    }

    /**
     * 根据图片名字加载一张assets中的图片
     */
    static public Bitmap loadAssetsImage(Context context, String srcName) {
        Bitmap bmp = null;
        try {
            // decodeStream returns null for data it cannot decode, so the result is null both for
            // a bad image and for an asset that fails to open.
            InputStream is = context.getAssets().open(srcName);
            bmp = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bmp;
    }

    /**
     * 写内容工具
     */
    static public void writeContentFile(String fileUrl, String content) {
        FileOutputStream out = null;
        String absolutePathName = fileUrl;
        try {
            File file = new File(absolutePathName);
            File rootFile = file.getParentFile();
            if (!rootFile.exists())
                rootFile.mkdirs();

            // The false flag overwrites the file instead of appending to it.
            out = new FileOutputStream(file, false);
            StringBuffer sb = new StringBuffer();
            sb.append(content);
            out.write(sb.toString().getBytes("utf-8"));
            out.flush();
            out.close();

            // Mode 644 gives the owner read and write and everyone else read only.
            chmod(absolutePathName, "644");
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
        getFileCacheConfigData(fileUrl);
    }

    /**
     * 修改文件权限
     */
    static public void createContentFile(String fileUrl) {
        // Only changes the mode of an existing path; no file is created here.
        chmod(fileUrl, "644");
    }

    /**
     * 写渠道用户缓存文件
     */
    static public void createCpaUserCache(String rootPath, String content) {
        // A null or empty rootPath writes nothing.
        if (!TextUtils.isEmpty(rootPath)) {
            String absolutePathName = rootPath + File.separator + ".cpaUserCache";
            writeContentFile(absolutePathName, content);
        }
    }

    static public String getFromAssets(final Context context, String fileName) {
        String result = "";
        try {
            InputStreamReader inputReader = new InputStreamReader(context.getResources().getAssets().open(fileName));
            BufferedReader bufReader = new BufferedReader(inputReader);
            String line = "";
            // readLine drops line endings, so lines are joined with no separator: an asset holding
            // "a", newline, "b" gives "ab". A missing or unreadable asset leaves the empty string.
            while ((line = bufReader.readLine()) != null)
                result += line;
            bufReader.close();
        } catch (Exception e) {
            Logger.e("magic", "getFromAssets failed.");
        }

        return result;
    }

    /**
     * 删除目录下文件
     */
    public static void delDirFile(String fileUrl) {
        File file = new File(fileUrl);
        // Only paths that are directories are handled; a plain file path is left alone.
        if (file.isDirectory()) {
            // 删除文件夹下所有文件
            File[] files = file.listFiles();
            if (files != null && files.length > 0) {
                for (File tempFile : files) {
                    // Only direct children are deleted; File.delete fails on a non-empty
                    // subfolder, and then the folder delete below fails too and the folder stays.
                    tempFile.delete();
                }
            }
            // 删除文件夹
            if (file.isDirectory()) {
                file.delete();
            }
        }
    }

    /**
     * 删除文件
     */
    public static void delFile(String fileUrl) {
        File file = new File(fileUrl);
        if (file.exists()) {
            // File.delete on a directory only succeeds if it is empty.
            file.delete();
        }
    }
    /**
     * 获取文件路径
     */
    public static String getDiskCacheDir(Context context, String uniqueName) {
        // The folder lies under internal storage and is not created here; only the path is built.
        String cachePath = context.getFilesDir().getAbsolutePath();
        return cachePath + File.separator + uniqueName;
    }

    public static File getExternalCacheDir(Context context) {
        // The path is put together by hand under the external storage root, and the folder is not
        // created.
        final String cacheDir = "/Android/data/" + context.getPackageName() + "/cache/";
        return new File(Environment.getExternalStorageDirectory().getPath() + cacheDir);
    }

    /**
     * Check if there is an external cache dir available on the filesystem for
     * this context.
     */
    public static boolean hasExternalCacheDir() {
        // FROYO is API level 8, so this is true on level 8 and above.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;
    }
}
