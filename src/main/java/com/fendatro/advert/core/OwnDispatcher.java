/*
 * Adds the two self-built ad steps to WzAdDispatcher: caching an ad video with loadReward, then
 * playing it with show.
 */
package com.fendatro.advert.core;

import android.app.Activity;

import com.fendatro.advert.common.data.WzAdParams;
import com.fendatro.advert.common.diapatcher.WzAdDispatcher;

/**
 * 功能描述： 自建广告接口设计
 **/
public interface OwnDispatcher extends WzAdDispatcher {
    void show(Activity acttivityContext,WzAdParams wzAdParams);
    void loadReward(Activity activityContext,WzAdParams wzAdParams,String ad_life_id);
}
