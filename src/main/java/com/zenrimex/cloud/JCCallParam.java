/*
 * Holds the arguments of each kind of call request as public fields with no logic: placing,
 * answering and ending a call, DTMF, media switches, in-call messages and statistics. A caller
 * fills one holder and passes it on whole.
 */
package com.zenrimex.cloud;

/**
 * Call parameters handed to MtcCallEngine.
 */
public class JCCallParam {

    public static class Call {
        public String userId;
        public boolean video;
        /** This side's name, shown to the far side. */
        public String displayName;
        public String extraParam;
        public String ticket;
    }

    public static class SendDtmf {
        /**
         * Call ids in these holders are long, while JCCallItem keeps its id as an int.
         */
        public long callId;
        public int iDtmfType;
        public boolean bInBand;
    }

    /** type: see MtcCallEngine.callMedia. */
    public static class CallMedia {
        public long callId;
        public int type;
        public boolean enable;
        public String optionalValue;
        public boolean remote;
        public boolean bothAudio;
        public int videoRecordWidth;
        public int videoRecordHeight;
    }

    public static class CallMessage {
        public long callId;
        public String messageType;
        public String content;
    }

    public static class CallStatistics {
        public long callId;
    }

    public static class Answer {
        public long callId;
        public boolean video;
    }

    public static class Term {
        public long callId;
        public long reason;
        public String desc;
    }

    public static class CallFetch {
    }
}
