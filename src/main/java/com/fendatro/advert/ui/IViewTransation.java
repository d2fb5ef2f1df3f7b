package com.fendatro.advert.ui;

import android.content.Context;
import android.view.View;

import com.fendatro.advert.common.data.WzAdParams;

/**
 * The overlay laid over the playing ad video (countdown, sound switch, banner); it follows the
 * screen's lifecycle and reports the sound switch.
 */
public interface IViewTransation {

    interface VoiceListener {
        void onVoiceOpen(boolean isSelect);
    }

    View getView(Context context, WzAdvertStandardView wzAdvertStandardView, WzAdParams wzAdParams, VoiceListener voiceListener);

    void onStart();

    void onResume();

    void onPause();

    void onDestroy();
}
