/*
 * Reads and deletes a crash log at <external storage root>/fendatro/<package name>/crash_log.ini.
 * Both methods rebuild that path from the context's package name and act only while external
 * storage is mounted. Reading returns null whenever the file cannot be had.
 */
package com.fendatro.sdk.utils;

import android.content.Context;
import android.os.Environment;

import com.fendatro.sdk.log.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

public class CrashHandlerInfoUtils {
    public static final String CrashHandlerInfoName = "/crash_log.ini";

    public static String getCrashHandlerInfo(Context context) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) { // 判断sd卡是否存在
            String path = Environment.getExternalStorageDirectory()
                    .getAbsolutePath();
            String crashHandlerInfoDirName = path + "/fendatro/"
                    + context.getPackageName();
            File crashHandlerInfoFile = new File(crashHandlerInfoDirName);
            File crashHandlerInfoName = new File(crashHandlerInfoDirName
                    + CrashHandlerInfoName);
            // Creating the folder here means a first call leaves the directory behind but still
            // reports no log.
            if (!crashHandlerInfoFile.exists()) { // 如果文件夹不存在
                crashHandlerInfoFile.mkdirs(); // 创建文件夹
                return null;
            }
            if (!crashHandlerInfoName.exists()) {
                return null;
            }

            // An existing but empty file yields an empty string rather than null.
            String str = "";
            try {
                BufferedReader br = new BufferedReader(new FileReader(
                        crashHandlerInfoName));
                String readline;
                StringBuffer sb = new StringBuffer();
                // readLine drops line breaks, so a file holding the lines "a" and "b" comes back
                // as "ab".
                while ((readline = br.readLine()) != null) {
                    sb.append(readline);
                }
                str = sb.toString();
                br.close();
            } catch (Exception e) {
                Log.e(e.getMessage().toString());
                Log.e("crash_log.ini is exception");
                return null;
            }

            return str;

        }
        return null;


    }

    /**
     * 删除
     *
     * @param context
     */
    public static void delCrashHandlerInfo(Context context) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) { // 判断sd卡是否存在
            String path = Environment.getExternalStorageDirectory()
                    .getAbsolutePath();
            String crashHandlerInfoDirName = path + "/fendatro/"
                    + context.getPackageName();
            File crashHandlerInfoFile = new File(crashHandlerInfoDirName);
            File crashHandlerInfoName = new File(crashHandlerInfoDirName
                    + CrashHandlerInfoName);
            // With no folder there can be no log file, so deletion stops early and, unlike the
            // read path, creates nothing.
            if (!crashHandlerInfoFile.exists()) { // 如果文件夹不存在
                return;
            }
            if (crashHandlerInfoName.exists()) {
                crashHandlerInfoName.delete();
            }
        }

    }
}
