package com.zenrimex.cloud;

import android.util.Log;

import com.justalk.cloud.lemon.MtcCli;
import com.justalk.cloud.lemon.MtcConstants;
import com.justalk.cloud.lemon.MtcUser;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The one link to the engine: it receives every engine notification and hands it to each
 * MtcNotifyListener on the thread it arrives on, starts and stops the client for JCClientImpl,
 * and writes JCLog's lines to the Android log.
 */
public class MtcEngine {
    public static final String TAG = "JCLog";

    /** Gets every engine notification; cookie is the one the request passed to the engine. */
    public interface MtcNotifyListener {
        void onNotify(String name, int cookie, String info);
    }

    /** Told around every client start, i.e. every login. */
    public interface MtcInitNotifyListener {
        void beforeCliStart();

        void afterCliStart();
    }

    private static final MtcEngine INSTANCE = new MtcEngine();
    /** One counter for all requests, so cookies of IM, group, contact and file requests never clash. */
    private static final AtomicInteger sCookie = new AtomicInteger();

    private final List<MtcNotifyListener> mNotifyListeners = new CopyOnWriteArrayList<>();
    private final List<MtcInitNotifyListener> mInitListeners = new CopyOnWriteArrayList<>();

    private MtcEngine() {
        MtcCli.Mtc_CliSetCallback((name, cookie, info) -> {
            for (MtcNotifyListener listener : mNotifyListeners) {
                listener.onNotify(name, cookie, info);
            }
        });
    }

    public static MtcEngine getInstance() {
        return INSTANCE;
    }

    public static int genCookie() {
        return sCookie.incrementAndGet();
    }

    public static String userIdToUserUri(String userId) {
        return MtcUser.Mtc_UserFormUri(userId);
    }

    public void addMtcNotifyListener(MtcNotifyListener listener) {
        mNotifyListeners.add(listener);
    }

    public void removeMtcNotifyListener(MtcNotifyListener listener) {
        mNotifyListeners.remove(listener);
    }

    public void addMtcInitNotifyListener(MtcInitNotifyListener listener) {
        mInitListeners.add(listener);
    }

    /**
     * Starts the client logged in as userId. Returns the request's cookie, or -1 when the engine
     * refused; the result comes as a notification.
     */
    public int login(String userId, String password) {
        int cookie = genCookie();
        for (MtcInitNotifyListener listener : mInitListeners) {
            listener.beforeCliStart();
        }
        int result = MtcCli.Mtc_CliLogin(cookie, userIdToUserUri(userId), password);
        for (MtcInitNotifyListener listener : mInitListeners) {
            listener.afterCliStart();
        }
        return result == MtcConstants.ZOK ? cookie : -1;
    }

    /** Like login: the request's cookie, or -1. */
    public int logout() {
        int cookie = genCookie();
        return MtcCli.Mtc_CliLogout(cookie) == MtcConstants.ZOK ? cookie : -1;
    }

    /** Type 0 is info, 1 error and 2 debug. */
    public void log(JCParam.Log log) {
        if (log.type == 1) {
            Log.e(TAG, log.log);
        } else if (log.type == 2) {
            Log.d(TAG, log.log);
        } else {
            Log.i(TAG, log.log);
        }
    }
}
