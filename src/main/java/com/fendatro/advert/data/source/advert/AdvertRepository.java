/*
 * Facade that callers reach through provide() and that forwards every AdvertDataSource call
 * unchanged to an AdvertService. It adds no caching or transformation, so callback threading and
 * error handling all come from the delegate.
 */
package com.fendatro.advert.data.source.advert;

import com.fendatro.advert.common.data.WzAdParams;
import com.fendatro.advert.common.sdk.Singleton;

public class AdvertRepository implements AdvertDataSource {
    /**
     * Factory handed to Singleton; provide() returns what singleton.create() yields, built by of()
     * when one is needed.
     */
    private static final Singleton<AdvertRepository> singleton=new Singleton<AdvertRepository>() {
        @Override
        public AdvertRepository of() {
            return new AdvertRepository();
        }
    };

    /**
     * Each AdvertRepository instance owns its own AdvertService; the field is package-private, so
     * code in this package can replace the delegate.
     */
    AdvertDataSource advertDataSource=new AdvertService();

    /**
     * Public, so instances besides the shared one from provide() can be created, each with a fresh
     * delegate.
     */
    public AdvertRepository() {
    }

    public static AdvertRepository provide(){
       return singleton.create();
    }

    @Override
    public void getAdvertData(String lastSiteId, String[] appids, Contract.GetAdvertDataCallback getAdvertDataCallback) {
        advertDataSource.getAdvertData(lastSiteId,appids,getAdvertDataCallback);
    }
    @Override
    public void loadAdvert(String videoUrl, Contract.LoadAdvertCallback loadAdvertCallback) {
        advertDataSource.loadAdvert(videoUrl,loadAdvertCallback);
    }
    @Override
    public void getWeixinLittleChengXu(String url, Contract.WeiXinLittleGameCallback weiXinLittleGameCallback, WzAdParams wzAdParams, String video_code_id, String ad_life_id,String ownerAdType,String ad_click_id, String request_id) {
        advertDataSource.getWeixinLittleChengXu(url,weiXinLittleGameCallback,wzAdParams,video_code_id,ad_life_id, ownerAdType,ad_click_id, request_id);
    }
    /**
     * Both reportData overloads are forwarded separately, so the delegate decides how the shorter
     * one fills the click and request ids.
     */
    @Override
    public void reportData(WzAdParams wzAdParams, String showResult, String code, String ext_info, String ad_life_id, String content, String ownerAdType) {
        advertDataSource.reportData(wzAdParams,showResult,code,ext_info, ad_life_id, content, ownerAdType);
    }
    @Override
    public void reportData(WzAdParams wzAdParams, String showResult, String code, String ext_info, String ad_life_id, String content, String ownerAdType, String ad_click_id, String request_id) {
        advertDataSource.reportData(wzAdParams,showResult,code,ext_info, ad_life_id,content, ownerAdType,ad_click_id, request_id);
    }
    @Override
    public void feedback(WzAdParams wzAdParams, String feedback_type, String content, String ad_life_id) {
        advertDataSource.feedback(wzAdParams,feedback_type,content, ad_life_id);
    }
}
