/*
 * A single shared instance maps JCCallParam requests onto MtcCall and MtcCallExt calls. Most
 * methods narrow the long callId to int, make one native call and report whether it returned ZOK.
 * call instead returns the new call id and name. callMedia picks a native operation from a numeric
 * type, and callStatistics gathers three statistics strings into one JSON object.
 */
package com.zenrimex.cloud;

import android.text.TextUtils;

import com.justalk.cloud.lemon.MtcCall;
import com.justalk.cloud.lemon.MtcCallConstants;
import com.justalk.cloud.lemon.MtcCallExt;
import com.justalk.cloud.lemon.MtcConstants;

import org.json.JSONException;
import org.json.JSONObject;

public class MtcCallEngine implements MtcConstants, MtcCallConstants {

    public static final class MtcCallEngineHolder {
        public static final MtcCallEngine INSTANCE = new MtcCallEngine();
    }

    public static MtcCallEngine getInstance() {
        return MtcCallEngineHolder.INSTANCE;
    }

    private MtcCallEngine() {
    }

    /**
     * The four call options go into a JSON object whose string form is passed to Mtc_CallJ with
     * the user id converted to a URI. A JSONException, or a returned id equal to ZMAXUINT, ends in
     * new JCResult(false).
     */
    public JCResult call(JCCallParam.Call call) {
        try {
            JSONObject object = new JSONObject();
            object.put("MtcCallInfoHasVideoKey", call.video);
            object.put("MtcCallInfoDisplayNameKey", call.displayName);
            object.put("MtcCallInfoUserDataKey", call.extraParam);
            object.put("MtcCallInfoTicketKey", call.ticket);
            int callId = MtcCall.Mtc_CallJ(MtcEngine.userIdToUserUri(call.userId), 0L, object.toString());
            if (callId != MtcConstants.ZMAXUINT) {
                // On success the result carries the id from Mtc_CallJ and the name Mtc_CallGetName
                // reports for it.
                return new JCResult(true, callId, MtcCall.Mtc_CallGetName(callId));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new JCResult(false);
    }

    public JCResult sendDtmf(JCCallParam.SendDtmf sendDtmf) {
        // The (int) cast keeps only the low 32 bits of callId, so an id outside int range reaches
        // the native call changed.
        return new JCResult(MtcCall.Mtc_CallDtmf((int) sendDtmf.callId, sendDtmf.iDtmfType, sendDtmf.bInBand) == MtcConstants.ZOK);
    }

    public JCResult callMedia(JCCallParam.CallMedia callMedia) {
        // unknown types and failed record setup keep this failure code
        int result = MtcConstants.ZFAILED;
        int type = callMedia.type;
        // The dispatch works as follows. Type 0 attaches the camera given by optionalValue or
        // detaches it. Type 1 passes enable straight as the mic mute argument, and type 2 does the
        // same for the speaker. Type 4 sets video sending, type 5 records the call, and type 6
        // records video. Type 3 and any other value change nothing.
        if (type == 0) {
            result = callMedia.enable ? MtcCall.Mtc_CallCameraAttach((int) callMedia.callId, callMedia.optionalValue) : MtcCall.Mtc_CallCameraDetach((int) callMedia.callId);
        } else if (type == 1) {
            result = MtcCall.Mtc_CallSetMicMute((int) callMedia.callId, callMedia.enable);
        } else if (type == 2) {
            result = MtcCall.Mtc_CallSetSpkMute((int) callMedia.callId, callMedia.enable);
        } else if (type != 4) {
            if (type != 5) {
                if (type == 6) {
                    try {
                        JSONObject object = new JSONObject();
                        // These four settings are the same for remote and local recording; only
                        // the record option key differs by direction.
                        object.put("MtcMediaFileTypeKey", 12);
                        object.put("MtcMediaVideoQualityKey", 2);
                        object.put("MtcMediaVideoFillModeKey", 0);
                        object.put("MtcMediaVideoFrameRateKey", 30);
                        if (callMedia.remote) {
                            // For the remote side, bothAudio selects option 4 and otherwise 3. The
                            // local side below uses 4 or 2, so remote with bothAudio = false gives
                            // 3 and local gives 2.
                            object.put("MtcMediaVideoRecordOptionKey", !callMedia.bothAudio ? 3 : 4);
                            result = callMedia.enable ? MtcCall.Mtc_CallRecRecvVideoStart((int) callMedia.callId, callMedia.optionalValue, callMedia.videoRecordWidth, callMedia.videoRecordHeight, object.toString()) : MtcCall.Mtc_CallRecRecvVideoStop((int) callMedia.callId);
                        } else {
                            object.put("MtcMediaVideoRecordOptionKey", callMedia.bothAudio ? 4 : 2);
                            result = callMedia.enable ? MtcCall.Mtc_CallRecSendVideoStart((int) callMedia.callId, callMedia.optionalValue, callMedia.videoRecordWidth, callMedia.videoRecordHeight, object.toString()) : MtcCall.Mtc_CallRecSendVideoStop((int) callMedia.callId);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                result = callMedia.enable ? MtcCall.Mtc_CallRecCallStart((int) callMedia.callId, callMedia.optionalValue, (short) 2) : MtcCall.Mtc_CallRecCallStop((int) callMedia.callId);
            }
        } else {
            // enable chooses between two fixed values passed to Mtc_CallVideoSetSend.
            result = MtcCall.Mtc_CallVideoSetSend((int) callMedia.callId, callMedia.enable ? 1852992876 : 1668245094);
        }
        return new JCResult(result == MtcConstants.ZOK);
    }

    public JCResult callMessage(JCCallParam.CallMessage callMessage) {
        return new JCResult(MtcCall.Mtc_CallInfo((int) callMessage.callId, callMessage.content) == MtcConstants.ZOK);
    }

    /**
     * Null or empty statistics are stored as "". The Mpt statistics go under the key "Mtp". The
     * success flag is true on every path, so a failure shows only as an empty string.
     */
    public JCResult callStatistics(JCCallParam.CallStatistics callStatistics) {
        try {
            JSONObject object = new JSONObject();
            String audioStat = MtcCall.Mtc_CallGetAudioStat((int) callStatistics.callId);
            object.put("Audio", !TextUtils.isEmpty(audioStat) ? audioStat : "");
            String videoStat = MtcCall.Mtc_CallGetVideoStat((int) callStatistics.callId);
            if (TextUtils.isEmpty(videoStat)) {
                videoStat = "";
            }
            object.put("Video", videoStat);
            String mptStat = MtcCall.Mtc_CallGetMptStat((int) callStatistics.callId);
            object.put("Mtp", TextUtils.isEmpty(mptStat) ? "" : mptStat);
            return new JCResult(true, object.toString());
        } catch (Exception e) {
            e.printStackTrace();
            return new JCResult(true, "");
        }
    }

    public JCResult answer(JCCallParam.Answer answer) {
        // Apart from the call id and the video flag, Mtc_CallAnswer always receives the fixed
        // arguments 0L and true.
        return new JCResult(MtcCall.Mtc_CallAnswer((int) answer.callId, 0L, true, answer.video) == MtcConstants.ZOK);
    }

    public JCResult term(JCCallParam.Term term) {
        // Both callId and reason are narrowed to int before Mtc_CallTerm.
        return new JCResult(MtcCall.Mtc_CallTerm((int) term.callId, (int) term.reason, term.desc) == MtcConstants.ZOK);
    }

    public JCResult fetchCalls(JCCallParam.CallFetch callFetch) {
        // The CallFetch parameter is not read; the method only triggers Mtc_CallQueryMissed.
        return new JCResult(MtcCallExt.Mtc_CallQueryMissed() == MtcConstants.ZOK);
    }

    public JCResult callStreamData(JCCallParam.CallMessage callMessage) {
        // The second argument to Mtc_CallSendStreamData is always true.
        return new JCResult(MtcCall.Mtc_CallSendStreamData((int) callMessage.callId, true, callMessage.messageType, callMessage.content) == MtcConstants.ZOK);
    }
}
