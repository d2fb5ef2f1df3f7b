/*
 * Pulls a user ID out of another SDK's singleton through reflection, which needs no compile-time
 * reference to those classes. It resolves the SDK class, reads its static instance field, reads
 * the user field from that instance, and then calls the public getUserID method of the user class
 * on the result. Each step feeds the next, so they must run in this order.
 */
package com.fendatro.media.utils.account;

import android.text.TextUtils;

import com.fendatro.media.utils.Log;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class AccountUtils {


    /**
     * Reads the user ID from the static "instance" of com.fendatro.SDK by reflection. If any lookup
     * or call throws, it returns "" instead of throwing.
     */
    public static String getUserid() {
        String userid = "";
        try {

            Class<?> sdkcla = Class.forName("com.fendatro.SDK");
            Field instancef = sdkcla.getDeclaredField("instance");
            // setAccessible lets get read the field even if it is private; without it a private
            // field makes get throw IllegalAccessException.
            instancef.setAccessible(true);
            // The null receiver works because instance is read as a static field; a null result is
            // only logged, and the code carries on.
            Object sdkobj = instancef.get(null);
            if (sdkobj != null) {
                Log.i("333");
            } else {
                Log.i("333 111");
            }

            Field userf = sdkcla.getDeclaredField("user");
            userf.setAccessible(true);

            Class<?> sdkusercla = Class.forName("com.fendatro.sdk.model.SDKUser");

            // If user is an instance field and sdkobj is null, get throws NullPointerException,
            // which falls to the catch-all below and leaves userid at its initial value.
            Object user = userf.get(sdkobj);

            // getMethod finds only public methods, including inherited ones.
            Method getUserID = sdkusercla.getMethod("getUserID");

            userid = (String) getUserID.invoke(user);
            Log.i("userid = " + userid);


            if (!TextUtils.isEmpty(userid)) {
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
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return userid;
    }

}
