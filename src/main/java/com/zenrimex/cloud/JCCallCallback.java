package com.zenrimex.cloud;

/**
 * What JCCall reports, on the main thread.
 */
public interface JCCallCallback {

    /** A call came in or went out. */
    void onCallItemAdd(JCCallItem item);

    /** A call ended; reason is a JCCall.REASON_* value. */
    void onCallItemRemove(JCCallItem item, int reason, String description);

    void onCallItemUpdate(JCCallItem item, JCCallItem.ChangeParam changeParam);

    /** An incoming call ended before it was answered; onCallItemRemove follows. */
    void onMissedCallItem(JCCallItem item);
}
