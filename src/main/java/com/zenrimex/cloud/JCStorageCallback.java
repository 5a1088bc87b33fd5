package com.zenrimex.cloud;

/**
 * What JCStorage reports about a transfer, on the client thread; each item is a copy.
 */
public interface JCStorageCallback {
    /** The transfer started or made progress. */
    void onFileUpdate(JCStorageItem item);

    /** The transfer ended: done, failed or cancelled. */
    void onFileResult(JCStorageItem item);
}
