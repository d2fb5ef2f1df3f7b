/*
 * Uploads a saved crash record once per call. report reads the record through
 * CrashHandlerInfoUtils from the SDK's application context and posts it with step "crash" and the
 * held oaid to the error-log URL. The record is deleted only when the request succeeds. The
 * singleton keeps the oaid between calls, so setOaid must come before report; until then the field
 * is null and is sent as it stands.
 */
package com.fendatro.sdk.utils.crash;

import android.content.Context;
import android.text.TextUtils;

import com.fendatro.SDK;
import com.fendatro.sdk.model.BaseData;
import com.fendatro.sdk.net.http.Callback;
import com.fendatro.sdk.net.service.BaseService;
import com.fendatro.sdk.utils.CrashHandlerInfoUtils;
import com.fendatro.sdk.utils.HttpUtils;

/**
 * Sends the crash log the game left (CrashHandlerInfoUtils) to the error-log URL with the device's OAID, and
 * deletes it once the server has it.
 */
public class CrashUtil {

    private static CrashUtil instance;

    private String oaid;

    public static synchronized CrashUtil getInstance() {
        if (instance == null) {
            instance = new CrashUtil();
        }
        return instance;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public void report() {
        final Context context = SDK.getInstance().getApplication();
        // With no application yet there is no context to read the record from, so nothing is sent.
        if (context == null) {
            return;
        }
        String crash = CrashHandlerInfoUtils.getCrashHandlerInfo(context);
        // A missing or empty record means no crash is waiting, so no request is made.
        if (TextUtils.isEmpty(crash)) {
            return;
        }
        HttpUtils.getInstance().post().url(BaseService.getURL_ERRORLOG())
                .addParams("step", "crash")
                .addParams("oaid", oaid)
                .addParams("content", crash)
                .build()
                .execute(new Callback<BaseData>(BaseData.class) {
                    @Override
                    protected void onNext(BaseData data) {
                        // Deletion waits for success, so a failed upload leaves the record for the
                        // next report call.
                        CrashHandlerInfoUtils.delCrashHandlerInfo(context);
                    }

                    // Errors are ignored, and the stored record stays for a later attempt.
                    @Override
                    protected void onError(int ret, String msg, String requestId) {
                    }
                });
    }
}
