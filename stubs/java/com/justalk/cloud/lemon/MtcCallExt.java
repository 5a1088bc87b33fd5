/*
 * Stand-in for the call and IM engine (com.justalk.cloud.lemon), which no registry here serves and
 * which is not rebuilt: missed calls.
 */
package com.justalk.cloud.lemon;

public class MtcCallExt {
    /** Accepts the query; the stand-in keeps no missed calls, so no notification follows. */
    public static int Mtc_CallQueryMissed() {
        return MtcConstants.ZOK;
    }
}
