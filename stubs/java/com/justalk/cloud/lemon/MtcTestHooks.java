/*
 * Stand-in for the call and IM engine (com.justalk.cloud.lemon), which no registry here serves and
 * which is not rebuilt: what the far side of a call or a conversation does, for tests.
 */
package com.justalk.cloud.lemon;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

/**
 * Each hook posts the notification the engine would post, to the main looper; each returns false
 * when there is nothing to act on.
 */
public final class MtcTestHooks {
    private MtcTestHooks() {
    }

    /** fromUserId calls the logged-in user (CALL_INCOMING). */
    public static boolean incomingCall(String fromUserId, boolean video) {
        if (MtcCli.sUserId == null || fromUserId == null || fromUserId.isEmpty()) {
            return false;
        }
        MtcCall.Call call = MtcCall.add(fromUserId, false);
        MtcCli.post(MtcCallConstants.CALL_INCOMING, 0, MtcCli.json("CallId", call.id, "PeerId", fromUserId, "Video", video));
        return true;
    }

    /** The far side answers the latest outgoing call that still rings (CALL_TALKING). */
    public static boolean answerOutgoing() {
        MtcCall.Call call = MtcCall.latest(true);
        if (call == null) {
            return false;
        }
        call.talking = true;
        MtcCli.post(MtcCallConstants.CALL_TALKING, 0, MtcCli.json("CallId", call.id));
        return true;
    }

    /** The far side hangs up the latest call, ringing or talking (CALL_TERMED). */
    public static boolean remoteHangUp() {
        MtcCall.Call call = MtcCall.latest(false);
        if (call == null) {
            return false;
        }
        MtcCall.remove(call.id);
        MtcCli.post(MtcCallConstants.CALL_TERMED, 0, MtcCli.json("CallId", call.id));
        return true;
    }

    /**
     * fromUserId sends the logged-in user a message (IM_RECV); with a filePath, that file is
     * uploaded first and the message carries its URI and size.
     */
    public static boolean incomingMessage(String fromUserId, String messageType, String content, String filePath) throws IOException {
        if (MtcCli.sUserId == null || fromUserId == null || fromUserId.isEmpty()) {
            return false;
        }
        String id = UUID.randomUUID().toString();
        MtcIm.receive(fromUserId, messageType, content, filePath == null ? MtcCli.json("MessageId", id)
                : MtcCli.json("MessageId", id, "FileUri", MtcFs2.store(filePath), "FileSize", new File(filePath).length()));
        return true;
    }
}
