/*
 * Builds the reward page's presenter set once, in the constructor, choosing the playable or the
 * default sequence from the isPlayable flag. Both sequences read the template and the AdInfo
 * derived from it, and each optional presenter is added only when its style or info check passes.
 * Each add method calls addPresenter in a fixed order, so a top presenter, when present in the
 * playable set, is added before PageBasePresenter.
 */
package com.kwad.components.ad.reward.presenter.page;

import com.kwad.components.ad.reward.kwai.RewardAdHelper;
import com.kwad.components.ad.reward.presenter.BlurCoverPresenter;
import com.kwad.components.ad.reward.presenter.RewardBasePresenter;
import com.kwad.components.ad.reward.presenter.TopCardPresenter;
import com.kwad.components.ad.reward.presenter.page.kwai.PageBasePresenter;
import com.kwad.components.core.module.ModuleContext;
import com.kwad.sdk.R;
import com.kwad.sdk.core.response.helper.AdInfoHelper;
import com.kwad.sdk.core.response.helper.AdStyleHelper;
import com.kwad.sdk.core.response.helper.AdTemplateHelper;
import com.kwad.sdk.core.response.model.AdInfo;
import com.kwad.sdk.core.response.model.AdTemplate;

public class RewardPresenterBuilder extends RewardBasePresenter {
    private AdInfo mAdInfo;
    private AdTemplate mAdTemplate;

    /**
     * Blur cover bound to the end-cover view id, with an animation duration of 8 in the unit
     * BlurCoverPresenter uses.
     */
    private static class BlurEndCoverPresenter extends BlurCoverPresenter {
        public BlurEndCoverPresenter(AdInfo adInfo) {
            super(adInfo);
        }

        @Override
        protected int getAnimationDuration() {
            return 8;
        }

        @Override
        protected int getBlurViewId() {
            return R.id.ksad_blur_end_cover;
        }
    }

    /**
     * When isPlayable is true the playable presenter set is built, otherwise the default one; the set is
     * fixed at construction.
     */
    public RewardPresenterBuilder(ModuleContext<?> moduleContext, AdTemplate adTemplate, boolean isPlayable) {
        this.mAdTemplate = adTemplate;
        // Must be set before either add method runs, because both pass mAdInfo to their checks.
        this.mAdInfo = AdTemplateHelper.getAdInfo(adTemplate);
        if (isPlayable) {
            addPresentersForPlayable();
        } else {
            addPresentersForDefault();
        }
    }

    /**
     * PageBasePresenter is always added; the tail, play-state and top-bar presenters each follow
     * their own check, so a template passing only showTopBar yields base then top bar.
     */
    private void addPresentersForDefault() {
        addPresenter(new PageBasePresenter());
        if (AdStyleHelper.showPageTail(this.mAdTemplate)) {
            addPresenter(new com.kwad.components.ad.reward.presenter.page.kwai.PageTailPresenter());
        }
        if (AdInfoHelper.isPlayStateEnabled(this.mAdInfo)) {
            addPresenter(new com.kwad.components.ad.reward.presenter.page.kwai.PlayStatePresenter());
        }
        if (AdStyleHelper.showTopBar(this.mAdTemplate)) {
            addPresenter(new com.kwad.components.ad.reward.presenter.page.kwai.TopBarPresenter());
        }
    }

    private void addPresentersForPlayable() {
        // At most one top presenter is added, and none when hideTopArea is true; a simple-style ad
        // falls through to the top-bar check.
        if (!AdInfoHelper.hideTopArea(this.mAdInfo)) {
            if (!RewardAdHelper.isSimpleStyle(this.mAdInfo) && AdStyleHelper.showTopCard(this.mAdInfo)) {
                addPresenter(new TopCardPresenter());
            } else if (AdStyleHelper.showTopBar(this.mAdTemplate)) {
                addPresenter(new com.kwad.components.ad.reward.presenter.page.kwai.TopBarPresenter());
            }
        }
        addPresenter(new PageBasePresenter());
        if (AdStyleHelper.showPageTail(this.mAdTemplate)) {
            addPresenter(new com.kwad.components.ad.reward.presenter.page.kwai.PageTailPresenter());
        }
        // Added in every playable set, regardless of the ad's checks.
        addPresenter(new BlurEndCoverPresenter(this.mAdInfo));
        // Gated by isPlayableStateEnabled rather than the default set's isPlayStateEnabled, and
        // skipped for simple style.
        if (!RewardAdHelper.isSimpleStyle(this.mAdInfo) && AdInfoHelper.isPlayableStateEnabled(this.mAdInfo)) {
            addPresenter(new com.kwad.components.ad.reward.presenter.page.kwai.PlayStatePresenter());
        }
    }
}
