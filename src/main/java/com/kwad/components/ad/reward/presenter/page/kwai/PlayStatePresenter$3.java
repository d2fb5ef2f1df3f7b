/*
 * Playback listener that writes each reported playing flag into the outer presenter's
 * rewardContext, so that field holds the latest state.
 */
package com.kwad.components.ad.reward.presenter.page.kwai;

import com.kwad.components.ad.video.listener.PlayStateListener;

class PlayStatePresenter$3 implements PlayStateListener {
    final PlayStatePresenter outer;

    PlayStatePresenter$3(PlayStatePresenter presenter) {
        this.outer = presenter;
    }

    @Override
    public void onPlayingChanged(boolean playing) {
        this.outer.rewardContext.playing = playing;
    }
}
