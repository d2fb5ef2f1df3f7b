/*
 * Holds SDK ids in a static GromoreAdParams that only Builder.build creates. The instance getters
 * read that static object, whatever object they are called on, so build must run first. getTest,
 * getTest4 and getSample write a preset into the receiver and return the static instance. That is
 * the same object only when they are called on it.
 */
package com.fendatro.media.gromore;

public class GromoreAdParams {
    public String appId;
    public String appName;
    public String splashAgentId;
    public String bannerAgentId;
    public String rewardAgentId;
    public String interstitialId;
    public String splashCodeId;
    public String currentId;
    public String hasReward;
    public boolean isInited;
    /**
     * Null until Builder.build runs; each build replaces it.
     */
    public static GromoreAdParams instance;

    /**
     * The instance setters return this so that calls can be chained.
     */
    public GromoreAdParams setHasReward(String hasReward) {
        this.hasReward = hasReward;
        return this;
    }

    public GromoreAdParams setSplashCodeId(String splashCodeId) {
        this.splashCodeId = splashCodeId;
        return this;
    }

    public GromoreAdParams setCurrentId(String currentId) {
        this.currentId = currentId;
        return this;
    }

    /**
     * Copies every Builder field; hasReward is not among them and is set only through
     * setHasReward.
     */
    public GromoreAdParams(Builder builder) {
        this.appId = builder.appId;
        this.appName = builder.appName;
        this.bannerAgentId = builder.bannerAgentId;
        this.splashAgentId = builder.splashAgentId;
        this.rewardAgentId = builder.rewardAgentId;
        this.interstitialId = builder.interstitialId;
        this.splashCodeId = builder.splashCodeId;
        this.currentId = builder.currentId;
        this.isInited = builder.isInited;
    }
    /**
     * Writes the TestApp preset into five fields; splashCodeId and interstitialId keep their
     * earlier values.
     */
    public GromoreAdParams getTest(){
        this.appId = TestApp.APP_ID;
        this.appName = TestApp.APP_NAME;
        this.bannerAgentId = TestApp.BANNER_ID;
        this.splashAgentId = TestApp.SPLASH_ID;
        this.rewardAgentId = TestApp.REWARD_ID;
        return instance;
    }
    /**
     * The TestApp4 preset is the only one that also sets splashCodeId and interstitialId.
     */
    public GromoreAdParams getTest4(){
        this.appId = TestApp4.APP_ID;
        this.appName = TestApp4.APP_NAME;
        this.bannerAgentId = TestApp4.BANNER_AGENT_ID;
        this.splashAgentId = TestApp4.SPLASH_AGENT_ID;
        this.rewardAgentId = TestApp4.REWARD_AGENT_ID;
        this.splashCodeId = TestApp4.SPLASH_CODE_ID;
        this.interstitialId = TestApp4.INTERSTITIAL_AGENT_ID;
        return instance;
    }
    /**
     * The SampleApp preset sets interstitialId but leaves splashCodeId as it was.
     */
    public GromoreAdParams getSample(){
        this.appId = SampleApp.APP_ID;
        this.appName = SampleApp.APP_NAME;
        this.bannerAgentId = SampleApp.BANNER_AGENT_ID;
        this.splashAgentId = SampleApp.SPLASH_AGENT_ID;
        this.rewardAgentId = SampleApp.REWARD_AGENT_ID;
        this.interstitialId = SampleApp.INTERSTITIAL_AGENT_ID;
        return instance;
    }
    public static GromoreAdParams getInstance() {
        return instance;
    }

    /**
     * Returns a new, empty Builder each time; nothing is published until build.
     */
    public static Builder madkeBuilder(){
        return new Builder();
    }

    public static class Builder {
        public String appId;
        public String appName;
        public String bannerAgentId;
        public String splashAgentId;
        public String rewardAgentId;
        public String interstitialId;
        public String splashCodeId;
        public String currentId;
        public boolean isInited;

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

        public Builder setSplashAgentId(String splashAgentId) {
            this.splashAgentId = splashAgentId;
            return this;
        }
        public Builder setRewardAgentId(String rewardAgentId) {
            this.rewardAgentId = rewardAgentId;
            return this;
        }
        public Builder setInterstitialId(String interstitialId) {
            this.interstitialId = interstitialId;
            return this;
        }
        public Builder setSplashCodeId(String splashCodeId) {
            this.splashCodeId = splashCodeId;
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

        /**
         * Returns nothing: the result is read back through getInstance or the instance getters.
         */
        public void build(){
            instance = new GromoreAdParams(this);
        }
        public boolean isInited(){
            return isInited;
        }

    }

    /**
     * Always applies the TestApp4 preset to the receiver.
     */
    public GromoreAdParams getAdParams(){
        return getTest4();
    }

    /**
     * These getters read the static instance, so they throw a NullPointerException before build
     * and ignore the receiver's own fields.
     */
    public String getAppId(){
        return instance.appId;
    }
    public String getAppName(){
        return instance.appName;
    }
    public String getCurrentId() {
        return instance.currentId;
    }

    public String getSplashCodeId() {
        return instance.splashCodeId;
    }

    /**
     * Preset groups read by getTest, getTest4 and getSample; TestApp has no interstitial or splash
     * code id.
     */
    public static class TestApp{
        public static String APP_ID = "YOUR_TEST_APP_ID";
        public static String APP_NAME = "测试应用3";
        public static String SPLASH_ID = "YOUR_TEST_SPLASH_ID";
        public static String BANNER_ID = "YOUR_TEST_BANNER_ID";
        public static String REWARD_ID = "YOUR_TEST_REWARD_ID";
    }
    public static class TestApp4{
        public static String APP_ID = "YOUR_TEST4_APP_ID";
        public static String APP_NAME = "应用测试4";
        public static String SPLASH_AGENT_ID = "YOUR_TEST4_SPLASH_AGENT_ID";
        public static String BANNER_AGENT_ID = "YOUR_TEST4_BANNER_AGENT_ID";
        public static String REWARD_AGENT_ID = "YOUR_TEST4_REWARD_AGENT_ID";
        public static String INTERSTITIAL_AGENT_ID = "YOUR_TEST4_INTERSTITIAL_AGENT_ID";
        public static String SPLASH_CODE_ID = "YOUR_TEST4_SPLASH_CODE_ID";
    }
    public static class SampleApp{
        public static String APP_ID = "YOUR_SAMPLE_APP_ID";
        public static String APP_NAME = "APP测试媒体";
        public static String SPLASH_AGENT_ID = "YOUR_SAMPLE_SPLASH_AGENT_ID";
        public static String BANNER_AGENT_ID = "YOUR_SAMPLE_BANNER_AGENT_ID";
        public static String REWARD_AGENT_ID = "YOUR_SAMPLE_REWARD_AGENT_ID";
        public static String INTERSTITIAL_AGENT_ID = "YOUR_SAMPLE_INTERSTITIAL_AGENT_ID";
    }
}
