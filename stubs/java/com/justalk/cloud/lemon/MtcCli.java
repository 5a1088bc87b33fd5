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

/**
 * One account at a time is logged in; login always succeeds for a valid user URI. Every result
 * reaches the callback as a notification posted to the main looper, with the cookie of the
 * request it answers.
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

    private static void reset(String userId) {
        sUserId = userId;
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

    static void post(final String name, final long cookie, final String info) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (sCallback != null) {
                sCallback.onNotify(name, (int) cookie, info);
            }
        });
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
