/*
 * Keeps one shared pair of holders, app-level and ad-level parameters, built together on the first
 * getInstance call and returned by reference, so every caller reads and changes the same maps.
 */
package com.fendatro.advert.common;

import com.fendatro.advert.common.data.AdParamsHolder;
import com.fendatro.advert.common.data.AppParamsHolder;

public class AdHolder {
    private AppParamsHolder appParamsHolder;
    private AdParamsHolder adParamsHolder;
    private static AdHolder mInstance;

    public static AdHolder getInstance(){
        if (mInstance == null){
            mInstance = new AdHolder();
        }
        return mInstance;
    }

    /**
     * The constructor is public, so an instance built directly gets its own holders, separate from
     * the getInstance one.
     */
    public AdHolder(){
        appParamsHolder = new AppParamsHolder();
        adParamsHolder = new AdParamsHolder();
    }


    public AppParamsHolder getAppParamsHolder(){
        return appParamsHolder;
    }

    public AdParamsHolder getAdParamsHolder(){
        return adParamsHolder;
    }
}
