/*
 * Network implementation of AdvertDataSource built on HttpUtils request builders. Each method
 * assembles a POST request, executes it asynchronously and translates the Callback or
 * ResponseCallback hooks into the matching Contract callback. Configuration and feedback go to the
 * base URL with a do action and reporting goes to the report URL, while video downloads and
 * getWeixinLittleChengXu post to a caller-supplied URL. Report and feedback responses are received
 * but not passed on.
 */
package com.fendatro.advert.data.source.advert;

import com.fendatro.advert.Okhttp.FileCallBack;
import com.fendatro.advert.common.data.AdIdBean;
import com.fendatro.advert.common.data.WeiXinLittleGame;
import com.fendatro.advert.common.data.WzAdParams;
import com.fendatro.advert.common.net.model.BaseData;
import com.fendatro.advert.net.http.Callback;
import com.fendatro.advert.net.http.HttpUtils;
import com.fendatro.advert.net.http.RequestCall;
import com.fendatro.advert.net.http.ResponseCallback;

public class AdvertService implements AdvertDataSource {
    @Override
    public void getAdvertData(String lastSiteId, String[] appids, final Contract.GetAdvertDataCallback callback) {
        // Joins the app ids with commas: {"a","b"} gives "a,b," and the trailing comma is then
        // removed to yield "a,b". An empty array leaves the builder empty, so deleteCharAt(-1)
        // throws StringIndexOutOfBoundsException, and a null array throws NullPointerException.
        StringBuilder stringBuilder=new StringBuilder();
        for (String appid:appids){
            stringBuilder.append(appid+",");
        }
//        去除尾端逗号
        stringBuilder.deleteCharAt(stringBuilder.length()-1);
       // Posts to the base URL with action getAdSiteConfigV2, sending the current site id and the
       // joined app id list.
       final RequestCall requestCall= HttpUtils.getInstance().postBASE_URL().addDo("getAdSiteConfigV2")
                .addParams("and_ad_site_id", lastSiteId)
                .addParams("and_ad_appid_str",stringBuilder.toString())
                .build();
        // Responses are parsed into AdIdBean; errors forward ret, msg and request_id untouched.
        requestCall.execute(new Callback<AdIdBean>(AdIdBean.class) {

            @Override
            protected void onError(int ret, String msg, String request_id) {
                callback.onDataNotAvailable(ret,msg,request_id);
            }

            @Override
            protected void onNext(AdIdBean json) {
                callback.onAdvertCallbback(json);
            }

        });
    }

    @Override
    public void loadAdvert(String videoUrl, final Contract.LoadAdvertCallback callback) {
        // Uses executeFile instead of execute, so the success hook receives a
        // FileCallBack.ResponseWrapper rather than a parsed bean; no parameters are added to the
        // request.
        HttpUtils.getInstance().post().url(videoUrl).build().executeFile(new ResponseCallback() {
            @Override
            protected void onNext(final FileCallBack.ResponseWrapper responseWrapper) {
                callback.onAdvertLoadSuccessCallback(responseWrapper);
            }

            @Override
            protected void onError(int ret, String msg, String request_id) {
                callback.onDataNotAvailable(ret,msg,request_id);
            }

        });
    }

    @Override
    public void getWeixinLittleChengXu(String url, final Contract.WeiXinLittleGameCallback weiXinLittleGameCallback, WzAdParams wzAdParams, String video_code_id, String ad_life_id, String ownerAdType, String ad_click_id, String request_id) {
     // The request id travels with the target URL; the ad identity fields come from the params,
     // while the code, life, plan type and click ids come from the caller.
     final   RequestCall requestCall=HttpUtils.getInstance().post().url(url,request_id)
                .addParams("ad_appid",wzAdParams.getAdAppid())
                .addParams("ad_type",wzAdParams.getAdType())
                .addParams("video_type",wzAdParams.getVideoType())
                .addParams("video_site_id", wzAdParams.getSiteId())
                .addParams("video_code_id",video_code_id)
                .addParams("ad_life_id",ad_life_id)
                .addParams("video_plan_type",ownerAdType)
                .addParams("ad_click_id",ad_click_id)
                .build();
        requestCall.execute(new Callback<WeiXinLittleGame>(WeiXinLittleGame.class) {

            @Override
            protected void onError(int ret, String msg, String request_id) {
                weiXinLittleGameCallback.onDataNotAvailable(ret,msg,request_id);
            }

            @Override
            protected void onNext(WeiXinLittleGame json) {
                weiXinLittleGameCallback.onWeiXinLittleGameCallback(json);
            }

        });

    }

    @Override
    public void reportData(WzAdParams wzAdParams, String showResult, String code, String ext_info, String ad_life_id, String content, String ownerAdType) {
        // Delegates to the full overload with an empty click id and request id, so ad_click_id is
        // sent blank and postREPORT_URL gets an empty request id.
        this.reportData(wzAdParams,showResult,code,ext_info, ad_life_id, content, ownerAdType,"", "");
    }

    @Override
    public void reportData(WzAdParams wzAdParams, String showResult, String code, String ext_info, String ad_life_id, String content, String ownerAdType, String ad_click_id, String request_id) {
        // Sends the upVideoLog action to the report URL; video_code_id comes from the params here,
        // unlike getWeixinLittleChengXu, where the caller supplies it.
        RequestCall requestCall=HttpUtils.getInstance().postREPORT_URL(request_id)
                .addDo("upVideoLog")
                .addParams("ad_appid",wzAdParams.getAdAppid())
                .addParams("ad_type",wzAdParams.getAdType())
                .addParams("video_type",wzAdParams.getVideoType())
                .addParams("video_site_id",wzAdParams.getSiteId())
                .addParams("result",showResult)
                .addParams("ext_info",ext_info)
                .addParams("video_code_id",wzAdParams.getCodeId())
                .addParams("ad_life_id",ad_life_id)
                .addParams("code",code)
                .addParams("content",content)
                .addParams("video_plan_type",ownerAdType)
                .addParams("ad_click_id",ad_click_id)
                .build();
        // Both hooks are empty, so the caller is never told whether the report reached the server.
        requestCall.execute(new Callback<BaseData>(BaseData.class) {

            @Override
            protected void onError(int ret, String msg, String request_id) {

            }

            @Override
            protected void onNext(BaseData json) {

            }

        });
    }

    @Override
    public void feedback(WzAdParams wzAdParams, String feedback_type, String content, String ad_life_id) {
        // Posts a feedbackVideoInfo action to the base URL with the ad identity fields plus the
        // feedback type, text and life id; as with reporting, the outcome is discarded.
        RequestCall requestCall=HttpUtils.getInstance().postBASE_URL()
                .addDo("feedbackVideoInfo")
                .addParams("ad_appid",wzAdParams.getAdAppid())
                .addParams("ad_type",wzAdParams.getAdType())
                .addParams("video_type",wzAdParams.getVideoType())
                .addParams("video_site_id",wzAdParams.getSiteId())
                .addParams("feedback_type",feedback_type)
                .addParams("content",content)
                .addParams("ad_life_id",ad_life_id)
                .build();
        requestCall.execute(new Callback<BaseData>(BaseData.class) {

            @Override
            protected void onError(int ret, String msg, String request_id) {
            }

            @Override
            protected void onNext(BaseData json) {

            }

        });
    }
}
