package com.fendatro.sdk.utils.cloudgame;

import android.app.Application;

import com.fendatro.SDK;

/**
 * The SDK's wrapper over a cloud-game platform's SDK. This build carries no cloud-game SDK, so the game never runs
 * as a cloud game: init reports the environment disabled, and login, pay and the local scene fail.
 */
public class CloudGameUtil {

    private static CloudGameUtil instance;

    public interface ICloudInitCallback {
        void onFinish(boolean isSuccess);

        void onLocalSense();

        void onPluginInitFail();

        void onEvnDisable();
    }

    public interface ICloudLoginCallback {
        void onLoginSuccess(String token);

        void onLoginFail();
    }

    public interface ICloudPayCallback {
        void onSendPayOrderResult(boolean isSuccess, String msg);

        void onPaySuccess(String msg);

        void onPayFail(String msg);

        void onPayCancel(String msg);
    }

    public interface ICloudInitLocalCallback {
        void onFinish(boolean isSuccess);
    }

    /** The device as the cloud platform reports it. */
    public static class CloudGameDeviceInfo {
        private String idfa;
        private String oaid;
        private String ip;
        private String did;
        private String android_id;
        private String cloud_data;

        public String getIdfa() {
            return idfa;
        }

        public String getOaid() {
            return oaid;
        }

        public String getIp() {
            return ip;
        }

        public String getDid() {
            return did;
        }

        public String getAndroid_id() {
            return android_id;
        }

        public String getCloud_data() {
            return cloud_data;
        }
    }

    public static synchronized CloudGameUtil getInstance() {
        if (instance == null) {
            instance = new CloudGameUtil();
        }
        return instance;
    }

    public boolean isCloudGame(Application application) {
        return false;
    }

    public void init(Application application, ICloudInitCallback callback) {
        callback.onEvnDisable();
    }

    public CloudGameDeviceInfo getDeviceInfo() {
        return null;
    }

    public void login(ICloudLoginCallback callback) {
        callback.onLoginFail();
    }

    public void pay(String orderId, long amountFen, String productId, String productName, ICloudPayCallback callback) {
        callback.onPayFail("no cloud game");
    }

    /** Exit goes the normal way: the game is told it may exit. */
    public void exit() {
        SDK.getInstance().onResult(34, "exit success");
    }

    public boolean isCloudLocal() {
        return false;
    }

    public void initLocalScene(ICloudInitLocalCallback callback) {
        callback.onFinish(false);
    }
}
