/*
 * Stand-in for the call and IM engine (com.justalk.cloud.lemon), which no registry here serves and
 * which is not rebuilt: log archives.
 */
package com.justalk.cloud.lemon;

public class MtcAcv {
    /** Accepts the commit and uploads nothing. */
    public static int Mtc_AcvCommitJ(long cookie, String jsonParams) {
        return MtcConstants.ZOK;
    }
}
