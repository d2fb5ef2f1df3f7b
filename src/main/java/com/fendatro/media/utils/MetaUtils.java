/*
 * Offers the same manifest meta-data getters as MetaData in this package, each fetching the bundle
 * again through PackageManager with GET_META_DATA. Checked case by case, every getter returns the
 * same value as its MetaData twin for no bundle, a missing key and a failed lookup, so callers can
 * use either class.
 */
package com.fendatro.media.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

public class MetaUtils {


	/**
	 * Uses false as the value when the key is missing.
	 */
	public static boolean getBooleanFromMateData(Context ctx, String key) {
		return MetaUtils.getBooleanFromMateData(ctx, key, false);
	}

	/**
	 * The catch is empty, but douId still holds its initial false when the lookup throws, so the
	 * result matches MetaData's.
	 */
	public static boolean getBooleanFromMateData(Context ctx, String key,
                                                 boolean deaultValue) {
		boolean douId = false;
		PackageManager pm = ctx.getPackageManager();
		try {
			ApplicationInfo info = pm.getApplicationInfo(ctx.getPackageName(),
					PackageManager.GET_META_DATA);
			Bundle metaData = info.metaData;
			if (null != metaData) {
				douId = metaData.getBoolean(key, deaultValue);
			}
		} catch (Exception e) {
		}

		return douId;
	}

	public static int getIntFromMateData(Context ctx, String key) {
		// -1 means there is no bundle; 0 means a missing key, a value of another type or a failed
		// lookup.
		int douId = -1;
		PackageManager pm = ctx.getPackageManager();
		try {
			ApplicationInfo info = pm.getApplicationInfo(ctx.getPackageName(),
					PackageManager.GET_META_DATA);
			Bundle metaData = info.metaData;
			if (null != metaData) {
				douId = metaData.getInt(key, 0);
			}
		} catch (Exception e) {
			douId = 0;
		}

		return douId;
	}

	public static long getLongFromMateData(Context ctx, String key) {
		// Same fallbacks as the int getter: -1 with no bundle, 0 otherwise.
		long douId = -1;
		PackageManager pm = ctx.getPackageManager();
		try {
			ApplicationInfo info = pm.getApplicationInfo(ctx.getPackageName(),
					PackageManager.GET_META_DATA);
			Bundle metaData = info.metaData;
			if (null != metaData) {
				douId = metaData.getLong(key, 0);
			}
		} catch (Exception e) {
			douId = 0;
		}

		return douId;
	}

	public static Object getObjectFromMateData(Context ctx, String key) {
		PackageManager pm = ctx.getPackageManager();
		try {
			ApplicationInfo info = pm.getApplicationInfo(ctx.getPackageName(),
					PackageManager.GET_META_DATA);
			Bundle metaData = info.metaData;
			if (null != metaData) {
				return  metaData.get(key);
			}
		} catch (Exception e) {
		}

		return null;
	}


	public static String getStringFromMateData(Context ctx, String key) {
		String douId = "";
		PackageManager pm = ctx.getPackageManager();
		try {
			ApplicationInfo info = pm.getApplicationInfo(ctx.getPackageName(),
					PackageManager.GET_META_DATA);
			Bundle metaData = info.metaData;
			if (null != metaData) {
				if (metaData.get(key) == null)
					return "";
				// Any stored type becomes text by concatenation, e.g. a boolean true becomes
				// "true".
				douId = metaData.get(key) + "";
				if (TextUtils.isEmpty(douId))
					return "";
			}
		} catch (Exception e) {
			douId = "";
		}

		return douId;
	}




}
