/*
 * Stores ad parameter sets keyed by partner name or the fendatroAdOwn key, and tracks the active key
 * in switcher. Registering own or partner params stores them and makes that key active, so the
 * last registration wins. String getters fall back to an empty string when the active entry is
 * missing, while the floor and toUseFloor methods dereference it and need it present.
 */
package com.fendatro.advert.common.data;

import java.util.HashMap;
import java.util.Map;

public class AdParamsHolder{
    /**
     * Null until a setter or registration runs; isAdOwn, isParter, setToUseFloor, getToUseFloor
     * and getFloorParams throw NullPointerException if called before that.
     */
    private String switcher;
    private Map<String, WzAdParams> adParamsBus = new HashMap<>();
    /**
     * Shares the map with partner names, so setPartnerParams with this same string replaces the
     * own entry and still leaves isAdOwn true.
     */
    public static String fendatroAdOwn = "fendatro_ad_own";

    /**
     * Only moves the active key and stores nothing; with no entry under partner, the string
     * getters return empty strings.
     */
    public void setAdPlatform(String partner){
        this.switcher = partner;
    }

    public String getAdPlatform(){
        return switcher;
    }

    public void setAdToAdOwn(){
        this.switcher = fendatroAdOwn;
    }

    public boolean isAdOwn(){
        return switcher.equals(fendatroAdOwn)?true:false;
    }

    /**
     * Acts on whichever entry is active, not necessarily the own params.
     */
    public void setToUseFloor(boolean toUseFloor){
        WzAdParams adOwnParams = adParamsBus.get(switcher);
        adOwnParams.setToUseFloor(toUseFloor);
    }

    public boolean getToUseFloor(){
        WzAdParams adOwnParams = adParamsBus.get(switcher);
        return adOwnParams.isToUseFloor();
    }

    /**
     * Always the negation of isAdOwn: any other key counts as a partner, even one with no stored
     * entry.
     */
    public boolean isParter(){
        return switcher.equals(fendatroAdOwn)?false:true;
    }

    /**
     * Storing also makes own params active, so order matters: setPartnerParams then setAdOwnParams
     * leaves switcher at fendatroAdOwn, and the reverse order leaves it at the partner.
     */
    public void setAdOwnParams(WzAdParams adOwnParams){
        adParamsBus.put(fendatroAdOwn, adOwnParams);
        setAdToAdOwn();
    }

    public WzAdParams getAdOwnParams(){
        return adParamsBus.get(fendatroAdOwn);
    }

    /**
     * Returns the floor of the active entry, which is null if no floor was attached.
     */
    public WzAdParams getFloorParams(){
        WzAdParams ownParams = adParamsBus.get(switcher);
        return ownParams.getFloor();
    }


    public void setPartnerParams(String partnerName, WzAdParams partnerParams){
        adParamsBus.put(partnerName, partnerParams);
        setAdPlatform(partnerName);
    }

    public WzAdParams getPartnerParams(String partnerName){
        return adParamsBus.get(partnerName);
    }

    public WzAdParams getPartnerParams(){
        return adParamsBus.get(switcher);
    }


    public WzAdParams getAdparams(){
        return adParamsBus.get(switcher);
    }

    /**
     * True only when nothing was ever stored; a non-empty map can still lack an entry for the
     * active key.
     */
    public boolean isEmpty(){
        return adParamsBus.size()<1?true:false;
    }

    /**
     * Like the getters below, falls back to an empty string only when the active entry is missing;
     * a null field inside an existing entry is returned as null.
     */
    public String getAdAppid(){
        WzAdParams adparams = getAdparams();
        if (adparams != null){
            return adparams.getAdAppid();
        }
        return "";
    }

    public String getAdType(){
        WzAdParams adparams = getAdparams();
        if (adparams != null){
            return adparams.getAdType();
        }
        return "";
    }

    public String getSiteId(){
        WzAdParams adparams = getAdparams();
        if (adparams != null){
            return adparams.getSiteId();
        }
        return "";
    }

    public String getCodeId(){
        WzAdParams adparams = getAdparams();
        if (adparams != null){
            return adparams.getCodeId();
        }
        return "";
    }


    public String getRemarks(){
        WzAdParams adparams = getAdparams();
        if (adparams != null){
            return adparams.getRemarks();
        }
        return "";
    }

    public String getHadReward(){
        WzAdParams adparams = getAdparams();
        if (adparams != null){
            return adparams.getHadReward();
        }
        return "";
    }


    public String getClickUrl(){
        WzAdParams adparams = getAdparams();
        if (adparams != null){
            return adparams.getClickUrl();
        }
        return "";
    }


    public String getCheckUrl(){
        WzAdParams adparams = getAdparams();
        if (adparams != null){
            return adparams.getCheckUrl();
        }
        return "";
    }

    public String getCardIconUrl(){
        WzAdParams adparams = getAdparams();
        if (adparams != null){
            return adparams.getCardIconUrl();
        }
        return "";
    }

    public String getCardTitle(){
        WzAdParams adparams = getAdparams();
        if (adparams != null){
            return adparams.getCardTitle();
        }
        return "";
    }

    public String getCardDescribe(){
        WzAdParams adparams = getAdparams();
        if (adparams != null){
            return adparams.getCardDescribe();
        }
        return "";
    }

    public String getCardButtonName(){
        WzAdParams adparams = getAdparams();
        if (adparams != null){
            return adparams.getCardButtonName();
        }
        return "";
    }
    public String getVideoUrl(){
        WzAdParams adparams = getAdparams();
        if (adparams != null){
            return adparams.getVideoUrl();
        }
        return "";
    }
    public String getVideoHash(){
        WzAdParams adparams = getAdparams();
        if (adparams != null){
            return adparams.getVideoHash();
        }
        return "";
    }

    public String getVideoMinShowSecond(){
        WzAdParams adparams = getAdparams();
        if (adparams != null){
            return adparams.getVideoMinShowSecond();
        }
        return "";
    }
    public String getVideoType(){
        WzAdParams adparams = getAdparams();
        if (adparams != null){
            return adparams.getVideoType();
        }
        return "";
    }
}
