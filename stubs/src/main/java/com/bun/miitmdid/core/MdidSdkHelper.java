/*
 * Stand-in for the MSA/MIIT OAID SDK (com.bun.miitmdid), which no Maven registry serves: only the members the
 * game SDK calls (MDIDHelper). The real SDK asks the phone maker's id service; this stand-in has no such service,
 * so it answers as the SDK does on an unsupported device: the code 1008612 and no call of the listener.
 */
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;

public class MdidSdkHelper {

    /** The SDK's code for "this device is not supported". */
    public static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;

    public static int InitSdk(Context context, boolean isGetOAID, IIdentifierListener listener) {
        return INIT_ERROR_DEVICE_NOSUPPORT;
    }
}
