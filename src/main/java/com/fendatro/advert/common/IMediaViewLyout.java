/*
 * Contract for a media ad view over data of type D: fill it with data, drive playback and
 * lifecycle, report clicks and tear it down.
 */
package com.fendatro.advert.common;

import com.fendatro.advert.ui.IViewTransation;

public interface IMediaViewLyout<D> {

    void inFlateInfo(D data, IViewTransation iViewTransation);

    void onPlay();

    void onStop();

    void onPause();

    void onResume();

    void onClick(String request_id,String ad_click_id);

    void onDestroy();
}
