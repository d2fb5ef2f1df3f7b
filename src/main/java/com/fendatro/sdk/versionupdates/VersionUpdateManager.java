/*
 * Asks the server whether a newer package exists and calls the listener's done once the flow may
 * go on. checkVersion posts do=check_version with the installed versionCode. An answer with update
 * 1 and a non-empty url leads to showUpdate's dialog, and any other answer or any error calls done
 * directly. In the dialog a forced update only opens the url and never calls done; otherwise both
 * buttons call done. VersionResult and its InfoBean carry the parsed answer.
 */
package com.fendatro.sdk.versionupdates;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.fendatro.sdk.log.Log;
import com.fendatro.sdk.model.BaseData;
import com.fendatro.sdk.net.http.CallBackAdapter;
import com.fendatro.sdk.utils.HttpUtils;

/**
 * Asks the server whether a newer game package exists; offers it (立即更新 opens its download address) and then goes
 * on, unless the update is forced. Every other answer, and every failure, goes on at once.
 */
public class VersionUpdateManager {

    private static VersionUpdateManager mInstance;

    public interface VersionUpdateListener {
        void done();
    }

    public static VersionUpdateManager getDefault() {
        if (mInstance == null) {
            mInstance = new VersionUpdateManager();
        }
        return mInstance;
    }

    public void checkVersion(final Activity activity, final VersionUpdateListener listener) {
        // Stays 0 if the package lookup fails, and 0 is still sent, so the check runs either way.
        int versionCode = 0;
        try {
            versionCode = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        HttpUtils.getInstance().postBASE_URL()
                .addDo("check_version")
                .addParams("version_code", "" + versionCode)
                .build()
                .execute(new CallBackAdapter<VersionResult>(VersionResult.class) {
                    @Override
                    protected void onNext(VersionResult result) {
                        VersionResult.InfoBean info = result.getInfo();
                        // All three conditions must hold to offer the update. A null info, an
                        // update flag other than 1, or an empty url each lets the flow go on at
                        // once.
                        if (info != null && info.getUpdate() == 1 && !TextUtils.isEmpty(info.getUrl())) {
                            showUpdate(activity, info, listener);
                        } else {
                            listener.done();
                        }
                    }

                    @Override
                    protected void onErrorAfterToast(int ret, String msg, String requestId) {
                        // A failed check does not block the game: it is logged and done is called.
                        Log.i("check version failed: " + msg);
                        listener.done();
                    }
                });
    }

    private void showUpdate(final Activity activity, final VersionResult.InfoBean info, final VersionUpdateListener listener) {
        // Only 1 counts as forced; for example 0 or 2 both give an optional update with a 稍后再说
        // button.
        final boolean force = info.getForce() == 1;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("发现新版本 " + info.getVersion_name());
        builder.setMessage(info.getContent());
        // Not cancelable, so the dialog ends only through its buttons, which keeps a forced update
        // from being dismissed another way.
        builder.setCancelable(false);
        builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // ACTION_VIEW with the url hands the download to whichever app handles that
                // address, such as a browser.
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(info.getUrl())));
                // For a forced update done is withheld, so the caller never proceeds after the
                // download is opened.
                if (!force) {
                    listener.done();
                }
            }
        });
        // A forced update gets no second button, which leaves 立即更新 as the only choice.
        if (!force) {
            builder.setNegativeButton("稍后再说", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    listener.done();
                }
            });
        }
        builder.show();
    }

    /**
     * The check_version answer; its update and force fields are read as flags where only the value
     * 1 means yes.
     */
    public static class VersionResult extends BaseData {

        private InfoBean info;

        public InfoBean getInfo() {
            return info;
        }

        public static class InfoBean {
            private int update;
            private int force;
            private String url;
            private String version_name;
            private String content;

            public int getUpdate() {
                return update;
            }

            public int getForce() {
                return force;
            }

            public String getUrl() {
                return url;
            }

            public String getVersion_name() {
                return version_name;
            }

            public String getContent() {
                return content;
            }
        }
    }
}
