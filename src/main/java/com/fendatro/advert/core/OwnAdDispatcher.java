/*
 * Runs the self-built and warm-up ad flow in three calls that share one ad_life_id. getAdData
 * fetches the ad configuration and makes a fresh id. loadReward reuses or makes an id and makes
 * sure the ad video is cached on disk. show then launches WzAdvertActivity to play it. Results go
 * back through the data, load and show listeners set on the instance, and load failures and show
 * results are also reported through AdvertRepository. An own ad that fails before being on the
 * floor is switched to the floor and the listener's last flag is false; otherwise that flag is
 * true.
 */
package com.fendatro.advert.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.fendatro.advert.Okhttp.FileCallBack;
import com.fendatro.advert.common.AdHolder;
import com.fendatro.advert.common.ContextHolder;
import com.fendatro.advert.common.callback.AdDataListener;
import com.fendatro.advert.common.callback.AdLoadListener;
import com.fendatro.advert.common.callback.AdShowListener;
import com.fendatro.advert.common.code.Status;
import com.fendatro.advert.common.data.AdIdBean;
import com.fendatro.advert.common.data.AdParamsHolder;
import com.fendatro.advert.common.data.AppParamsHolder;
import com.fendatro.advert.common.data.ReportBean;
import com.fendatro.advert.common.data.WzAdParams;
import com.fendatro.advert.common.sdk.AppInfo;
import com.fendatro.advert.common.sdk.MacroGolbalParameters;
import com.fendatro.advert.common.util.HardWareUtil;
import com.fendatro.advert.common.util.MD5;
import com.fendatro.advert.common.util.log.Log;
import com.fendatro.advert.core.task.LoadAdvertTask;
import com.fendatro.advert.core.threadexcutor.WzAdvertExecutor;
import com.fendatro.advert.data.source.advert.AdvertRepository;
import com.fendatro.advert.data.source.advert.Contract;
import com.fendatro.advert.holder.WzAdvertActivity;

import java.util.Random;

import lifecycle.WzAdvertLifeCycle;

/**
 * 功能描述： 自建广告的具体实现类,适用于自建及预热广告
 **/
public class OwnAdDispatcher implements OwnDispatcher{
    /**
     * Lazily created in getInstance, but the constructor is also public, so other instances can be
     * built directly.
     */
    private static OwnAdDispatcher instance;
    private MacroGolbalParameters macroGolbalParameters;
    /**
     * Id of the current ad life cycle. It is written by getAdData and loadReward and read by show
     * for its ReportBean and callbacks. It is cleared to an empty string after a show succeeds or
     * after a floor download also fails.
     */
    private String ad_life_id;
    /**
     * Used by show to start the activity, so setContext must be called before show; the Activity
     * passed to show is not used for that.
     */
    private Context context;
    private String sdkVerison;
    private AdDataListener adDataListener;
    private AdLoadListener adLoadListener;
    private AdShowListener adShowListener;


