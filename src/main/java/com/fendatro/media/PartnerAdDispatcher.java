package com.fendatro.media;

import android.app.Activity;

import com.fendatro.advert.common.data.WzAdParams;
import com.fendatro.advert.common.diapatcher.WzAdDispatcher;

import java.util.List;

/**
 * A partner network's dispatcher: loads the listed sites, keeps the best priced one and shows it.
 */
public interface PartnerAdDispatcher extends WzAdDispatcher {
    void show(Activity activity, WzAdParams wzAdParams);

    void comparePrice(Activity activity, List<WzAdParams> wzAdParamsList, String ad_life_id);
}
