package com.zenrimex.cloud;

/**
 * Parameters handed to MtcEngine.
 */
public class JCParam {

    /** A log line; type 0 is info, 1 error and 2 debug. */
    public static class Log {
        public int type;
        public String log;
    }
}
