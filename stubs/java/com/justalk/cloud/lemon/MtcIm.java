/*
 * Stand-in for the call and IM engine (com.justalk.cloud.lemon), which no registry here serves and
 * which is not rebuilt: messages. Every request is accepted; no notification follows yet.
 */
package com.justalk.cloud.lemon;

import static com.justalk.cloud.lemon.MtcConstants.ZOK;

public class MtcIm {
    public static int Mtc_ImRefresh(long cookie, String serverUid, long lastQueryTime) {
        return ZOK;
    }

    public static int Mtc_ImRecv(long cookie, String serverUid, long startMsgId, int count, boolean pack) {
        return ZOK;
    }

    public static int Mtc_ImSendInfo(long cookie, String targetUid, String messageType, String content, String info) {
        return ZOK;
    }

    public static int Mtc_ImSetReadStatus(long cookie, String serverUid, long messageId) {
        return ZOK;
    }

    public static int Mtc_ImMarkRead(long cookie, String serverUid, long messageId) {
        return ZOK;
    }

    public static int Mtc_ImMarkRecv(long cookie, String serverUid, long messageId) {
        return ZOK;
    }

    public static int Mtc_ImDrawback(long cookie, String serverUid, String content, int messageId, String info) {
        return ZOK;
    }

    public static int Mtc_ImNotifyEnd(String label, long messageId) {
        return ZOK;
    }
}
