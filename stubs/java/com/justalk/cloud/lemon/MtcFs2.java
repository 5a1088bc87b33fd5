/*
 * Stand-in for the call and IM engine (com.justalk.cloud.lemon), which no registry here serves and
 * which is not rebuilt: file transfers. Each transfer is accepted with a new session id; no
 * notification follows yet.
 */
package com.justalk.cloud.lemon;

import static com.justalk.cloud.lemon.MtcConstants.ZOK;

public class MtcFs2 {
    private static int sNextSession = 1;

    public static synchronized int Mtc_Fs2Upload(long cookie, String ownUid, String path, int expireSeconds) {
        return sNextSession++;
    }

    public static synchronized int Mtc_Fs2Download(long cookie, String uri, String path, int flags) {
        return sNextSession++;
    }

    public static int Mtc_Fs2CancelUpload(long cookie, String path) {
        return ZOK;
    }

    public static int Mtc_Fs2CancelDownload(long cookie, String uri) {
        return ZOK;
    }
}
