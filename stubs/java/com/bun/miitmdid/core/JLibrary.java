/*
 * Stand-in for the MSA OAID SDK (com.bun.miitmdid), which no registry here serves and which reads
 * device identifiers through the phone maker's services: not rebuilt.
 */
package com.bun.miitmdid.core;

import android.content.Context;

public class JLibrary {

    /** Loads the SDK's parts; the stand-in has none to load. */
    public static void InitEntry(Context context) {
    }
}
