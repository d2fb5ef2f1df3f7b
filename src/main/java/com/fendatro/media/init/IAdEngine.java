/*
 * Contract for an ad-partner engine. It is initialized with app parameters plus either an
 * ad-parameter list or a completion listener, and isInitSuccess reports the outcome afterwards.
 */
package com.fendatro.media.init;

import android.app.Application;

import com.fendatro.advert.common.data.WzAdParams;
import com.fendatro.advert.common.data.WzAppParams;

import java.util.List;

public interface IAdEngine {
    void initialize(Application application, WzAppParams wzAppParams,List<WzAdParams> wzAdParamsList);
    void initialize(Application application, WzAppParams wzAppParams,InitEngainListener initEngainListener);
    boolean isInitSuccess();
}
