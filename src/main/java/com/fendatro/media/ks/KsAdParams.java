/*
 * Holds ad settings for the partner SDK in two ways. Builder.build() replaces the static instance
 * that the static getters read. Instance methods such as getTest2 and getSample instead copy a
 * fixed constant set into the object's own fields. InitImpl uses only the builder path and sets
 * the app id and name. The Sample and Test2 classes hold those constant sets, while setCurrentId
 * and setHasReward update an existing object and return it for chaining.
 */
package com.fendatro.media.ks;

public class KsAdParams {
    public String appId;
    public String appName;
    public String bannerAgentId;
    public String rewardAgentId;
    public String keyUserAgreePrivacy;
    public String splashAgentId;
    public boolean isInited;
    public String currentId;
    public String interstitialId;
    public String appKey;
    public String appWebKey;
    /**
     * Null until Builder.build() runs; each build replaces it, so the last build wins.
     */
    public static KsAdParams instance;
    public String hasReward;


    /**
     * Copies the builder's ids and flag, while appKey, appWebKey, keyUserAgreePrivacy and
     * hasReward stay null here.
     */
    public KsAdParams(Builder builder){
        this.appId = builder.appId;
        this.appName = builder.appName;
        this.bannerAgentId = builder.bannerAgentId;
        this.splashAgentId = builder.splashAgentId;
        this.rewardAgentId = builder.rewardAgentId;
        this.interstitialId = builder.interstitialId;
        this.currentId = builder.currentId;
        this.isInited = builder.isInited;
    }

    public static String getAppId() {
        // Returns an empty string rather than null when no instance has been built yet.
        if(KsAdParams.instance!=null)
            return instance.appId;
        else return "";
    }

    public static String getCurrentId() {
        if(KsAdParams.instance!=null)
            return instance.currentId;
        else return "";
    }

    public static KsAdParams getInstance() {
        return instance;
    }

    /**
     * Each call returns a new Builder whose string fields start null and whose isInited starts
     * false.
     */
    public static Builder madkeBuilder(){
        return new Builder();
    }

    public static class Builder{
        public String appId;
        public String appName ;
        public String bannerAgentId ;
        public String rewardAgentId ;
        public String splashAgentId ;
        public boolean isInited ;
        public String splashCodeId;
        public String interstitialId;
        public String currentId;

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setAppName(String appName) {
            this.appName = appName;
            return this;
        }

        public Builder setBannerAgentId(String bannerAgentId) {
            this.bannerAgentId = bannerAgentId;
            return this;
        }

        public Builder setCurrentId(String currentId) {
            this.currentId = currentId;
            return this;
        }

        public Builder setInited(boolean inited) {
            isInited = inited;
            return this;
        }

        public Builder setInterstitialId(String interstitialId) {
            this.interstitialId = interstitialId;
            return this;
        }

        public Builder setRewardAgentId(String rewardAgentId) {
            this.rewardAgentId = rewardAgentId;
            return this;
        }

        public Builder setSplashAgentId(String splashAgentId) {
            this.splashAgentId = splashAgentId;
            return this;
        }

        public Builder setSplashCodeId(String splashCodeId) {
            this.splashCodeId = splashCodeId;
            return this;
        }

        public boolean isInited() {
            return isInited;
        }

        /**
         * Returns nothing; callers read the result through getInstance() or the static getters.
         */
        public void build(){
            KsAdParams.instance = new KsAdParams(this);
        }
    }

    /**
     * Delegates to getTest2, so the Test2 constants are the set applied on this path.
     */
    public KsAdParams getAdParams(){
        return getTest2();
    }

    public KsAdParams getTest2() {
            // Writes into this object but returns the static instance, which is a different object
            // unless the method is called on that instance.
            appId = Test2.APP_ID;
            appName = Test2.APP_NAME;
            appKey = Test2.APP_KEY;
            appWebKey = Test2.APP_WB_KEY;
            rewardAgentId = Test2.REWARD_ID; // 特效视频激励、激励视频
            splashAgentId = Test2.SPLASH_ID; // 开屏
            keyUserAgreePrivacy = Test2.KEY_USER_AGREE_PRIVACY;
            bannerAgentId = Test2.BANNER_ID;
            interstitialId = Test2.INTERSITIAL_ID;
            return KsAdParams.instance;
    }

    public KsAdParams getSample() {
        appId = Sample.APP_ID;
        appName = Sample.APP_NAME;
        appKey = Sample.APP_KEY;
        appWebKey = Sample.APP_WB_KEY;
        rewardAgentId = Sample.REWARD_ID; // 特效视频激励、激励视频
        splashAgentId = Sample.SPLASH_ID; // 开屏
        keyUserAgreePrivacy = Sample.KEY_USER_AGREE_PRIVACY;
        bannerAgentId = Sample.BANNER_ID;
        interstitialId = Sample.INTERSITIAL_ID;
        return KsAdParams.instance;
    }

    /**
     * Constant set read by getSample. APP_WB_KEY is private, but getSample can still read it
     * because the class is nested in KsAdParams.
     */
    public static class Sample {
        public static String APP_ID = "YOUR_KS_APP_ID";
        public static String APP_NAME = "测试demo";
        public static String APP_KEY = "YOUR_KS_APP_KEY";
        private static final String APP_WB_KEY = "YOUR_KS_APP_WEB_KEY";
        public static final String KEY_USER_AGREE_PRIVACY = "user_agree_privacy";
        public static String REWARD_ID = "90009001"; // 特效视频激励、激励视频
        public static String SPLASH_ID = "4000000042"; // 开屏
        public static String BANNER_ID = "4000000078";
        public static String INTERSITIAL_ID = "4000000276";
    }

    /**
     * Constant set read by getTest2, and through it by getAdParams.
     */
    public static class Test2 {
        public static String APP_ID = "YOUR_KS_TEST_APP_ID";
        public static String APP_NAME = "测试应用2";
        public static String APP_KEY = "";
        private static final String APP_WB_KEY = "";
        public static final String KEY_USER_AGREE_PRIVACY = "";
        public static String REWARD_ID = "11022000001"; // 特效视频激励、激励视频
        public static String SPLASH_ID = "11022000004"; // 开屏
        public static String BANNER_ID = "11022000007";
        public static String INTERSITIAL_ID = "11022000005";
    }

    /**
     * Both setters change this object rather than the static instance, unless they are called on
     * it, and they return it for chaining.
     */
    public KsAdParams setCurrentId(String currentId) {
        this.currentId = currentId;
        return this;
    }

    public KsAdParams setHasReward(String hasReward) {
        this.hasReward = hasReward;
        return this;
    }
}
