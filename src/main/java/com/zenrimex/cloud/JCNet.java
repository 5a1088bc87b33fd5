/*
 * Keeps one process-wide view of connectivity. start stores the context, reads the current type
 * from ConnectivityManager and registers a receiver. Each broadcast re-reads the type and tells
 * every JCNetCallback only when it differs from the cached one. hasNet skips the cache and asks
 * ConnectivityManager on each call. getNetType answers TYPE_NONE until start has stored a context.
 */
package com.zenrimex.cloud;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The device's network, watched from the moment the first JCClient is made. Before that it knows
 * no network.
 */
public class JCNet {
    /** No network is connected. */
    public static final int TYPE_NONE = -1;

    private static final JCNet INSTANCE = new JCNet();

    /**
     * Copy-on-write, so a callback added while a broadcast is being delivered does not disturb the
     * loop in onReceive.
     */
    private final List<JCNetCallback> mCallbacks = new CopyOnWriteArrayList<>();
    private Context mContext;
    private int mNetType = TYPE_NONE;

    public static JCNet getInstance() {
        return INSTANCE;
    }

    /** Starts watching connectivity broadcasts; later calls do nothing. */
    synchronized void start(Context context) {
        // The stored context doubles as the started flag, so a second start neither replaces the
        // context nor registers a second receiver.
        if (mContext != null) {
            return;
        }
        mContext = context;
        mNetType = getNetType();
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                int oldNetType = mNetType;
                mNetType = getNetType();
                if (mNetType != oldNetType) {
                    for (JCNetCallback callback : mCallbacks) {
                        callback.onNetChange(mNetType, oldNetType);
                    }
                }
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public boolean hasNet() {
        return getNetType() != TYPE_NONE;
    }

    public void addCallback(JCNetCallback callback) {
        mCallbacks.add(callback);
    }

    private int getNetType() {
        if (mContext == null) {
            return TYPE_NONE;
        }
        ConnectivityManager manager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected() ? info.getType() : TYPE_NONE;
    }
}
