/*
 * Maps partner names, plus a fixed standard key, to app parameters, and can collect every stored
 * app id into an array.
 */
package com.fendatro.advert.common.data;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class AppParamsHolder {
    /**
     * Shares the map with partner keys, so setPartnerAppParmas with the name standard replaces the
     * standard entry.
     */
    private static String standard= "standard";
    Map<String, WzAppParams> appParamsBus = new HashMap<>();

    public void setStandardAppParams(WzAppParams appParams){
        appParamsBus.put(standard, appParams);
    }

    public void setPartnerAppParmas(String partnerType, WzAppParams appParams){
        appParamsBus.put(partnerType, appParams);
    }

    public WzAppParams getStandardAppParams(){
        return appParamsBus.get(standard);
    }

    public WzAppParams getPartnerAppParams(String partner){
        return appParamsBus.get(partner);
    }

    /**
     * Array length equals the entry count and order follows HashMap iteration, so it is
     * unspecified; a null stored value throws NullPointerException, and a null app id is copied as
     * null.
     */
    public String[] getAppids(){
        String[] appids = new String[appParamsBus.size()];
        Set<Map.Entry<String, WzAppParams>> appParamsEntrySet = appParamsBus.entrySet();
        Iterator<Map.Entry<String, WzAppParams>> iterator = appParamsEntrySet.iterator();
        int i = 0;
        while (iterator.hasNext()){
            Map.Entry<String, WzAppParams> entry = iterator.next();
            WzAppParams appParams = entry.getValue();
            appids[i] = appParams.getAd_appid();
            i ++;
        }
        return appids;
    }

}
