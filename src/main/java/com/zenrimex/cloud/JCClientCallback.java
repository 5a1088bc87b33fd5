package com.zenrimex.cloud;

/**
 * What JCClient reports, on the main thread.
 */
public interface JCClientCallback {

    /** The state moved from oldState to state (JCClient.STATE_*). */
    void onClientStateChange(int state, int oldState);

    void onLogin(boolean result, int reason);

    void onLogout(int reason);
}
