package com.zenrimex.cloud;

import android.os.Handler;
import android.os.Looper;

/**
 * The client thread, on which every callback runs: the main thread.
 */
public class JCClientThreadImpl {
    private static final JCClientThreadImpl INSTANCE = new JCClientThreadImpl();

    public static JCClientThreadImpl getInstance() {
        return INSTANCE;
    }

    /**
     * With async the runnable is always posted; without it, it runs at once when already on the
     * client thread, else it is posted.
     */
    public void post(Runnable runnable, boolean async) {
        if (!async && Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    public void postDelayed(Runnable runnable, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMillis);
    }
}
