/*
 * Chains two POST requests for the SDK's start-up: the domain request may replace the API domain,
 * and the init request that always follows reports the Initialation to the caller's callback. A
 * failed or empty domain answer keeps the current domain and still goes on to init. Callers reach
 * the class through a lazily created, synchronized singleton.
 */
package com.fendatro;

import android.app.Activity;
import android.text.TextUtils;

import com.fendatro.sdk.log.Log;
import com.fendatro.sdk.model.BaseData;
import com.fendatro.sdk.model.Initialation;
import com.fendatro.sdk.net.http.Callback;
import com.fendatro.sdk.net.service.BaseService;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.utils.HttpUtils;

/**
 * Sets the game SDK's server domain and fetches the init configuration: the domain request names the API domain
 * to use (kept when it fails), then the init request answers the Initialation.
 */
public class DoMain {

    private static DoMain instance;

    public interface IDomainCallback {
        void onFinish(boolean isSuccess, Initialation initialation);
    }

    /** The domain answer: info.domain is the API domain. */
    public static class DomainResult extends BaseData {
        private InfoBean info;

        public InfoBean getInfo() {
            return info;
        }

        public static class InfoBean {
            private String domain;

            public String getDomain() {
                return domain;
            }
        }
    }

    /**
     * Synchronized so two threads calling first still share one instance.
     */
    public static synchronized DoMain getInstance() {
        if (instance == null) {
            instance = new DoMain();
        }
        return instance;
    }

    public void doMain(final Activity activity, final IDomainCallback callback) {
        HttpUtils.getInstance().post().url(BaseService.DOMAIN_URL)
                .addDo("domain")
                .build()
                .execute(new Callback<DomainResult>(DomainResult.class) {
                    @Override
                    protected void onNext(DomainResult result) {
                        // Missing info or an empty domain leaves BaseService as it was; init runs
                        // after this answer and after an error alike.
                        if (result.getInfo() != null && !TextUtils.isEmpty(result.getInfo().getDomain())) {
                            // The domain is stored before initDomain is called and before init
                            // reads BaseService.INIT_URL.
                            BaseService.COMMON_DOMAIN_FACE = ServerSetting.domain(result.getInfo().getDomain());
                            BaseService.initDomain();
                        }
                        init(callback);
                    }

                    @Override
                    protected void onError(int ret, String msg, String requestId) {
                        Log.e("domain request failed: " + ret + " " + msg);
                        init(callback);
                    }
                });
    }

    /**
     * Sends the channel id as the platform parameter.
     */
    private void init(final IDomainCallback callback) {
        HttpUtils.getInstance().post().url(BaseService.INIT_URL)
                .addDo("init")
                .addParams("platform", BaseInfo.gChannelId)
                .build()
                .execute(new Callback<Initialation>(Initialation.class) {
                    @Override
                    protected void onNext(Initialation initialation) {
                        // An answer without info counts as failure and hands null, so the callback
                        // never gets an Initialation lacking info.
                        boolean ok = initialation.getInfo() != null;
                        callback.onFinish(ok, ok ? initialation : null);
                    }

                    @Override
                    protected void onError(int ret, String msg, String requestId) {
                        Log.e("init request failed: " + ret + " " + msg);
                        // Request errors give false and null the same way.
                        callback.onFinish(false, null);
                    }
                });
    }
}
