/*
 * Controls a countdown toast on the reward page that leads into a playable. When config enables it
 * and it is not already up, showToast logs a one-time show event, shows the view with a countdown
 * and posts a runnable that hides the toast after 3000 ms and opens the playable, unless the user
 * has already clicked. A click hides the toast and opens the playable with a different source, and
 * the play end page also hides it. Unbind cancels the pending runnable and detaches the play end
 * listener. Nested listeners animate view heights and handle ad selection by switching ads or
 * dismissing the page.
 */
package com.kwad.components.ad.reward.presenter;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

import com.kwad.components.ad.reward.BaseRewardContext;
import com.kwad.components.ad.reward.PlayableEntryManager;
import com.kwad.components.ad.reward.RewardUtils;
import com.kwad.components.ad.reward.config.RewardConfig;
import com.kwad.components.ad.reward.listener.PlayEndPageListener;
import com.kwad.components.ad.reward.listener.PlayEndPageListenerAdapter;
import com.kwad.components.ad.reward.model.RewardAdResult;
import com.kwad.components.ad.reward.widget.KsToastView;
import com.kwad.components.core.playable.PlayableSource;
import com.kwad.sdk.R;
import com.kwad.sdk.core.adlog.AdLogger;
import com.kwad.sdk.core.adlog.params.ReportParams;
import com.kwad.sdk.core.response.util.CreativeUtils;
import com.kwad.sdk.core.webview.handler.kwai.AdSelectListener;
import com.kwad.sdk.core.webview.handler.model.AdSelectData;
import com.kwad.sdk.utils.MainThreadUtils;

public final class RewardToastPresenter extends BaseRewardPresenter {
    private boolean closedByUser;
    private Runnable hideRunnable;
    private PlayEndPageListener mPlayEndPageListener;
    private RewardToastHost presenterContext;
    private boolean showReported;
    private boolean toastEnabled;
    private float toastScale;
    private boolean toastShowing;
    private KsToastView toastView;

    public RewardToastPresenter(RewardToastHost host) {
        this.toastEnabled = false;
        this.toastShowing = false;
        this.closedByUser = false;
        this.showReported = false;
        this.mPlayEndPageListener = new PlayEndPageListenerAdapter() {
            @Override
            public final void onPlayEndPageShow() {
                RewardToastPresenter.this.toastView.setVisibility(View.GONE);
            }
        };
        this.presenterContext = host;
    }

    public final void showToast() {
        // Nothing shows, and no playable opens, when the config disables the toast or the playable.
        if (this.toastEnabled && !this.toastShowing) {
            // This report fires at most once per presenter instance, even when the toast is shown
            // again later.
            reportToastShown();
            this.toastShowing = true;
            this.toastView.setVisibility(View.VISIBLE);
            // The count of 3 pairs with the 3000 ms delay below.
            this.toastView.startCountDown(3);
            // Must run before postDelayed, because it creates the runnable that is then posted and
            // replaces any earlier one.
            scheduleAutoHide();
            MainThreadUtils.postDelayed(this.hideRunnable, null, 3000L);
        }
    }

    /**
     * Clears toastShowing so a later showToast can show the toast again; any runnable that is
     * already posted is not cancelled here.
     */
    public final void hideToast() {
        this.toastShowing = false;
        this.toastView.setVisibility(View.GONE);
    }

    /**
     * The synchronized method and the flag together allow only one show report per instance, sent
     * with element type 192 and the current play duration.
     */
    private synchronized void reportToastShown() {
        if (!this.showReported) {
            AdLogger.reportElementShow(((BaseRewardContext) this.rewardContext).mAdTemplate, null, new ReportParams().setElementType(192).setPlayDuration(this.rewardContext.playModule.getPlayDuration()));
            this.showReported = true;
        }
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        this.toastScale = RewardConfig.getToastScale();
        // Read once at create, so the decision holds for this presenter's whole life.
        this.toastEnabled = RewardConfig.isToastEnabled() && RewardConfig.isPlayableEnabled();
    }

