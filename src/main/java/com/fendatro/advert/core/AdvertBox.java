/*
 * Keeps a cache of ad videos as "<videoHash>.mp4" files directly in the app's files directory.
 * save streams a video into that folder under its hash, checkAdvert reports whether a hash is
 * cached and refreshes that file's modification time, and deleteOldestAdvert removes the least
 * recently modified file once more than five are cached. Because checkAdvert touches the time on
 * each hit, the modification time works as a last-used marker for eviction. delete removes the
 * first cached file whose name contains a given hash.
 */
package com.fendatro.advert.core;

import android.text.TextUtils;

import com.fendatro.advert.common.ContextHolder;
import com.fendatro.advert.common.data.WzAdParams;
import com.fendatro.advert.common.util.log.Log;

import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 保存advert数据
 */
public class AdvertBox {

    public boolean checkAdvert(String hashCode) {
        if (TextUtils.isEmpty(hashCode)) return false;
        // The filter lower-cases the whole path, so ".MP4" files are listed too, but the loop
        // below only accepts names ending in lower-case ".mp4".
        File[] files = ContextHolder.getContext().getFilesDir().listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                if (pathname.isDirectory()) {
                    return false;
                }
                return pathname.toString().toLowerCase().endsWith(".mp4");
            }
        });
        if (files == null || files.length == 0) return false;
        boolean hasExit = false;
        for (File file : files) {
            if (file.isFile() && file.getName().endsWith(".mp4")) {
                String name = file.getName();
                // The name is split on dots and only the first part is compared, e.g. "abc.mp4"
                // gives "abc".
                String[] split = name.split("\\.");
                if (split[0].equals(hashCode)) {
                    // Refreshing the time marks the file as recently used, so deleteOldestAdvert
                    // evicts it later.
                    file.setLastModified(System.currentTimeMillis());
                    hasExit = true;
                    break;
                }
            }
        }
        if (hasExit) {
            return true;
        }
        return false;
    }

    /**
     * 根据最后修改时间，删除最老的广告文件
     */
    public void deleteOldestAdvert() {
        File[] files = ContextHolder.getContext().getFilesDir().listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                if (pathname.isDirectory()) {
                    return false;
                }
                return pathname.toString().toLowerCase().endsWith(".mp4");
            }
        });
        if (files == null) {
            return;
        }
        // At most one file is removed per call, e.g. seven cached files leave six.
        if (files.length <= 5) {
            Log.i("advert cache number <5 , don't delete");
            return;
        }
        Log.i("advert cache number >5 ,  delete");
        int oldestIndex = 0;
        // Zero means no time recorded yet; the first file's time seeds the minimum. With times 30,
        // 10, 20 the index ends at 1.
        long lastModifyTime = 0;
        for (int i = 0; i < files.length; i++) {
            File file = files[i];
            long fileLastModifyTime = file.lastModified();
            if (lastModifyTime == 0) {
                lastModifyTime = fileLastModifyTime;
            } else if (fileLastModifyTime < lastModifyTime) {
                lastModifyTime = fileLastModifyTime;
                oldestIndex = i;
            }
        }
        files[oldestIndex].delete();
    }

    /**
     * Returns an empty string on success or the exception message on failure. The input stream is
     * always closed here, so the caller must not reuse it.
     */
    public String save(WzAdParams adOwnerParams, InputStream is, long total) {
        String errorMessage = "";
        FileOutputStream fos = null;
        File fileHolder = new File("" + ContextHolder.getContext().getFilesDir());
        int len = 0;
        long sum = 0;
        try {
            byte[] buf = new byte[2048];
            File file = new File(fileHolder, adOwnerParams.getVideoHash() + ".mp4");
            // Rejects a hash whose path resolves outside the files directory, such as one
            // containing "../".
            if (!isInsideFolder(fileHolder, file)) {
                throw new IOException("invalid video file name: " + file.getName());
            }
            fos = new FileOutputStream(file);
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
                sum += len;
            }
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
            errorMessage = e.getMessage();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    errorMessage = e.getMessage();
                    e.printStackTrace();
                }
            }
        }
        return errorMessage;
    }

    private boolean isInsideFolder(File folder, File file) throws IOException {
        String folderPath = folder.getCanonicalPath();
        // The trailing separator stops a sibling folder like "/data/files2" from matching
        // "/data/files".
        if (!folderPath.endsWith(File.separator)) {
            folderPath = folderPath + File.separator;
        }
        return file.getCanonicalPath().startsWith(folderPath);
    }


    public boolean delete(String hashCode) {
        boolean deleteSuc = false;
        if (TextUtils.isEmpty(hashCode)) return deleteSuc;

        File[] files = ContextHolder.getContext().getFilesDir().listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                if (pathname.isDirectory()) {
                    return false;
                }
                return pathname.toString().toLowerCase().endsWith(".mp4");
            }
        });
        for (int i = 0; i < files.length; i++) {
            File file = files[i];
            // Matching is by substring, so the first listed file whose name contains the hash is
            // the one deleted.
            if (file.getName().contains(hashCode)) {
                file.delete();
                Log.i("advert hashcode " + hashCode + " is not compeleted and bad , delete it");
                deleteSuc = true;
                break;
            }
        }
        return deleteSuc;
    }

}
