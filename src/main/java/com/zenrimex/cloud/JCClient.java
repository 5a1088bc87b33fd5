package com.zenrimex.cloud;

import android.content.Context;

/**
 * The cloud account of this device: one per process, made by create. It logs in and out; every
 * other part of the SDK is made from it.
 */
public abstract class JCClient {

    public static final int STATE_NOT_INIT = 0;
    public static final int STATE_IDLE = 1;
    public static final int STATE_LOGINING = 2;
    public static final int STATE_LOGINED = 3;
    public static final int STATE_LOGOUTING = 4;

    /** The reason onLogin and onLogout give when nothing went wrong. */
    public static final int REASON_NONE = 0;

    /** Options of create; none is read yet. */
    public static class CreateParam {
    }

    private static JCClient sClient;

    /**
     * Makes the client, in state STATE_IDLE. While one exists it is returned instead, with the
     * callback added to it. The engine takes any app key.
     */
    public static synchronized JCClient create(Context context, String appKey, JCClientCallback callback, CreateParam param) {
        if (sClient == null) {
            sClient = new JCClientImpl(context);
        }
        sClient.addCallback(callback);
        return sClient;
    }

    /** Logs out without callbacks and drops the client; it is then in STATE_NOT_INIT. */
    public static synchronized void destroy() {
        if (sClient != null) {
            sClient.destroyObj();
            sClient = null;
        }
    }

    public abstract int getState();

    /** Starts logging in; false when not in STATE_IDLE, without a user id, or refused. */
    public abstract boolean login(String userId, String password);

    /** Starts logging out; false when not logged in. */
    public abstract boolean logout();

    public abstract String getUserId();

    /** The account's id on the server, known once logged in. */
    public abstract String getServerUid();

    public abstract String getDisplayName();

    public abstract Context getContext();

    /** Adds a callback; null is ignored. */
    public abstract void addCallback(JCClientCallback callback);

    public abstract void removeCallback(JCClientCallback callback);

    abstract void destroyObj();
}
