/*
 * Keeps the YiDun business id from app meta-data and, once that id exists, passes the login type
 * and extra user data into the YiDunParam held by Reporter. init must run first: until it finds a
 * non-empty id, the setters do nothing.
 */
package com.fendatro.logreport;

import android.text.TextUtils;

import com.fendatro.SDK;
import com.fendatro.UserExtraData;
import com.fendatro.reporter.Reporter;
import com.fendatro.reporter.YiDunParam;
import com.fendatro.sdk.utils.CommonUtils;

/*
* 日志上报-心跳-易盾相关
* */
public class YiDunManage {
    public static final int INVOKING_REGISTER = 0;                 //注册
    public static final int INVOKING_LOGIN = 1;                    //登录
    private boolean init;                                   //是否初始化了
    private String busnissId;                               //易盾业务ID
    private static YiDunManage instance;
    public static YiDunManage getInstance(){
        if(instance==null){
            instance=new YiDunManage();
        }
        return instance;
    }
    /*
    * 初始化易盾信息
    * */
    public void init(){
        busnissId=CommonUtils.getStringFromMateData(SDK.getInstance().application,"FENDATRO_YIDUN_BUSINESS_ID");
        // An empty or missing meta-data value leaves init false, so the whole class stays
        // inactive.
        if(TextUtils.isEmpty(busnissId)){
            return;
        }
        YiDunParam yiDunParam=Reporter.getYiDunParam();
        // A param that Reporter already holds is kept as it is, including its business id.
        if(yiDunParam==null){
            yiDunParam=new YiDunParam();
            yiDunParam.setBusnissId(busnissId);
            Reporter.setYiDunParam(yiDunParam);
        }
        init=true;
    }
    /*
    * 设置登录方式，在登录时调用
    * */
    public void setYiDunLoginType(String... args) {
        if(!init){
            return;
        }
        String loginType = buildYiDunLoginType(args);
        // Relies on init having stored or found a param in Reporter.
        YiDunParam yiDunParam=Reporter.getYiDunParam();
        yiDunParam.setLoginType(loginType);
    }
    /*
    *  提交额外扩展数据
    * */
    public void setExtraData(UserExtraData userExtraData) {
        if(!init){
            return;
        }

        YiDunParam yiDunParam=Reporter.getYiDunParam();
        yiDunParam.setExtraData(userExtraData);
    }

    /**
     * Maps only the first argument: "LOGIN_BY_ONEKEY" gives "phoneAuth", an unknown value gives
     * "other", and no arguments give an empty string.
     */
    private String buildYiDunLoginType(String... args) {
        String loginType = "";
        if(args != null && args.length > 0){
            String otherMsg = args[0];
            if(otherMsg.equals("LOGIN_BY_ACCOUNT")){
                loginType = "userPassword";

            }else if(otherMsg.equals("LOGIN_BY_PHONE_CODE") ||
                    otherMsg.equals("LOGIN_BY_ONEKEY")){
                loginType = "phoneAuth";
            }else if(otherMsg.equals("LOGIN_BY_QQ")){
                loginType = "qq";
            }else if(otherMsg.equals("LOGIN_BY_WECHAT")){
                loginType = "weixin";
            }else{
                loginType = "other";
            }
        }
        return loginType;
    }
}
