/*
 * Groups constants for reporting ad results: int custom error codes with matching message keys,
 * paired string codes and Chinese messages for each ad event, and a success or fail result flag.
 */
package com.fendatro.advert.common.code;

public class Status {
    /**
     * Each code here pairs by name with a message in ErrorMsg, for example SIMULATOR_NOT_SUPPORT
     * 100001 with the string SIMULATOR_NOT_SUPPORT.
     */
    public static class ErrorCode{//自定义错误码， 平台错误码只能用0或者将要使用的sdk平台的错误码才能这样用
        public static final int CUSTOMIZE_ERROR_CODE = 100000;
        public static final int SIMULATOR_NOT_SUPPORT = 100001;
    }
    public static class ErrorMsg{//自定义错误msg
        public static final String CUSTOMIZE_ERROR_MSG = "CUSTOMIZE_ERROR_MSG";
        public static final String SIMULATOR_NOT_SUPPORT = "SIMULATOR_NOT_SUPPORT";//暂不支持虚拟机
    }

    /**
     * Each message pairs by name with a code in AdShowCode, for example AD_LOAD_FAIL_MSG with
     * AD_LOAD_FAIL_CODE, so a new event needs an entry in both classes.
     */
    public static class AdShowMessage {
        public static final String AD_GET_DATA_SUCCESS_MSG = "获取广告数据成功";
        public static final String AD_GET_DATA_FAIL_MSG = "获取广告数据失败";
        public static final String AD_LOAD_SUCCESS_MSG = "加载成功";
        public static final String AD_LOAD_FAIL_MSG = "加载失败";
        public static final String AD_SHOW_MSG = "展示";
        public static final String AD_SHOW_FAIL_MSG = "展示失败";
        public static final String AD_SHOW_CLOSE_MSG = "关闭广告";
        public static final String AD_CLICK_MSG = "点击广告";
        public static final String AD_PLAY_MSG = "广告播放";
        public static final String AD_PLAY_ERROR_MSG = "广告播放失败";
        public static final String AD_PLAY_FINISH_MSG = "播放完成";
        public static final String AD_DOWNLOAD_SUCCESS_MSG = "广告下载成功";
        public static final String AD_DOWNLOAD_FAIL_MSG = "广告下载失败";
        public static final String AD_SAVA_AD_FAIL_MSG = "广告本地保存失败";

        public static final String AD_COUNT_FINISH_MSG = "倒计时完成";
    }

    /**
     * Codes are strings, not ints, and are not numbered in event order: the data success and fail
     * codes are 10016 and 10017, while load success is 10001; 10006 and 10013 are not defined in
     * this class.
     */
    public static class AdShowCode {
        public static final String AD_GET_DATA_SUCCESS_CODE = "10016";
        public static final String AD_GET_DATA_FAIL_CODE = "10017";
        public static final String AD_LOAD_SUCCESS_CODE = "10001";
        public static final String AD_LOAD_FAIL_CODE = "10002";
        public static final String AD_SHOW_CODE = "10003";
        public static final String AD_SHOW_FAIL_CODE = "10004";
        public static final String AD_SHOW_CLOSE_CODE = "10005";
        public static final String AD_CLICK_CODE = "10007";
        public static final String AD_PLAY_CODE = "10008";
        public static final String AD_PLAY_ERROR_CODE = "10009";
        public static final String AD_PLAY_FINISH_CODE = "10015";
        public static final String AD_DOWNLOAD_SUCCESS_CODE = "10010";
        public static final String AD_DOWNLOAD_FAIL_CODE = "10011";
        public static final String AD_SAVA_AD_FAIL_CODE = "10012";
        public static final String AD_COUNT_FINISH_CODE = "10014";
    }
    /**
     * Kept as strings, like AdShowCode, rather than the ints used by ErrorCode.
     */
    public static class AdShowResult{
        public static final String SUCCESS = "1";//成功
        public static final String FAIL = "0";//失败
    }
}
