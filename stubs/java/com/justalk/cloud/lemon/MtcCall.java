/*
 * Stand-in for the call and IM engine (com.justalk.cloud.lemon), which no registry here serves and
 * which is not rebuilt: calls, without media.
 */
package com.justalk.cloud.lemon;

import static com.justalk.cloud.lemon.MtcConstants.ZFAILED;
import static com.justalk.cloud.lemon.MtcConstants.ZMAXUINT;
import static com.justalk.cloud.lemon.MtcConstants.ZOK;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the calls of the logged-in user. The far side is played by MtcTestHooks: an outgoing
 * call rings (CALL_ALERTED) until a hook answers it. Media requests on a known call succeed and
 * do nothing.
 */
public class MtcCall {
    /** One call: who is on the far side, which way it went, and whether both sides talk. */
    static final class Call {
        final int id;
        final String peerId;
        final boolean out;
        boolean talking;

        Call(int id, String peerId, boolean out) {
            this.id = id;
            this.peerId = peerId;
            this.out = out;
        }
    }

    private static final Map<Integer, Call> sCalls = new LinkedHashMap<>();
    private static int sNextId = 1;

    static synchronized Call add(String peerId, boolean out) {
        Call call = new Call(sNextId++, peerId, out);
        sCalls.put(call.id, call);
        return call;
    }

    static synchronized Call remove(int callId) {
        return sCalls.remove(callId);
    }

    /** The latest call, or with outRinging the latest outgoing call not yet answered. */
    static synchronized Call latest(boolean outRinging) {
        List<Call> calls = new ArrayList<>(sCalls.values());
        for (int i = calls.size() - 1; i >= 0; i--) {
            Call call = calls.get(i);
            if (!outRinging || (call.out && !call.talking)) {
                return call;
            }
        }
        return null;
    }

    static synchronized void clear() {
        sCalls.clear();
    }

    private static synchronized int known(int callId) {
        return sCalls.containsKey(callId) ? ZOK : ZFAILED;
    }

    /** Calls userUri; ZMAXUINT when nobody is logged in or the URI is bad. */
    public static int Mtc_CallJ(String userUri, long cookie, String jsonInfo) {
        if (MtcCli.sUserId == null || !MtcUser.Mtc_UserIsValidUri(userUri)) {
            return ZMAXUINT;
        }
        Call call = add(MtcUser.idOf(userUri), true);
        MtcCli.post(MtcCallConstants.CALL_ALERTED, 0, MtcCli.json("CallId", call.id));
        return call.id;
    }

    /** The user id on the far side, "" for an unknown call. */
    public static synchronized String Mtc_CallGetName(int callId) {
        Call call = sCalls.get(callId);
        return call == null ? "" : call.peerId;
    }

    /** Answers an incoming call that rings; both sides then talk. */
    public static synchronized int Mtc_CallAnswer(int callId, long cookie, boolean audio, boolean video) {
        Call call = sCalls.get(callId);
        if (call == null || call.out || call.talking) {
            return ZFAILED;
        }
        call.talking = true;
        MtcCli.post(MtcCallConstants.CALL_TALKING, 0, MtcCli.json("CallId", callId));
        return ZOK;
    }

    public static int Mtc_CallTerm(int callId, int reason, String desc) {
        if (remove(callId) == null) {
            return ZFAILED;
        }
        MtcCli.post(MtcCallConstants.CALL_TERM_OK, 0, MtcCli.json("CallId", callId, "Reason", reason, "Desc", desc));
        return ZOK;
    }

    public static int Mtc_CallDtmf(int callId, int dtmfType, boolean inBand) {
        return known(callId);
    }

    public static int Mtc_CallCameraAttach(int callId, String camera) {
        return known(callId);
    }

    public static int Mtc_CallCameraDetach(int callId) {
        return known(callId);
    }

    public static int Mtc_CallSetMicMute(int callId, boolean mute) {
        return known(callId);
    }

    public static int Mtc_CallSetSpkMute(int callId, boolean mute) {
        return known(callId);
    }

    public static int Mtc_CallVideoSetSend(int callId, int state) {
        return known(callId);
    }

    public static int Mtc_CallRecRecvVideoStart(int callId, String filePath, int width, int height, String json) {
        return known(callId);
    }

    public static int Mtc_CallRecRecvVideoStop(int callId) {
        return known(callId);
    }

    public static int Mtc_CallRecSendVideoStart(int callId, String filePath, int width, int height, String json) {
        return known(callId);
    }

    public static int Mtc_CallRecSendVideoStop(int callId) {
        return known(callId);
    }

    public static int Mtc_CallRecCallStart(int callId, String filePath, short type) {
        return known(callId);
    }

    public static int Mtc_CallRecCallStop(int callId) {
        return known(callId);
    }

    public static int Mtc_CallInfo(int callId, String content) {
        return known(callId);
    }

    public static int Mtc_CallSendStreamData(int callId, boolean toAll, String messageType, String content) {
        return known(callId);
    }

    /** No media, so no statistics: "". */
    public static String Mtc_CallGetAudioStat(int callId) {
        return "";
    }

    public static String Mtc_CallGetVideoStat(int callId) {
        return "";
    }

    public static String Mtc_CallGetMptStat(int callId) {
        return "";
    }
}
