package com.zenrimex.cloud;

/**
 * One call and its state; JCCall changes it and reports each change.
 */
public class JCCallItem {

    public static final int DIRECTION_IN = 0;
    public static final int DIRECTION_OUT = 1;

    public static final int STATE_INIT = 0;
    /** Ringing, before either side answered. */
    public static final int STATE_PENDING = 1;
    public static final int STATE_CONNECTING = 2;
    public static final int STATE_TALKING = 3;
    /** Ended after talking. */
    public static final int STATE_OK = 4;
    /** Ended by this side before talking. */
    public static final int STATE_CANCEL = 5;
    /** An outgoing call the far side ended before talking. */
    public static final int STATE_CANCELED = 6;
    /** An incoming call the far side ended before it was answered. */
    public static final int STATE_MISSED = 7;
    public static final int STATE_ERROR = 8;

    /** What an onCallItemUpdate changed. */
    public static class ChangeParam {
        public boolean state;
        public boolean mute;
        public boolean uploadVideoStreamSelf;
    }

    int callId;
    int direction;
    String userId;
    int state = STATE_PENDING;
    boolean video;
    boolean microphoneMute;
    boolean uploadVideoStreamSelf;
    long talkingBeginTime;

    JCCallItem(int callId, int direction, String userId, boolean video) {
        this.callId = callId;
        this.direction = direction;
        this.userId = userId;
        this.video = video;
        uploadVideoStreamSelf = video;
    }

    public int getDirection() {
        return direction;
    }

    /** The user id of the far side. */
    public String getUserId() {
        return userId;
    }

    /** The engine gives no names, so the far side's user id. */
    public String getDisplayName() {
        return userId;
    }

    public int getState() {
        return state;
    }

    public boolean getVideo() {
        return video;
    }

    public boolean getMicrophoneMute() {
        return microphoneMute;
    }

    /** Whether this side sends its video. */
    public boolean getUploadVideoStreamSelf() {
        return uploadVideoStreamSelf;
    }

    /** When both sides began to talk, in milliseconds; 0 before. */
    public long getTalkingBeginTime() {
        return talkingBeginTime;
    }

    /** The SDK renders no video, so there is none to stop. */
    public void stopSelfVideo() {
    }

    /** The SDK renders no video, so there is none to stop. */
    public void stopOtherVideo() {
    }
}
