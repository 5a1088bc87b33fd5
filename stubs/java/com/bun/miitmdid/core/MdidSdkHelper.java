/*
 * Stand-in for the MSA OAID SDK (com.bun.miitmdid), which no registry here serves and which reads
 * device identifiers through the phone maker's services: not rebuilt.
 */
package com.bun.miitmdid.core;

import android.content.Context;

public class MdidSdkHelper {

    /**
     * Asks for the device's ids: here no maker's service answers, so the listener hears at once
     * that they are not supported, with no supplier. Returns the SDK's code for that.
     */
    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        listener.OnSupport(false, null);
        return 1008612;
    }
}
