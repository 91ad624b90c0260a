/*
 * Two static helpers: one sends a broadcast that carries a package name, a host package name and
 * an APK path for a receiver of that action; the other works out a host package name from the
 * files folder path and caches it in the static HOST_PKG_NAME.
 */
package com.mimeno.utils;

import android.content.Context;
import android.content.Intent;

import java.io.File;

public class ShortCutUtils {
	private static final String TAG = ShortCutUtils.class.getSimpleName();




	public static void sendForceAddGameShortCutBroadcast(Context context,
			String packagename, String apkPath, String hostpackagename) {
		// sendBroadcast returns at once; any receiver registered for this action gets the three
		// extras later.
		Intent addGameShortCutIntent = new Intent("com.mimeno.app.market.ACTION_GAME_UPDATE_SHORTCUT");
		addGameShortCutIntent.putExtra("packagename", packagename);
		addGameShortCutIntent.putExtra("hostpackagename", hostpackagename);
		addGameShortCutIntent.putExtra("apkPath", apkPath);
		context.sendBroadcast(addGameShortCutIntent);
	}

	public static String HOST_PKG_NAME;
	/**
	 * 获取主应用包名
	 *
	 * @param contextOfAppRunByApkl
	 * @return
	 */
	public static String fetchHostPackageName(Context contextOfAppRunByApkl) {
		// The first result is cached for the life of the process, including an empty one, so the
		// path is only parsed once.
		if (HOST_PKG_NAME != null)
			return HOST_PKG_NAME;

		String retVal = "";
		String path = contextOfAppRunByApkl.getFilesDir().getAbsolutePath();
		int index = path.indexOf("app_apklroot");
		if (index < 0) {
			HOST_PKG_NAME = retVal;
			return retVal;
		}

		// Example: for "/data/data/com.host/app_apklroot/x/files" the text before "app_apklroot"
		// is "/data/data/com.host/", the next step drops the trailing slash, and getName gives
		// "com.host".
		String notSDCard = path.substring(0, index);
		notSDCard = notSDCard.substring(0, notSDCard.length() - 1);

		File file = new File(notSDCard);
		retVal = file.getName();

		HOST_PKG_NAME = retVal;

		return retVal;

	}

}
