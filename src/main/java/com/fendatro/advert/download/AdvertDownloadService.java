/*
 * A started service that passes the URL and MD5 extras of each start intent to the shared
 * AdvertDownloadImpl, using itself as the context, and removes that object's completion receiver
 * when it is destroyed; binding returns null.
 */
package com.fendatro.advert.download;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.fendatro.advert.common.util.log.Log;

public class AdvertDownloadService extends Service {

    //下载地址
    public static final String DOWNLOAD_URL = "DOWNLOAD_URL";
    //下载文件名称 （命名MD5）
    public static final String DOWNLOAD_FILE_NAME = "DOWNLOAD_FILE_NAME";
    public static final String DOWNLOAD_FILE_PATH = "DOWNLOAD_FILE_PATH";

    @Override
    public void onCreate() {
        Log.i(" onCreate");
        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.i(" onBind");
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(" onStartCommand");
        // The system may restart the service with a null intent; in that case nothing is started.
        if (intent != null) {
            String url = intent.getStringExtra(DOWNLOAD_URL);
            String apkFileMd5 = intent.getStringExtra(DOWNLOAD_FILE_NAME);
            AdvertDownloadImpl.getInstance().startDown(this, url, apkFileMd5);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Once the receiver is removed, a download that finishes after this point is not verified
        // or installed.
        AdvertDownloadImpl.getInstance().unregisterReceiver();
    }

}
