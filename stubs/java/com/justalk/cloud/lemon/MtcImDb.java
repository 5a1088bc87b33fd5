/*
 * Stand-in for the call and IM engine (com.justalk.cloud.lemon), which no registry here serves and
 * which is not rebuilt: message settings.
 */
package com.justalk.cloud.lemon;

public class MtcImDb {
    public static int Mtc_ImDbSetAutoRecv(boolean autoRecv) {
        return MtcConstants.ZOK;
    }
}
