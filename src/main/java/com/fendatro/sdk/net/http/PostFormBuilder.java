/*
 * Extends the media POST builder so each call can also encrypt its form and raise a loading
 * dialog: setters record the flags, and build then wraps the parameters into one special_info
 * field, shows the dialog and delegates to the superclass. The overrides return this class, so
 * chained calls keep enableEncrypt in reach; the dialog is later closed by Callback.onAfter or
 * onFailure.
 */
package com.fendatro.sdk.net.http;

import android.app.Activity;

import com.fendatro.advert.net.http.ASEUtil;
import com.fendatro.media.net.http.RequestCall;
import com.fendatro.sdk.widget.LoadingDialog;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Map;

/**
 * The game SDK's POST request: the media builder (common parameters, request and trace ids) with the progress
 * dialog shown when the request is built, and, with enableEncrypt, the parameters sent as one AES special_info field
 * (the ad requests' scheme: IV + MD5 + Base64).
 */
public class PostFormBuilder extends com.fendatro.media.net.http.PostFormBuilder {

    private boolean encrypt;
    /**
     * Null means no dialog; set only when isShowprogressDia is called with true, and cleared again
     * by a later false.
     */
    private Activity progressActivity;
    private String progressMsg = "加载中...";

    public PostFormBuilder() {
    }

    public PostFormBuilder(String url) {
        super(url);
    }

    @Override
    public PostFormBuilder url(String url) {
        super.url(url);
        return this;
    }

    public PostFormBuilder enableEncrypt(boolean encrypt) {
        this.encrypt = encrypt;
        return this;
    }

    @Override
    public PostFormBuilder addDo(String val) {
        super.addDo(val);
        return this;
    }

    @Override
    public PostFormBuilder addParams(String key, String val) {
        super.addParams(key, val);
        return this;
    }

    @Override
    public PostFormBuilder isShowprogressDia(Activity activity, boolean isShowprogressDia) {
        super.isShowprogressDia(activity, isShowprogressDia);
        progressActivity = isShowprogressDia ? activity : null;
        return this;
    }

    @Override
    public PostFormBuilder isShowprogressDia(Activity activity, boolean isShowprogressDia, String diaMsg) {
        super.isShowprogressDia(activity, isShowprogressDia, diaMsg);
        progressActivity = isShowprogressDia ? activity : null;
        // Stored even when the dialog is off, so a later call with true but no message reuses it.
        progressMsg = diaMsg;
        return this;
    }

    @Override
    public RequestCall build() {
        // params belongs to the superclass and is null when nothing was added; an empty map gives
        // the encryption loop and the superclass something to read.
        if (params == null) {
            addMapParams(Collections.<String, String>emptyMap());
        }
        if (encrypt) {
            JSONObject json = new JSONObject();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                try {
                    json.put(entry.getKey(), entry.getValue());
                } catch (JSONException e) {
                    // A failing entry is printed and left out, and the rest are still encrypted.
                    e.printStackTrace();
                }
            }
            Map<String, String> encrypted = new IdentityHashMap<>();
            try {
                // ASEencrypt URL-encodes its result; the form body encodes it once more otherwise
                encrypted.put("special_info", URLDecoder.decode(ASEUtil.ASEencrypt(json.toString()), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                // UTF-8 support is required of every Java platform, so this wrap into an unchecked
                // exception is not expected to run.
                throw new IllegalStateException(e);
            }
            params(encrypted);
        }
        if (progressActivity != null) {
            LoadingDialog.showDialogForLoading(progressActivity, progressMsg, false);
        }
        return super.build();
    }
}
