package com.fendatro.advert.common.util.resource;

import android.content.Context;

/**
 * Resource id by type and name in the app's package; 0 when there is none.
 */
public class ResourceUtil {

    public static int addRInfo(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
