/*
 * Fetches the Activity held in the SDK singleton's context field by reflection: it reads the
 * static instance with a null receiver, then reads context from that object.
 */
package com.fendatro.media.utils.activity;

import android.app.Activity;

import com.fendatro.media.utils.Log;

import java.lang.reflect.Field;

public class ActivityUtils {
    /**
     * Reads the "context" field of the com.fendatro.SDK instance by reflection. It returns null if a
     * class or field is missing or cannot be accessed.
     */
    public static Activity getActivity() {
        Activity activity = null;
        try {

            Class<?> sdkcla = Class.forName("com.fendatro.SDK");
            Field instancef = sdkcla.getDeclaredField("instance");
            instancef.setAccessible(true);
            Object sdkobj = instancef.get(null);
            if (sdkobj != null) {
                Log.i("333");
            } else {
                Log.i("333 111");
            }

            Field activityf = sdkcla.getDeclaredField("context");
            activityf.setAccessible(true);
            // Only the three checked exceptions are caught, so a ClassCastException (context is
            // not an Activity) or a NullPointerException (null instance) reaches the caller.
            activity = (Activity) activityf.get(sdkobj);
            if (activity != null) {
                Log.i("666");
            } else {
                Log.i("666 111");
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return activity;
    }
}
