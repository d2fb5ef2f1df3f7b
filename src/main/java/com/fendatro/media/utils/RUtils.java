/*
 * Looks up a resource id by name and type in the app's own package, returning 0 when ContextHolder
 * has no context or, as getIdentifier does, when no such resource exists.
 */
package com.fendatro.media.utils;

import android.content.Context;

import com.fendatro.advert.common.ContextHolder;

public class RUtils {
    public static int addRInfo(String type, String id){
        Context context = ContextHolder.getContext();
        if (context!=null){
            return context.getResources().getIdentifier(id, type, context.getPackageName());
        }
        return 0;
    }
}
