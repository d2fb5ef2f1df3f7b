/*
 * downloadImg copies the four logo URLs from BaseInfo, then starts a background thread that saves
 * each non-empty one into the cache subfolder fendatro_hb. A URL whose file already exists is
 * skipped. Files are named by the hex of the URL's hashCode, so the same URL always maps to the
 * same file name.
 */
package com.fendatro.sdk.hongbao;

import android.text.TextUtils;

import com.fendatro.sdk.log.Log;
import com.fendatro.sdk.net.status.BaseInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches the red-packet activity's logos (BaseInfo.logo_url_*) into the app's cache ahead of their showing.
 */
public class HBManager {

    public void downloadImg() {
        // The URLs are read on the calling thread, so changes made to BaseInfo after this call do
        // not affect this download run.
        final String[] urls = {BaseInfo.logo_url_big, BaseInfo.logo_url_big_red, BaseInfo.logo_url_small,
                BaseInfo.logo_url_small_red};
        // Without a context there is no cache directory, so nothing is fetched.
        if (BaseInfo.gContext == null) {
            return;
        }
        final File dir = new File(BaseInfo.gContext.getCacheDir(), "fendatro_hb");
        new Thread(new Runnable() {
            @Override
            public void run() {
                dir.mkdirs();
                for (String url : urls) {
                    if (TextUtils.isEmpty(url)) {
                        continue;
                    }
                    // For example, a URL whose hashCode is 255 is stored as "ff"; a negative hash
                    // gives its two's-complement hex, such as -1 giving "ffffffff".
                    File file = new File(dir, Integer.toHexString(url.hashCode()));
                    // Any existing file counts as already cached; its age and content are not
                    // checked.
                    if (file.exists()) {
                        continue;
                    }
                    try {
                        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                        InputStream in = conn.getInputStream();
                        OutputStream out = new FileOutputStream(file);
                        byte[] buf = new byte[8192];
                        int n;
                        // read returns -1 at the end of the stream, which ends the copy loop.
                        while ((n = in.read(buf)) > 0) {
                            out.write(buf, 0, n);
                        }
                        out.close();
                        in.close();
                    } catch (Exception e) {
                        // The partly written file is removed so that the exists check does not
                        // treat it as complete on the next run.
                        file.delete();
                        Log.e("hongbao image download failed: " + e.getMessage());
                    }
                }
            }
        }).start();
    }
}
