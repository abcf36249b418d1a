/*
 * Keeps the application context in a package-visible static that CacheFiles and isInstalled rely
 * on, so init() must run before either is used.
 */
package com.zaltevia.ad.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 应用工具
 */
public final class AppUtils {
	/** 应用的Context，由init设置 */
	static Context context;

	/**
	 * 宿主应用在使用广告前调用一次
	 */
	public static void init(Context context) {
		// Keeps the application context rather than the one passed in, so an Activity given here
		// is not retained.
		AppUtils.context = context.getApplicationContext();
	}

	/**
	 * 判断应用是否已安装
	 */
	public static boolean isInstalled(String packageName) {
		try {
			// An unknown package makes getPackageInfo throw NameNotFoundException, which is read
			// as not installed.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
