/*
 * Stand-in for the call and IM engine (com.justalk.cloud.lemon), which no registry here serves and
 * which is not rebuilt: the result codes of its calls.
 */
package com.justalk.cloud.lemon;

/**
 * Result codes. They are ints: callers compare them with int results and int call ids.
 */
public interface MtcConstants {
    int ZOK = 0;
    int ZFAILED = 1;
    int ZFALSE = 0;
    int ZINVALIDID = -1;
    /** The largest unsigned 32-bit value as an int: the call id of a call that failed. */
    int ZMAXUINT = -1;
}
