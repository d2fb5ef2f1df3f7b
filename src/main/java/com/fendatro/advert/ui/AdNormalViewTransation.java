/*
 * Builds the normal ad overlay inside a WzAdvertStandardView and handles the clicks on it. getView
 * must run first: it stores the host view, params, voice listener and a weak context, inflates the
 * layout, and wires the countdown, the banner and the click listeners. A click on the host view
 * substitutes macros into the check URL, then takes one of two paths. For monitor type "2" it
 * fetches a mini-program URL and opens it; otherwise it opens the installed app, or asks for
 * storage permission and starts a download service. The lifecycle callbacks forward to the
 * countdown and the banner, and the static hasCommit flag is shared by every instance to block
 * repeat feedback.
 */
package com.fendatro.advert.ui;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nbx.permission.NbxPermissionUtils;
import com.nbx.permission.NbxStyle;
import com.fendatro.advert.common.ContextHolder;
import com.fendatro.advert.common.data.ReportBean;
import com.fendatro.advert.common.data.WeiXinLittleGame;
import com.fendatro.advert.common.data.WzAdParams;
import com.fendatro.advert.common.sdk.AppInfo;
import com.fendatro.advert.common.sdk.MacroGolbalParameters;
import com.fendatro.advert.common.util.MD5;
import com.fendatro.advert.common.util.Macro;
import com.fendatro.advert.common.util.log.Log;
import com.fendatro.advert.common.util.resource.ResourceUtil;
import com.fendatro.advert.common.util.toast.ToastUtils;
import com.fendatro.advert.data.source.advert.AdvertRepository;
import com.fendatro.advert.data.source.advert.Contract;
import com.fendatro.advert.download.AdvertDownloadService;
import com.fendatro.advert.feedback.FeedBackDialogFragment;
import com.fendatro.advert.ui.banner.Banner;
import com.fendatro.advert.ui.countdown.CounterView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Random;

public class AdNormalViewTransation implements View.OnClickListener,IViewLifeCycle,IViewTransation {

    /**
     * Root of the inflated overlay layout. The click handler compares views by identity against
     * this and the other view fields.
     */
    private RelativeLayout viewsHolder;

    /**
     * Holds the context weakly. The click paths return early when it has been cleared.
     */
    private WeakReference<Context> weakReference;

    private WzAdvertStandardView wzAdvertStandardView;

    private WzAdParams wzAdParams;

    private ReportBean reportBean;

    private ImageView standardview_advert_voice;

    private TextView standardview_advert_callback;

    private IViewTransation.VoiceListener voiceListener;

    private CounterView counterView;

    private Banner banner;

    /**
     * Static, so one value covers all instances; while true, the feedback button only shows a
     * toast.
     */
    public static boolean hasCommit = false;

    /**
     * Filled by the repository callback when the mini-program URL arrives.
     */
    private String weiXinLittleGameUrl;

    public AdNormalViewTransation(ReportBean reportBean) {
        this.reportBean = reportBean;
    }

