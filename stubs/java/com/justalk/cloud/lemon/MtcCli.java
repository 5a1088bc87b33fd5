/*
 * Stand-in for the call and IM engine (com.justalk.cloud.lemon), which no registry here serves and
 * which is not rebuilt: login, logout and the notification sink.
 */
package com.justalk.cloud.lemon;

import static com.justalk.cloud.lemon.MtcConstants.ZFAILED;
import static com.justalk.cloud.lemon.MtcConstants.ZOK;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * One account at a time is logged in; login always succeeds for a valid user URI. Every result
 * reaches the callback as a notification posted to the main looper, with the cookie of the
 * request it answers; the IM, group, buddy and file servers' answers come from the engine's own
 * thread a network's round trip after the call, in order, so that the call returns first, and
 * none comes after its session's logout.
 */
public class MtcCli {
    /** Login done; info {"Uid": the account's server uid}. */
    public static final String LOGIN_OK = "cli.loginOk";
    /** Logout done; info {}. */
    public static final String LOGOUT_OK = "cli.logoutOk";

    /** Receives every notification: its name, the request's cookie and a JSON info. */
    public interface Callback {
        void onNotify(String name, int cookie, String info);
    }

    private static Callback sCallback;
    /** The logged-in user id, null when nobody is logged in. */
    static String sUserId;
    /** Counts logins and logouts: an answer to an earlier session is dropped. */
    private static int sSession;

    public static void Mtc_CliSetCallback(Callback callback) {
        sCallback = callback;
    }

    /** Logs userUri in, dropping the calls and contacts of whoever was logged in before. */
    public static int Mtc_CliLogin(long cookie, String userUri, String password) {
        if (!MtcUser.Mtc_UserIsValidUri(userUri)) {
            return ZFAILED;
        }
        reset(MtcUser.idOf(userUri));
        post(LOGIN_OK, cookie, json("Uid", uidOf(sUserId)));
        return ZOK;
    }

    public static int Mtc_CliLogout(long cookie) {
        reset(null);
        post(LOGOUT_OK, cookie, "{}");
        return ZOK;
    }

    public static String Mtc_CliGetDevId() {
        return "stand-in-device";
    }

    private static synchronized void reset(String userId) {
        sUserId = userId;
        sSession++;
        MtcCall.clear();
        MtcBuddy.sRelations.clear();
    }

    static final String UID_PREFIX = "uid-";

    /** The server uid the stand-in gives a user id: the same for ids that differ only in case. */
    static String uidOf(String userId) {
        return UID_PREFIX + userId.toLowerCase(Locale.ROOT);
    }

    /** The server uid of a server uid, a user URI or a user id. */
    static String toUid(String any) {
        if (any.startsWith(UID_PREFIX)) {
            return any;
        }
        return uidOf(MtcUser.Mtc_UserIsValidUri(any) ? MtcUser.idOf(any) : any);
    }

    /** The user id of a server uid the stand-in made. */
    static String userIdOf(String uid) {
        return uid.substring(UID_PREFIX.length());
    }

    private static final ScheduledExecutorService sEngine = Executors.newSingleThreadScheduledExecutor(run -> {
        Thread thread = new Thread(run, "engine");
        thread.setDaemon(true);
        return thread;
    });

    static void post(final String name, final long cookie, final String info) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (sCallback != null) {
                sCallback.onNotify(name, (int) cookie, info);
            }
        });
    }

    /** A server's answer: posted a round trip later, from the engine's thread, unless its session has ended. */
    static synchronized void answer(final String name, final long cookie, final String info) {
        final int session = sSession;
        sEngine.schedule(() -> {
            synchronized (MtcCli.class) {
                if (session == sSession) {
                    post(name, cookie, info);
                }
            }
        }, 50, TimeUnit.MILLISECONDS);
    }

    /** A JSON object of the given key, value pairs. */
    static String json(Object... keyValues) {
        JSONObject object = new JSONObject();
        try {
            for (int i = 0; i < keyValues.length; i += 2) {
                object.put((String) keyValues[i], keyValues[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return object.toString();
    }
}