    @Override
    public final void onBind() {
        super.onBind();
        // The view lookup and click listener are set up only on the first bind, and later binds
        // reuse them.
        if (this.toastView == null) {
            this.toastView = (KsToastView) findViewById(R.id.ksad_toast_view);
            this.toastView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // Set first so the pending auto-hide runnable skips its own playable launch,
                    // and the playable opens once, with the click source.
                    RewardToastPresenter.this.closedByUser = true;
                    RewardToastPresenter.this.toastView.setVisibility(View.GONE);
                    PlayableEntryManager.getInstance().showPlayable(PlayableSource.PENDANT_CLICK_AUTO);
                }
            });
        }
        // The play end listener hides the toast when the play end page appears.
        this.rewardContext.addPlayEndPageListener(this.mPlayEndPageListener);
    }

    @Override
    public final void onUnbind() {
        super.onUnbind();
        // Removes the posted runnable so it can't hide the view or open the playable after unbind.
        cancelAutoHide();
        this.rewardContext.removePlayEndPageListener(this.mPlayEndPageListener);
    }

    /**
     * Only builds the runnable; showToast posts it right after this returns.
     */
    private void scheduleAutoHide() {
        this.hideRunnable = new Runnable() {
            @Override
            public final void run() {
                // A user click takes priority: in that case the runnable leaves both the view and
                // the playable alone.
                if (!RewardToastPresenter.this.closedByUser) {
                    if (RewardToastPresenter.this.toastView != null) {
                        RewardToastPresenter.this.toastView.setVisibility(View.GONE);
                    }
                    PlayableEntryManager.getInstance().showPlayable(PlayableSource.PENDANT_AUTO);
                }
            }
        };
    }

    private void cancelAutoHide() {
        MainThreadUtils.removeCallbacks(this.hideRunnable);
        this.hideRunnable = null;
    }

    /**
     * Animates the presenter's animated view by Float values, truncating each one to an int height
     * (for example 120.7 becomes 120) and reapplying the same params object.
     */
    static class AnimatedViewHeightListener implements ValueAnimator.AnimatorUpdateListener {
        final RewardToastPresenter presenter;
        final ViewGroup.LayoutParams params;

        AnimatedViewHeightListener(RewardToastPresenter rewardToastPresenter, ViewGroup.LayoutParams layoutParams) {
            this.presenter = rewardToastPresenter;
            this.params = layoutParams;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator valueAnimator) {
            float floatValue = ((Float) valueAnimator.getAnimatedValue()).floatValue();
            this.params.height = (int) floatValue;
            RewardToastPresenter.getAnimatedView(this.presenter).setLayoutParams(this.params);
        }
    }

    static class ResizableViewHeightListener implements ValueAnimator.AnimatorUpdateListener {
        final RewardToastPresenter presenter;
        final ViewGroup.LayoutParams params;

        ResizableViewHeightListener(RewardToastPresenter rewardToastPresenter, ViewGroup.LayoutParams layoutParams) {
            this.presenter = rewardToastPresenter;
            this.params = layoutParams;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator valueAnimator) {
            int intValue = ((Integer) valueAnimator.getAnimatedValue()).intValue();
            // Null params make every update do nothing.
            if (this.params != null) {
                this.params.height = intValue;
                RewardToastPresenter.getResizableView(this.presenter).setLayoutParams(this.params);
            }
        }
    }

    /**
     * Handles a web ad selection by switching to another ad's result or dismissing the page.
     */
    static class AdSwitchListener implements AdSelectListener {
        final RewardToastPresenter presenter;

        AdSwitchListener(RewardToastPresenter rewardToastPresenter) {
            this.presenter = rewardToastPresenter;
        }

        @Override
        public void onAdSelected(AdSelectData data) {
            // A different creative is looked up among the presenter's ad results by creative id;
            // if it is found the caller switches to it, and if not, nothing happens.
            if (data != null && !CreativeUtils.isSameCreative(RewardToastPresenter.getAdTemplate(this.presenter), data.creativeId, data.adStyle)) {
                RewardAdResult adResult = RewardUtils.findAdResult(RewardToastPresenter.getAdResults(this.presenter), data.creativeId);
                if (adResult != null) {
                    this.presenter.callerContext.switchToAd(adResult);
                    return;
                }
                return;
            }
            // Reached for null data or for the creative already shown, which dismisses the page
            // through the caller's interaction listener.
            this.presenter.callerContext.mAdOpenInteractionListener.onPageDismiss();
        }
    }
}