    /**
     * Inflates without attaching (false), then adds the layout to the host at MATCH_PARENT size.
     * The method returns the host view, not the inflated layout.
     */
    public View getView(Context context,final WzAdvertStandardView wzAdvertStandardView, final WzAdParams wzAdParams, VoiceListener voiceListener) {
        this.wzAdvertStandardView = wzAdvertStandardView;
        this.voiceListener = voiceListener;
        this.wzAdParams = wzAdParams;
        weakReference = new WeakReference<>(context);
        viewsHolder = (RelativeLayout) LayoutInflater.from(context)
                .inflate(ResourceUtil.addRInfo(context,"layout","view_adnormal"),wzAdvertStandardView,false);
        // Clicks anywhere on the host view lead to installOrGoToWeixinLittleGame through onClick.
        wzAdvertStandardView.setOnClickListener(this);
        standardview_advert_voice = (ImageView)viewsHolder.findViewById(ResourceUtil.addRInfo(context,"id","standardview_advert_voice"));
        standardview_advert_voice.setOnClickListener(this);
        standardview_advert_callback = (TextView)viewsHolder.findViewById(ResourceUtil.addRInfo(context,"id","standardview_advert_callback"));
        standardview_advert_callback.setOnClickListener(this);

        counterView = (CounterView)viewsHolder.findViewById(ResourceUtil.addRInfo(context,"id","counterview_adnormal"));
        // A null or non-numeric minimum show time throws NumberFormatException here.
        counterView.setTime(Integer.valueOf(wzAdParams.getVideoMinShowSecond()));
        // Only onCountClose acts: it closes the ad through the host's playClose. The other
        // callbacks do nothing.
        counterView.setCounterCallback(new CounterView.CounterCallback() {
            @Override
            public void onCountClose() {
                wzAdvertStandardView.playClose();
            }

            @Override
            public void onCountSkip() {
            }

            @Override
            public void onVoiceOpen(boolean open) {
            }

            @Override
            public void onCountFinish() {
            }
        });
        banner = (Banner) viewsHolder.findViewById(ResourceUtil.addRInfo(context,"id","banner_adnormal"));
        ViewTreeObserver viewTreeObserver = banner.getViewTreeObserver();
        // The banner receives the params only after its first layout pass. The listener removes
        // itself, so setMediaInfo runs once.
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                banner.setMediaInfo(wzAdParams);
                banner.getViewTreeObserver().removeOnGlobalLayoutListener( this );
            }
        });
        wzAdvertStandardView.addView(viewsHolder, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        return wzAdvertStandardView;
    }

    /**
     * Handles a click on the ad. It returns without reporting when the context is gone or the
     * monitor type is empty. Otherwise it starts the matching action and then reports the click to
     * the host with both ids, without waiting for the asynchronous fetch or download to finish.
     */
    private void installOrGoToWeixinLittleGame() {
        final Context context = weakReference.get();
        if(context==null){
            return;
        }
        /**
         * 代表一次点击行为
         */
        final String ad_click_id = MD5.getMD5String(AppInfo.create().getFendatroAppKey()+ System.currentTimeMillis() + new Random().nextInt(65535));
        Log.i("ad_click_id is "+ad_click_id);
        final String request_id= MD5.getMD5String(AppInfo.create().getFendatroAppKey()+ System.currentTimeMillis() + new Random().nextInt(65535));
        Log.i("request_id is "+request_id);
        /**
         * 获取广告类型:1=>application 2=>Wechat Mini Program
         */
        String monitorType = wzAdParams.getMonitorType();
        Log.i("monitorType is "+monitorType);
        // This return also skips the host onClick at the end, so an empty type is never reported.
        if(TextUtils.isEmpty(monitorType)){
            Log.i("monitorType is "+monitorType);
            return ;
        }
        final String checkUrl = wzAdParams.getCheckUrl();
        Log.i("original checkurl is "+checkUrl);
        /**
         * 替换checkurl中的参数
         */
        Macro macro=new Macro();
        // Per-click values, including both ids, are put into the global macro map before
        // substitution, so macroCheckUrl carries this click's ids.
        macro.putRightNowParams(MacroGolbalParameters.create().get(),wzAdParams,reportBean,request_id,ad_click_id);
        final String macroCheckUrl = macro.change(checkUrl, MacroGolbalParameters.create().get());
        Log.i("checkurl width MarcoParams is "+macroCheckUrl);
        // Only the exact string "2" takes the mini-program path; any other non-empty type is
        // treated as an app.
        if(monitorType.equals("2")){
            /**
             * 如果是Wechat Mini Program，先获取WeiXinLittleGameUrl
             * 再通过WeixinLittleGameUrl 打开Wechat Mini Program
             */
            AdvertRepository.provide().getWeixinLittleChengXu(macroCheckUrl, new Contract.WeiXinLittleGameCallback() {
                @Override
                public void onWeiXinLittleGameCallback(WeiXinLittleGame weiXinLittleGame) {
                    weiXinLittleGameUrl = weiXinLittleGame.getInfo().getUrl();
                    Log.i("weiXinLittleGameUrl is "+weiXinLittleGameUrl);
                    // The URL is launched only if it uses the weixin: scheme; anything else is
                    // just logged.
                    if(!TextUtils.isEmpty(weiXinLittleGameUrl) && weiXinLittleGameUrl.startsWith("weixin:")){
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(weiXinLittleGameUrl));
                        context.startActivity(intent);
                    }else{
                        Log.i("weiXinLittleGameUrl is null or empty");
                    }
                }

                @Override
                public void onDataNotAvailable(int ret,String msg,String requestID) {
                    Log.i("weiXinLittleGameUrl get fail");
                }
            },wzAdParams,wzAdParams.getCodeId(),reportBean.getAd_life_id(),reportBean.getVideo_plan_type(),ad_click_id,request_id);
        }else {
            /**
             * 如果是App，判断App存不存在，存在的话直接打开，不存在的话下载
             */
            String packagename = wzAdParams.getPackagename();
            Log.i("packagename is "+packagename);
            /**
             * check app 是否已安装
             */
            if(!checkAppInstalled(context,packagename)){
                // Clearing the helper's flag happens only when the permission is missing, so a
                // granted permission leaves the helper untouched.
                if (ActivityCompat.checkSelfPermission(context,Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    NbxPermissionUtils.getInstance().cleanPermissionFlag(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
                // The context is cast to Activity, so a non-Activity context throws
                // ClassCastException here.
                NbxPermissionUtils.getInstance().requestPermission((Activity) context, "fendatro_advert_permission.json", true, NbxStyle.NoDesc, new NbxPermissionUtils.RequestPermissionCallback() {
                    @Override
                    public void onRequestPermissionCallback() {
                        // The result is checked again inside the callback, and the download starts
                        // only if storage access is now granted.
                        if (ActivityCompat.checkSelfPermission(context,Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            ToastUtils.toastShow(context, "请同意储存权限后重试");
                        } else {
                            Log.i("download url is "+wzAdParams.getCheckUrl());
                            Intent service = new Intent(context, AdvertDownloadService.class);
                            // The service gets the macro-substituted URL, not the raw check URL
                            // logged just above.
                            service.putExtra(AdvertDownloadService.DOWNLOAD_URL, macroCheckUrl);
                            // The file goes to the app's private files directory, named by the MD5
                            // from the params. The same MD5 is passed as the file name extra.
                            String filepath = ContextHolder.getContext().getFilesDir() + File.separator + wzAdParams.getApkFileMd5() +".mp4";
                            service.putExtra(AdvertDownloadService.DOWNLOAD_FILE_PATH, filepath);
                            service.putExtra(AdvertDownloadService.DOWNLOAD_FILE_NAME, wzAdParams.getApkFileMd5());
                            context.startService(service);
                        }
                    }


                });

            }else{
                Log.i("directly open packagename is "+packagename);
                // getAppOpenIntentByPackageName returns null when the package has no launcher
                // activity; then nothing is opened.
                Intent intent = getAppOpenIntentByPackageName(context, packagename);
                if (intent != null) {
                    context.startActivity(intent);
                }
            }
        }

        Log.i("thread name click is "+Thread.currentThread().getName()+"  "+Thread.currentThread().getId());
        wzAdvertStandardView.onClick(request_id,ad_click_id);
    }





    /**
     * Each lifecycle method null-checks its views, so calls before getView are no-ops.
     */
    @Override
    public void onStart() {
        if (counterView != null) {
            counterView.start();
        }
    }

    @Override
    public void onPause() {
        if (counterView != null) {
            counterView.onPause();
        }
    }

    @Override
    public void onResume() {
        if (counterView != null) {
            counterView.onResume();
        }
    }

    @Override
    public void onDestroy() {
        if (counterView != null) {
            counterView.onDestroy();
        }
        if (banner != null) {
            banner.onDestroy();
        }
    }

    /**
     * getPackageInfo throws when the package is absent. Any exception gives false, and so does an
     * empty name.
     */
    public static boolean checkAppInstalled(Context context, String pkgName) {
        if (TextUtils.isEmpty(pkgName)) {
            return false;
        }
        try {
            PackageManager pm = context.getPackageManager();
            pm.getPackageInfo(pkgName, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void onClick(View v) {
        Log.i("AdNormalViewTransation onclick");
        if (v == viewsHolder) {

        }else if(v==wzAdvertStandardView){
            installOrGoToWeixinLittleGame();
        }
        else if (v == standardview_advert_voice) {
            // The voice button's tag must be non-null. "open" switches to closed; any other value
            // switches to open, and the voice listener gets the new state.
            String tag = (String)v.getTag();
            Context context = ContextHolder.getContext();
            if (tag.equals("open")) {
                standardview_advert_voice.setImageResource(ResourceUtil.addRInfo(context, "drawable", "soundclose"));
                v.setTag("close");
                voiceListener.onVoiceOpen(false);
            }else {
                standardview_advert_voice.setImageResource(ResourceUtil.addRInfo(context, "drawable", "soundopen"));
                v.setTag("open");
                voiceListener.onVoiceOpen(true);
            }

        } else if(v==standardview_advert_callback){
            Context context = weakReference.get();
            if(context==null){
                return;
            }
            // The flag is static, so feedback sent from any ad instance blocks the dialog here.
            if(hasCommit){
                ToastUtils.toastShow(context,"您已成功提交反馈,请勿重复提交哦!");
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putSerializable(FeedBackDialogFragment.ADPARAMS_FROM,wzAdParams);
            bundle.putString(FeedBackDialogFragment.AD_LIFT_ID_FROM,reportBean.getAd_life_id());
            FeedBackDialogFragment feedBackDialogFragment=new FeedBackDialogFragment();
            feedBackDialogFragment.setArguments(bundle);
            // The dialog is shown through the Activity's fragment manager, so the weak context
            // must be an Activity.
            feedBackDialogFragment.show(((Activity)context).getFragmentManager(),"feedBackDialogFragment");
        }
    }


    /**
     * Queries every launcher activity on the device and takes the first one in pkgName. It returns
     * null when none exists. FLAG_ACTIVITY_NEW_TASK lets the intent start from a non-Activity
     * context.
     */
    public static Intent getAppOpenIntentByPackageName(Context context, String pkgName){
        PackageManager pkgMag = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        List<ResolveInfo> list = pkgMag.queryIntentActivities(intent, PackageManager.GET_ACTIVITIES);
        String className = null;
        for (int i = 0; i < list.size(); i++) {
            ResolveInfo info = list.get(i);
            if (info.activityInfo.packageName.equals(pkgName)) {
                className = info.activityInfo.name;
                break;
            }
        }
        if (TextUtils.isEmpty(className)) {
            return null;
        }
        ComponentName cn = new ComponentName(pkgName, className);
        intent.setComponent(cn);
        return intent;
    }

    public void setWeiXinLittleGameUrl(String weiXinLittleGameUrl) {
        this.weiXinLittleGameUrl = weiXinLittleGameUrl;
    }

    public String getWeiXinLittleGameUrl() {
        return weiXinLittleGameUrl;
    }

}
