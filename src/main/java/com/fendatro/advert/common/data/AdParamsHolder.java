/*
 * Stores ad parameter sets keyed by partner name or the fendatroAdOwn key, and tracks the active key
 * in switcher. Registering own or partner params stores them and makes that key active, so the
 * last registration wins; every registration is also kept in a list in server order. String
 * getters fall back to an empty string when the active entry is missing.
 */
package com.fendatro.advert.common.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdParamsHolder{
    /**
     * Null until a setter or registration runs; isAdOwn, isParter and getFloorParams throw
     * NullPointerException if called before that.
     */
    private String switcher;
    private Map<String, WzAdParams> adParamsBus = new HashMap<>();
    /**
     * Every registered site in server order; the showed param is the one loaded and due to show.
     */
    private List<WzAdParams> adParamsList = new ArrayList<>();
    private WzAdParams showedAdParam;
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
     * The floor flag lives on the params it is set for.
     */
    public void setToUseFloor(WzAdParams wzAdParams, boolean toUseFloor){
        wzAdParams.setToUseFloor(toUseFloor);
    }

    public boolean getToUseFloor(WzAdParams wzAdParams){
        return wzAdParams != null && wzAdParams.isToUseFloor();
    }

    /**
     * Forgets the registered sites before a new list is made; the showed param stays until a new
     * one is loaded.
     */
    public void initEmptyAdParams(){
        adParamsBus.clear();
        adParamsList.clear();
    }

    public WzAdParams getShowedAdParam(){
        return showedAdParam;
    }

    public void setShowedAdParam(WzAdParams showedAdParam){
        this.showedAdParam = showedAdParam;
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
        adParamsList.add(adOwnParams);
        setAdToAdOwn();
    }

    public WzAdParams getAdOwnParams(){
        return adParamsBus.get(fendatroAdOwn);
    }

    /**
     * Returns the floor of the active entry, which is null if no floor was attached.
     */
    public WzAdParams getFloorParams(){
        return adParamsBus.get(switcher).getFloor();
    }


    public void setPartnerParams(String partnerName, WzAdParams partnerParams){
        adParamsBus.put(partnerName, partnerParams);
        adParamsList.add(partnerParams);
        setAdPlatform(partnerName);
    }

    public WzAdParams getPartnerParams(String partnerName){
        return adParamsBus.get(partnerName);
    }

    public WzAdParams getPartnerParams(){
        return adParamsBus.get(switcher);
    }


    public List<WzAdParams> getAdparams(){
        return adParamsList;
    }

    /**
     * True when no site is registered.
     */
    public boolean isEmpty(){
        return adParamsList.size()<1?true:false;
    }

    /**
     * Like the getters below, falls back to an empty string only when the active entry is missing;
     * a null field inside an existing entry is returned as null.
     */
    public String getAdAppid(){
        WzAdParams adparams = adParamsBus.get(switcher);
        if (adparams != null){
            return adparams.getAdAppid();
        }
        return "";
    }

    public String getAdType(){
        WzAdParams adparams = adParamsBus.get(switcher);
        if (adparams != null){
            return adparams.getAdType();
        }
        return "";
    }

    public String getSiteId(){
        WzAdParams adparams = adParamsBus.get(switcher);
        if (adparams != null){
            return adparams.getSiteId();
        }
        return "";
    }

    public String getCodeId(){
        WzAdParams adparams = adParamsBus.get(switcher);
        if (adparams != null){
            return adparams.getCodeId();
        }
        return "";
    }


    public String getRemarks(){
        WzAdParams adparams = adParamsBus.get(switcher);
        if (adparams != null){
            return adparams.getRemarks();
        }
        return "";
    }

    public String getHadReward(){
        WzAdParams adparams = adParamsBus.get(switcher);
        if (adparams != null){
            return adparams.getHadReward();
        }
        return "";
    }


    public String getClickUrl(){
        WzAdParams adparams = adParamsBus.get(switcher);
        if (adparams != null){
            return adparams.getClickUrl();
        }
        return "";
    }


    public String getCheckUrl(){
        WzAdParams adparams = adParamsBus.get(switcher);
        if (adparams != null){
            return adparams.getCheckUrl();
        }
        return "";
    }

    public String getCardIconUrl(){
        WzAdParams adparams = adParamsBus.get(switcher);
        if (adparams != null){
            return adparams.getCardIconUrl();
        }
        return "";
    }

    public String getCardTitle(){
        WzAdParams adparams = adParamsBus.get(switcher);
        if (adparams != null){
            return adparams.getCardTitle();
        }
        return "";
    }

    public String getCardDescribe(){
        WzAdParams adparams = adParamsBus.get(switcher);
        if (adparams != null){
            return adparams.getCardDescribe();
        }
        return "";
    }

    public String getCardButtonName(){
        WzAdParams adparams = adParamsBus.get(switcher);
        if (adparams != null){
            return adparams.getCardButtonName();
        }
        return "";
    }
    public String getVideoUrl(){
        WzAdParams adparams = adParamsBus.get(switcher);
        if (adparams != null){
            return adparams.getVideoUrl();
        }
        return "";
    }
    public String getVideoHash(){
        WzAdParams adparams = adParamsBus.get(switcher);
        if (adparams != null){
            return adparams.getVideoHash();
        }
        return "";
    }

    public String getVideoMinShowSecond(){
        WzAdParams adparams = adParamsBus.get(switcher);
        if (adparams != null){
            return adparams.getVideoMinShowSecond();
        }
        return "";
    }
    public String getVideoType(){
        WzAdParams adparams = adParamsBus.get(switcher);
        if (adparams != null){
            return adparams.getVideoType();
        }
        return "";
    }
}
