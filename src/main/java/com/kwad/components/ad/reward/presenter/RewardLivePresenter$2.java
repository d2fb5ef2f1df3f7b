/*
 * Forwards the page's resume, pause and destroy events to the live module held in the presenter's
 * caller context. The module is read fresh on every event, and each forward is skipped when it is
 * null, so pages without a live module ignore these events. Each superclass call runs before the
 * live module is told.
 */
package com.kwad.components.ad.reward.presenter;

import com.kwad.components.core.lifecycle.PageLifecycle;
import com.kwad.components.core.lifecycle.kwai.PageLifecycleAdapter;

class RewardLivePresenter$2 extends PageLifecycleAdapter {
    final RewardLivePresenter presenter;

    RewardLivePresenter$2(RewardLivePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onPageResume(PageLifecycle lifecycle) {
        super.onPageResume(lifecycle);
        if (this.presenter.callerContext.liveModule != null) {
            this.presenter.callerContext.liveModule.onResume();
        }
    }

    @Override
    public void onPagePause(PageLifecycle lifecycle) {
        super.onPagePause(lifecycle);
        if (this.presenter.callerContext.liveModule != null) {
            this.presenter.callerContext.liveModule.onPause();
        }
    }

    @Override
    public void onPageDestroy(PageLifecycle lifecycle) {
        super.onPageDestroy(lifecycle);
        if (this.presenter.callerContext.liveModule != null) {
            this.presenter.callerContext.liveModule.onDestroy();
        }
    }
}
