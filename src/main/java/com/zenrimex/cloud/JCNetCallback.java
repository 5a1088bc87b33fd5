package com.zenrimex.cloud;

/**
 * Told by JCNet, on the main thread, when the network changes.
 */
public interface JCNetCallback {

    /** Types are ConnectivityManager.TYPE_* values, or JCNet.TYPE_NONE for no network. */
    void onNetChange(int newNetType, int oldNetType);
}
