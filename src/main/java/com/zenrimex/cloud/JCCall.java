package com.zenrimex.cloud;

import java.util.List;

/**
 * One-to-one calls of the logged-in client. Requests return whether they were sent; what follows
 * comes through JCCallCallback.
 */
public abstract class JCCall {
    public static final String TAG = "JCCall";

    /** Reasons of term and onCallItemRemove. */
    public static final int REASON_NONE = 0;
    /** This side hung up. */
    public static final int REASON_HANG_UP = 1;
    /** The far side hung up or declined. */
    public static final int REASON_REMOTE_HANG_UP = 2;

    /** Extra data sent with a call, and the ticket that admits it. */
    public static class CallParam {
        public String extraParam;
        public String ticket;

        public CallParam(String extraParam, String ticket) {
            this.extraParam = extraParam;
            this.ticket = ticket;
        }
    }

    private static JCCallImpl sCall;

    /**
     * Makes the call object of client. While one of the same client exists it is returned, with
     * the callback added; one of an earlier client is dropped. No media flows, so the media
     * device is not needed.
     */
    public static synchronized JCCall create(JCClient client, JCMediaDevice mediaDevice, JCCallCallback callback) {
        if (sCall != null && sCall.mClient == client) {
            sCall.addCallback(callback);
            return sCall;
        }
        if (sCall != null) {
            sCall.destroyObj();
        }
        sCall = new JCCallImpl(client, callback);
        return sCall;
    }

    public abstract void addCallback(JCCallCallback callback);

    abstract void destroyObj();

    /** The calls not ended yet. */
    public abstract List<JCCallItem> getCallItems();

    /** The call that talks, else the first that rings; null without calls. */
    public abstract JCCallItem getActiveCallItem();

    /** Calls userId; false when not logged in or the engine refused. */
    public abstract boolean call(String userId, boolean video, CallParam callParam);

    /** Answers an incoming call that rings; without video a video call goes on as a voice call. */
    public abstract boolean answer(JCCallItem item, boolean video);

    /** Ends the call; reason and description come back with onCallItemRemove. */
    public abstract boolean term(JCCallItem item, int reason, String description);

    /** Switches the microphone of the call off, or on again. */
    public abstract boolean mute(JCCallItem item);

    /** Stops sending own video, or starts it again. */
    public abstract boolean enableUploadVideoStream(JCCallItem item);
}
