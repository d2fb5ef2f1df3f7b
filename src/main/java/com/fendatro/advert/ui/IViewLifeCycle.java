package com.fendatro.advert.ui;

/**
 * The ad screen's lifecycle as an overlay sees it.
 */
public interface IViewLifeCycle {
    void onStart();

    void onResume();

    void onPause();

    void onDestroy();
}
