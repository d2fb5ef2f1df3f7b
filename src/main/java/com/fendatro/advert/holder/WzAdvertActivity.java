/*
 * Shows one ad in a full-screen Activity and reports each playback stage. onCreate inflates the
 * layout by resource name and reads the ad parameters and the report record passed as Intent
 * extras. It hands both to the standard ad view, then registers a callback that sends a report
 * through AdvertRepository at each stage. Closing or an error finishes the Activity and tells
 * WzAdvertLifeCycle whether it succeeded or failed. Pause, resume, stop and destroy are forwarded
 * to the view so playback follows the screen.
 */
package com.fendatro.advert.holder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.fendatro.advert.common.code.Status;
import com.fendatro.advert.common.data.ReportBean;
import com.fendatro.advert.common.data.WzAdParams;
import com.fendatro.advert.common.util.log.Log;
import com.fendatro.advert.common.util.resource.ResourceUtil;
import com.fendatro.advert.data.source.advert.AdvertRepository;
import com.fendatro.advert.ui.AdNormalViewTransation;
import com.fendatro.advert.ui.WzAdvertStandardView;

import lifecycle.WzAdvertLifeCycle;

public class WzAdvertActivity extends Activity {

    /**
     * Intent extra key for a Serializable WzAdParams; onCreate casts it and dereferences it at
     * once, so a missing extra throws before the view is set up.
     */
    public static final String ADPARAMS_FROM = "ADPARAMS_FROM";

    /**
     * Intent extra key for the ReportBean; every reporting callback below calls getters on it, so
     * it must be present as well.
     */
    public static final String REPORT_FROM = "REPORT_FROM";

    WzAdvertStandardView advertView;

    /**
     * Kept as fields because the anonymous callback reads them long after onCreate has returned.
     */
    private WzAdParams wzAdParams;

    private ReportBean reportBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout and view id are resolved by name at run time, so the host app must provide
        // resources named activity_advert and advertview, or the lookup or the cast fails.
        setContentView(ResourceUtil.addRInfo(WzAdvertActivity.this, "layout", "activity_advert"));
        advertView = (WzAdvertStandardView) findViewById(ResourceUtil.addRInfo(WzAdvertActivity.this, "id", "advertview"));

        Intent intent = getIntent();
        wzAdParams = (WzAdParams) intent.getSerializableExtra(ADPARAMS_FROM);
        reportBean = (ReportBean) intent.getSerializableExtra(REPORT_FROM);

        Log.i("getVideoHash = " + wzAdParams.getVideoHash());

        AdNormalViewTransation adNormalViewTransation = new AdNormalViewTransation(reportBean);
        // hasCommit is static and shared by all AdNormalViewTransation instances; resetting it
        // before inFlateInfo makes each new ad start uncommitted even if an earlier ad set it.
        AdNormalViewTransation.hasCommit = false;
        advertView.inFlateInfo(wzAdParams, adNormalViewTransation);

        // Every stage except onPlayError sends one report with result SUCCESS, a stage-specific
        // AdShowCode and a fixed description, plus the ad life id and video plan type from
        // reportBean.
        advertView.setPlayCallback(new WzAdvertStandardView.PlayCallback() {
            @Override
            public void onPlayPrepare() {
                Log.i(" onPlayPrepare");
                AdvertRepository.provide().reportData(wzAdParams, Status.AdShowResult.SUCCESS, Status.AdShowCode.AD_SHOW_CODE, "", reportBean.getAd_life_id(), "即将展示广告", reportBean.getVideo_plan_type());

            }

            @Override
            public void onPlayStart() {
                Log.i(" onPlayStart");
                AdvertRepository.provide().reportData(wzAdParams, Status.AdShowResult.SUCCESS, Status.AdShowCode.AD_PLAY_CODE, "", reportBean.getAd_life_id(), "开始播放广告", reportBean.getVideo_plan_type());

            }

            @Override
            public void onPlayFinish() {
                Log.i(" onPlayFinish");
                AdvertRepository.provide().reportData(wzAdParams, Status.AdShowResult.SUCCESS, Status.AdShowCode.AD_PLAY_FINISH_CODE, "", reportBean.getAd_life_id(), "广告播放完成", reportBean.getVideo_plan_type());

            }

            @Override
            public void onPlayClose() {
                Log.i(" onPlayClose");
                AdvertRepository.provide().reportData(wzAdParams, Status.AdShowResult.SUCCESS, Status.AdShowCode.AD_SHOW_CLOSE_CODE, "", reportBean.getAd_life_id(), "关闭广告", reportBean.getVideo_plan_type());
                // finish() only schedules teardown, so the success notification on the next line
                // still runs in this call.
                WzAdvertActivity.this.finish();
                WzAdvertLifeCycle.provide().notifySuccess();
            }

            @Override
            public void onPlayClick(String request_id, String ad_click_id) {
                Log.i(" onPlayClick");
                // The click report uses the longer reportData overload, which also carries the
                // click id and request id supplied by the view.
                AdvertRepository.provide().reportData(wzAdParams, Status.AdShowResult.SUCCESS, Status.AdShowCode.AD_CLICK_CODE, "", reportBean.getAd_life_id(), "点击广告", reportBean.getVideo_plan_type(), ad_click_id, request_id);
            }

            @Override
            public void onPlayError(int errorCode, String desc) {
                Log.i(" onPlayError");
                // Errors send no report here; the screen closes and the code and description go
                // only to WzAdvertLifeCycle as a failure.
                WzAdvertActivity.this.finish();
                WzAdvertLifeCycle.provide().notifyFail(errorCode, desc);
            }
        });


    }


    /**
     * Each lifecycle override calls super first and then forwards the same event to advertView, so
     * the player pauses, resumes and releases along with the screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i(" onDestroy");
        advertView.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i(" onResume");
        advertView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.i(" onPause");
        advertView.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.i(" onStop");
        advertView.onStop();
    }

    /**
     * The empty body without super keeps the back key from closing the screen; it closes only
     * through onPlayClose or onPlayError.
     */
    @Override
    public void onBackPressed() {

    }
}
