/*
 * Drives the play bar area of a reward page. On bind it adds a playback progress listener to the
 * play module and, depending on the ad's style and type, binds a weak card and a live subscribe
 * card. The first progress callback reveals the action bar, either directly or after the weak
 * card's animation. Action bar show events are passed on to the live subscribe card, and unbind
 * removes both listeners. A nested web action listener releases the live or video module and
 * closes the page on a type 1 action.
 */
package com.kwad.components.ad.reward.presenter;

import android.support.annotation.Nullable;
import android.view.View;

import com.kwad.components.ad.reward.BaseRewardContext;
import com.kwad.components.ad.reward.card.CardDataFactory;
import com.kwad.components.ad.reward.card.LiveSubscribeCard;
import com.kwad.components.ad.reward.card.RewardWeakCard;
import com.kwad.components.ad.reward.listener.WebActionListener;
import com.kwad.components.ad.reward.presenter.platdetail.actionbar.ActionBarShowListener;
import com.kwad.components.ad.reward.presenter.platdetail.actionbar.ActionBarViewHelper;
import com.kwad.components.ad.reward.presenter.platdetail.actionbar.RewardActionBarControl;
import com.kwad.components.core.video.VideoPlayListenerAdapter;
import com.kwad.components.core.webview.bridge.model.WebActionData;
import com.kwad.components.core.widget.KsLogoView;
import com.kwad.sdk.R;
import com.kwad.sdk.core.response.helper.AdInfoHelper;
import com.kwad.sdk.core.response.helper.AdStyleHelper;
import com.kwad.sdk.core.response.helper.AdTemplateHelper;
import com.kwad.sdk.core.response.model.AdInfo;
import com.kwad.sdk.core.response.model.AdTemplate;
import com.kwad.sdk.core.view.AdBaseFrameLayout;

public final class RewardPlayBarPresenter extends BaseRewardPresenter implements ActionBarShowListener {
    /**
     * Once set by revealActionBar, later progress ticks do nothing; nothing here resets it, so a
     * second bind does not reveal the bar again.
     */
    private boolean actionBarScheduled = false;
    @Nullable
    private RewardWeakCard weakCard;
    private RewardActionBarControl actionBarControl;
    @Nullable
    private LiveSubscribeCard liveSubscribeCard;
    /**
     * Every progress tick calls revealActionBar; only the first tick has an effect.
     */
    private VideoPlayListenerAdapter playProgressListener = new VideoPlayListenerAdapter() {
        @Override
        public final void onMediaPlayProgress(long duration, long currentPosition) {
            super.onMediaPlayProgress(duration, currentPosition);
            RewardPlayBarPresenter.this.revealActionBar();
        }
    };
    private KsLogoView logoView;

    // Shows the action bar once; with a weak card it follows the card's animation.
    final void revealActionBar() {
        if (!this.actionBarScheduled) {
            if (this.weakCard == null) {
                // Without a weak card the bar shows at once and passes false; the card path below
                // passes true.
                this.actionBarControl.showActionBar(false);
            } else {
                // The bar waits for the weak card's animation, started with a 500 ms argument, and
                // is shown from its end callback.
                this.weakCard.playAnimation(new RewardWeakCard.AnimationCallback() {
                    @Override
                    public final void onAnimationEnd() {
                        RewardPlayBarPresenter.this.actionBarControl.showActionBar(true);
                    }
                }, 500L);
            }
            // Set before the animation ends, so ticks that arrive during the animation don't start
            // a second one.
            this.actionBarScheduled = true;
        }
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        this.logoView = (KsLogoView) findViewById(R.id.ksad_ad_label_play_bar);
    }

    @Override
    public final void onBind() {
        super.onBind();
        // Cached so revealActionBar, called from the playback listener, uses the control of the
        // context being bound.
        this.actionBarControl = this.rewardContext.actionBarControl;
        this.rewardContext.playModule.addPlayStateListener(this.playProgressListener);
        AdTemplate mAdTemplate = ((BaseRewardContext) this.rewardContext).mAdTemplate;
        boolean displayWeakCard = AdStyleHelper.getStyleInfo(mAdTemplate).displayWeakCard;
        // Records the style choice on the shared reward context.
        this.rewardContext.setDisplayWeakCard(displayWeakCard);
        if (displayWeakCard) {
            // Card instances are kept across binds and are only rebound to the new view and data.
            if (this.weakCard == null) {
                this.weakCard = new RewardWeakCard(this.rewardContext);
            }
            AdBaseFrameLayout adBaseFrameLayout = (AdBaseFrameLayout) findViewById(R.id.ksad_root_container);
            this.weakCard.bindView(adBaseFrameLayout);
            this.weakCard.bindData(CardDataFactory.create(mAdTemplate));
        }
        AdInfo adInfo = AdTemplateHelper.getAdInfo(mAdTemplate);
        // Live subscribe ads get their own card in the root container and a logo placed with the
        // live subscribe bottom margin.
        if (AdInfoHelper.isLiveSubscribe(mAdTemplate)) {
            if (this.liveSubscribeCard == null) {
                this.liveSubscribeCard = new LiveSubscribeCard(this.rewardContext);
            }
            this.liveSubscribeCard.bindView(this.rewardContext.mRootContainer);
            this.liveSubscribeCard.bindData(CardDataFactory.create(mAdTemplate));
            ActionBarViewHelper.setupLogoView(getContext(), adInfo, this.logoView, R.dimen.ksad_live_subscribe_card_logo_margin_bottom, false);
        }
        // Registering for show events lets onActionBarShown forward them to the live subscribe
        // card.
        this.rewardContext.actionBarControl.addShowListener(this);
    }

    @Override
    public final void onUnbind() {
        super.onUnbind();
        // Removes the same listener instances added in onBind; the cards stay cached for the next
        // bind.
        this.rewardContext.playModule.removePlayStateListener(this.playProgressListener);
        this.rewardContext.actionBarControl.removeShowListener(this);
        if (this.liveSubscribeCard != null) {
            this.liveSubscribeCard.onUnbind();
        }
    }

    @Override
    public final void onActionBarShown(RewardActionBarControl.ShowActionBarResult showActionBarResult, View view) {
        // Non-null once any bind has handled a live subscribe ad, even if the current ad is not
        // one.
        if (this.liveSubscribeCard != null) {
            this.liveSubscribeCard.onActionBarShown();
        }
    }

    static class ClosePageActionListener implements WebActionListener {
        final RewardPlayBarPresenter presenter;

        ClosePageActionListener(RewardPlayBarPresenter rewardPlayBarPresenter) {
            this.presenter = rewardPlayBarPresenter;
        }

        public void onWebAction(WebActionData data) {
            // Only type 1 acts, and null data is ignored. It releases the live module when one
            // exists, otherwise the video module, and then closes the page.
            if (data != null && data.type == 1) {
                if (this.presenter.callerContext.liveModule != null) {
                    this.presenter.callerContext.liveModule.release();
                } else {
                    this.presenter.callerContext.videoModule.release();
                }
                this.presenter.callerContext.closePage();
            }
        }
    }
}