    public void setApp(Application app) {
        ContextHolder.init(app);
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public static OwnAdDispatcher getInstance() {
        if (instance == null)
            instance = new OwnAdDispatcher();
        return instance;
    }

    public OwnAdDispatcher()
    {
        // Each instance first prepares the global macro parameters, the hardware info provider and
        // the HTTP request parameters, before any ad call can use them.
        macroGolbalParameters = MacroGolbalParameters.create();
        HardWareUtil.provide();
        HttpParamsInitial httpParamsInitial = new HttpParamsInitial();
        httpParamsInitial.initHttpParams();
    }

    /**
     * 通过li传递过来的adparams信息区显示具体的广告,内部调取安卓的activity显示具体广告
     * @param wzAdParams 具体广告数据信息
     */
    @Override
    public void show(Activity activityContext,final WzAdParams wzAdParams) {
        final AdParamsHolder adParamsHolder = AdHolder.getInstance().getAdParamsHolder();
        //添加观察者
        WzAdvertLifeCycle.provide().addObserver(new WzAdvertLifeCycle.WzAdvertShowListener() {
            @Override
            public void onShowSuccess() {
                Log.i(OwnAdDispatcher.class.getName()+" onShowSuccess");
                WzAdvertLifeCycle.provide().removeObserver(this);
                String isreward = "";
                // owntype is 2 when this ad is marked for the floor and 1 otherwise; every report
                // in this class uses the same rule.
                String owntype = adParamsHolder.getToUseFloor(wzAdParams)?"2":"1";
                AdvertRepository.provide().reportData(wzAdParams,Status.AdShowResult.SUCCESS,Status.AdShowCode.AD_SHOW_CLOSE_CODE, isreward,ad_life_id, "关闭广告",owntype);
                // The listener below gets this show's id, kept before the field is reset.
                String lifeId = ad_life_id;
                ad_life_id = "";
                boolean hadReward = false;
                // hadReward is true only when getHadReward returns exactly "1".
                if(wzAdParams.getHadReward().equals("1"))
                    hadReward = true;
                //监听播放成功回调
                if (adShowListener != null)
                    adShowListener.onShowSuccess(wzAdParams,hadReward,lifeId);
            }

            @Override
            public void onShowFail(int errorCode, String message) {
                Log.i(OwnAdDispatcher.class.getName()+" onShowFail");
                WzAdvertLifeCycle.provide().removeObserver(this);
                String isreward = "";
                String owntype = adParamsHolder.getToUseFloor(wzAdParams)?"2":"1";
                AdvertRepository.provide().reportData(wzAdParams,Status.AdShowResult.FAIL, Status.AdShowCode.AD_PLAY_ERROR_CODE, isreward,ad_life_id, message,owntype);
                // Example: for an own ad not yet on the floor, the ad is switched to it and the
                // listener's last argument is false. A second failure, or any ad that is not own,
                // takes the else branch with true.
                if (AdHolder.getInstance().getAdParamsHolder().isAdOwn()&&(!adParamsHolder.getToUseFloor(wzAdParams))) {
                    adParamsHolder.setToUseFloor(wzAdParams,true);
                    if (adShowListener != null)
                        adShowListener.onShowError(wzAdParams, 10003, "广告播放失败,请点击重试", ad_life_id,false);
                } else {
                    if (adShowListener != null)
                        adShowListener.onShowError(wzAdParams, 10003, "广告播放失败,请点击重试", ad_life_id,true);
                }
            }
        });
        Bundle bundle = new Bundle();
        bundle.putSerializable(WzAdvertActivity.ADPARAMS_FROM,wzAdParams);
        // The ReportBean carries the current ad_life_id and a plan type of 1 for own ads, 2
        // otherwise, so the activity's reports use the same id.
        String videoPlanType = adParamsHolder.isAdOwn()?"1":"2";
        ReportBean reportBean = new ReportBean(ad_life_id,videoPlanType);
        //用来上报的bean
        bundle.putSerializable(WzAdvertActivity.REPORT_FROM, reportBean);
        Intent intent = new Intent(context, WzAdvertActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }


    /**
     * 获取广告投放数据
     */
    @Override
    public void getAdData() {

        long time = System.currentTimeMillis();
        //生成本次请求的ad_life_id
        this.ad_life_id = MD5.getMD5String(AppInfo.create().getFendatroAppKey() + time + (new Random()).nextInt(65535));
        final AppParamsHolder appParamsHolder = AdHolder.getInstance().getAppParamsHolder();
        final AdParamsHolder adParamsHolder = AdHolder.getInstance().getAdParamsHolder();
        AdvertRepository.provide().getAdvertData(adParamsHolder.getShowedAdParam().getSiteId(), appParamsHolder.getAppids(), new Contract.GetAdvertDataCallback() {
            @Override
            public void onAdvertCallbback(AdIdBean adIdBean) {
                final AdParamsMaker adParamsMaker = new AdParamsMaker();
                // AdParamsMaker fills adParamsHolder from the server reply before the listener
                // gets the holder together with the id made above.
                adParamsMaker.make(adParamsHolder,adIdBean);
                if (adDataListener != null) {
                    adDataListener.onAdvertCallbback(adParamsHolder,ad_life_id);
                }
            }

            @Override
            public void onDataNotAvailable(int errorCode, String errorMessage,String requestId) {
                //获取广告数据失败
                if (adDataListener != null) {
                    // The repository's error code, message and request id are not passed on; the
                    // listener always gets code 10004, a fixed message and an empty request id.
                    adDataListener.onDataNotAvailable(10004, "广告数据获取失败,请点击重试","",ad_life_id);
                }
            }
        });


    }

    /**
     * 根据具体的广告信息去下载对应的广告视频即可
     * 将下载的视频文件与wzadparams进行关联
     */
    @Override
    public void loadReward(Activity activityContext,final WzAdParams wzAdParams,String ad_life_id) {
        //获取预热广告的ad_life_id开始复用
        if(!TextUtils.isEmpty(ad_life_id)){
            // An id from a warm-up ad is kept, so its load and show stay under one id. An empty or
            // null id gets a fresh one, made as in getAdData.
            this.ad_life_id = ad_life_id;
        }else {
            long time = System.currentTimeMillis();
            //生成本次请求的ad_life_id
            this.ad_life_id = MD5.getMD5String(AppInfo.create().getFendatroAppKey() + time + (new Random()).nextInt(65535));
        }

        Log.i("thread name "+Thread.currentThread().getName() + Thread.currentThread().getId());
        // The callbacks below report and pass the id of this load (the one reused or made above).
        final String lifeId = this.ad_life_id;
        final AdParamsHolder adParamsHolder = AdHolder.getInstance().getAdParamsHolder();
        final AdvertBox advertBox = new AdvertBox();
        // videoHash keys the cache: existence is checked under it before the oldest cached ad is
        // pruned, and a failed save deletes by the same key.
        final String videoHash = wzAdParams.getVideoHash();
        //下载之前检查视频文件是否存在
        boolean isexist = advertBox.checkAdvert(String.valueOf(videoHash));
        //清理最旧的广告缓存
        advertBox.deleteOldestAdvert();
        //当前视频不存在去下载，当前已经存在，返回回调信息即可
        if (isexist) {
            Log.i(" advert " + wzAdParams.getVideoUrl() + " already exist");
            // On a cache hit nothing is reported and isFloor stays false, even when a partner ad
            // has just been marked for the floor.
            boolean isFloor = false;
            //合作方广告标记为走兜底
            if(adParamsHolder.isParter()){
                adParamsHolder.setToUseFloor(wzAdParams,true);
            }
            if (adLoadListener != null)
                adLoadListener.onLoadSuccess(adParamsHolder, wzAdParams, lifeId,isFloor);
        } else {
            Log.i( " advert " + wzAdParams.getVideoUrl() + " didn't exist, go to download");
            // Download callbacks report and notify with the captured lifeId rather than the field,
            // since a later call may have changed the field by the time they run.
            LoadAdvertTask.AdvertLoadListener innerAdvertLoadListener = new LoadAdvertTask.AdvertLoadListener() {
                @Override
                public void onLoadSuccess(FileCallBack.ResponseWrapper responseWrapper) {
                    Log.i("下载中,  hashcode = "+videoHash + " url is "+wzAdParams.getVideoUrl());
                    //异步回调
                    Log.i("thread name "+Thread.currentThread().getName() + Thread.currentThread().getId());
                    //下载成功后保存视频
                    String resultMsg = advertBox.save(wzAdParams,responseWrapper.getInputStream(),responseWrapper.getTotal());
                    // save returns an empty string on success and an error message otherwise.
                    if (TextUtils.isEmpty(resultMsg)) {
                        //保存成功
                        Log.i("保存成功");
                        String isreward = "";
                        String owntype = adParamsHolder.getToUseFloor(wzAdParams)?"2":"1";
                        AdvertRepository.provide().reportData(wzAdParams, Status.AdShowResult.SUCCESS, Status.AdShowCode.AD_LOAD_SUCCESS_CODE, isreward, lifeId, "下载自建标准广告并保存成功",owntype);

                        boolean isFloor = false;
                        //合作方广告标记为走兜底
                        if(adParamsHolder.isParter()){
                            adParamsHolder.setToUseFloor(wzAdParams,true);
                        }
                        if (adLoadListener != null)
                            adLoadListener.onLoadSuccess(adParamsHolder, wzAdParams, lifeId,isFloor);
                    } else {
                        //保存视频发生异常
                        Log.i("保存视频发生异常, 错误信息是 "+resultMsg);
                        String isreward = "";
                        // owntype is read here before the floor flag is set below, so the first
                        // failed save of an own ad reports 1, unlike onLoadFail, which reports 2.
                        String owntype = adParamsHolder.getToUseFloor(wzAdParams)?"2":"1";

                        AdvertRepository.provide().reportData(wzAdParams, Status.AdShowResult.FAIL, Status.AdShowCode.AD_SAVA_AD_FAIL_CODE, isreward, lifeId, "下载自建标准广告成功但保存失败",owntype);
                        //删除保存失败的视频
                        advertBox.delete(videoHash);
                        // Same floor switch as onShowFail: only the first failure of an own ad
                        // moves it to the floor and gives false.
                        if (adParamsHolder.isAdOwn() && (!adParamsHolder.getToUseFloor(wzAdParams))) {
                            adParamsHolder.setToUseFloor(wzAdParams,true);
                            if (adLoadListener != null)
                                adLoadListener.onLoadFail(adParamsHolder, wzAdParams, lifeId,10002, "广告获取失败,请点击重试", false);
                        } else {
                            if (adLoadListener != null)
                                adLoadListener.onLoadFail(adParamsHolder, wzAdParams, lifeId,10002, "广告获取失败,请点击重试", true);
                        }
                    }
                }


                //下载失败之后走兜底广告
                @Override
                public void onLoadFail() {
                    Log.i("thread name "+Thread.currentThread().getName() + Thread.currentThread().getId());

                    if (adParamsHolder.isAdOwn()&&(!adParamsHolder.getToUseFloor(wzAdParams))) {
                        // The floor flag is set before owntype is read, so the report for this
                        // first failure carries owntype 2.
                        adParamsHolder.setToUseFloor(wzAdParams,true);
                        String isreward = "";
                        String owntype = adParamsHolder.getToUseFloor(wzAdParams)?"2":"1";
                        //实际调用的是广告下载的上报
                        AdvertRepository.provide().reportData(wzAdParams, Status.AdShowResult.FAIL, Status.AdShowCode.AD_LOAD_FAIL_CODE, isreward, lifeId, "下载自建标准广告失败,下一步预热兜底广告",owntype);
                        if (adLoadListener != null)
                            adLoadListener.onLoadFail(adParamsHolder, wzAdParams, lifeId,10002, "广告获取失败,请点击重试", false);
                    } else {
                        // This branch runs when the ad is already on the floor or is not own. The
                        // field id is cleared, so a show without a new load would carry an empty
                        // id, while the listener still gets lifeId.
                        String isreward = "";
                        String owntype = adParamsHolder.getToUseFloor(wzAdParams)?"2":"1";

                        //实际调用的是广告下载的上报
                        AdvertRepository.provide().reportData(wzAdParams, Status.AdShowResult.FAIL, Status.AdShowCode.AD_LOAD_FAIL_CODE, isreward, lifeId, "下载自建兜底广告失败",owntype);
                        //所有的广告都存在问题
                        OwnAdDispatcher.this.ad_life_id = "";
                        if (adLoadListener != null)
                            adLoadListener.onLoadFail(adParamsHolder, wzAdParams, lifeId,10002, "广告获取失败,请点击重试", true);

                    }
                }
            };
            //在后台线程中执行任务
            WzAdvertExecutor executor = WzAdvertExecutor.getExecutor();
            // The download runs as a LoadAdvertTask handed to the shared WzAdvertExecutor, so the
            // download callbacks run from that task and not within this call.
            executor.execute(new LoadAdvertTask(wzAdParams, innerAdvertLoadListener));
        }

    }

    @Override
    public void setAdDataListener(AdDataListener adDataListener) {
        // Each listener has a single slot: a new one replaces the old, and null silences that
        // callback, since every call to it is null-checked.
        this.adDataListener = adDataListener;
    }

    @Override
    public void setAdLoadListener(AdLoadListener adLoadListener) {
        this.adLoadListener = adLoadListener;
    }

    @Override
    public void setAdShowListener(AdShowListener adShowListener) {
        this.adShowListener = adShowListener;
    }

    public void setSdkVerison(String sdkVerison) {
        // Only stored here; getSdkVerison is its only reader in this class.
        this.sdkVerison = sdkVerison;
    }

    public String getSdkVerison() {
        return sdkVerison;
    }
}
