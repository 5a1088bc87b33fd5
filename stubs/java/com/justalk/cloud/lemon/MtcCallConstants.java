/*
 * Stand-in for the call and IM engine (com.justalk.cloud.lemon), which no registry here serves and
 * which is not rebuilt: the names of the call notifications.
 */
package com.justalk.cloud.lemon;

/**
 * Call notification names. Each info is a JSON object with "CallId" (int). CALL_INCOMING adds
 * "PeerId" (the caller's user id) and "Video" (boolean); CALL_TERM_OK adds the "Reason" (int) and
 * "Desc" given to Mtc_CallTerm. Their cookie is 0.
 */
public interface MtcCallConstants {
    /** The far side calls this user. */
    String CALL_INCOMING = "call.incoming";
    /** The far side of an outgoing call rings. */
    String CALL_ALERTED = "call.alerted";
    /** Both sides talk: the far side answered, or this side's answer went through. */
    String CALL_TALKING = "call.talking";
    /** The far side ended the call. */
    String CALL_TERMED = "call.termed";
    /** Mtc_CallTerm ended the call. */
    String CALL_TERM_OK = "call.termOk";
}
