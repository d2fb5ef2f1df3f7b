/*
 * Saves a screenshot of an activity as a PNG under <storage root>/<app name>/ and broadcasts its
 * Uri to the media scanner so it is indexed. createFile makes the folder and an empty file first;
 * getRealPath picks external storage when it is mounted, else the app's cache dir.
 */
package com.fendatro.sdk.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;

import com.fendatro.sdk.log.Log;

import java.io.File;
import java.io.IOException;

public class ScreenshotUtils {
	/** 截屏并保存到存储卡，通知图库更新; false when the storage permissions are missing */
	public static boolean copytocustompicturelib(final Activity context) throws Exception {
		// && binds tighter than ||, so READ is checked only on API 23 and up, while WRITE is
		// checked on every version.
		if (Build.VERSION.SDK_INT >= 23
				&& ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
				|| ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			return false;
		}
		// The name is whole seconds: a clock of 1234567890 ms gives 1234567.png, so two calls in
		// the same second reuse one file.
		File file = createFile(context, CommonUtils.getAppName(context), System.currentTimeMillis() / 1000 + ".png");
		Falcon.takeScreenshot(context, file);
		Uri uri = Uri.fromFile(file);
		// 通知图库更新
		Intent scannerIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
		context.sendBroadcast(scannerIntent);
		return true;
	}

	public static File createFile(Context context, String foldername, String filename) throws IOException {
		String subForder = getRealPath(context) + "/" + foldername + "/";
		File foder = new File(subForder);
		if (!foder.exists()) {
			foder.mkdirs();
		}
		File mycaptureFile = new File(subForder, filename);
		// An existing file is returned as is, not recreated; createNewFile's IOException
		// propagates to the caller.
		if (!mycaptureFile.exists()) {
			mycaptureFile.createNewFile();
		}
		return mycaptureFile;
	}

	/**
	 * 获取存储卡根目录
	 */
	public static String getRealPath(Context context) {
		String recAudioPath = "";
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) { // 判断sd卡是否存在
			recAudioPath = Environment.getExternalStorageDirectory().getAbsolutePath();
			Log.i("recAudioPath1 = " + recAudioPath);
		} else {
			recAudioPath = context.getCacheDir().getPath(); // 获得私有目录data/data
			Log.i("recAudioPath2 = " + recAudioPath); // 不存在sd卡，存到手机目录
		}
		return recAudioPath;
	}
}
