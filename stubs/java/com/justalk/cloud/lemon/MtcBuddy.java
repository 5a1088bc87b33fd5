/*
 * Stand-in for the call and IM engine (com.justalk.cloud.lemon), which no registry here serves and
 * which is not rebuilt: accounts and contacts.
 */
package com.justalk.cloud.lemon;

import static com.justalk.cloud.lemon.MtcConstants.ZOK;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Every request succeeds and is answered by its ok notification with the request's cookie, but
 * a user status query, which is answered by none. The logged-in user's contacts (relations) are
 * kept in memory.
 */
public class MtcBuddy {
    /** info {"Result": {user id: server uid}}. */
    public static final String QUERY_UID_OK = "buddy.queryUidOk";
    /** info {"Result": {server uid: user id}}; uids the stand-in did not make are left out. */
    public static final String QUERY_USER_ID_OK = "buddy.queryUserIdOk";
    /**
     * info {"Contacts": [{"Uid", "DisplayName", "Type", "Tag", "Dnd", "ChangeType" (0)}],
     * "UpdateTime", "FullUpdate": true}: all contacts.
     */
    public static final String REFRESH_OK = "buddy.refreshOk";
    public static final String ADD_OK = "buddy.addOk";
    public static final String UPDATE_OK = "buddy.updateOk";
    public static final String REMOVE_OK = "buddy.removeOk";
    public static final String IM_PUSH_OK = "buddy.imPushOk";

    /** Contacts by server uid, each as its REFRESH_OK entry. */
    static final Map<String, JSONObject> sRelations = new LinkedHashMap<>();

    /** Answers each user URI with the server uid made from its user id. */
    public static int Mtc_BuddyQueryUserId(long cookie, String userUris) {
        JSONObject result = new JSONObject();
        for (String uri : strings(userUris)) {
            put(result, MtcUser.idOf(uri), MtcCli.uidOf(MtcUser.idOf(uri)));
        }
        return answer(QUERY_UID_OK, cookie, "Result", result);
    }

    public static int Mtc_BuddyQueryAccountId(long cookie, String serverUids) {
        JSONObject result = new JSONObject();
        for (String uid : strings(serverUids)) {
            if (uid.startsWith(MtcCli.UID_PREFIX)) {
                put(result, uid, MtcCli.userIdOf(uid));
            }
        }
        return answer(QUERY_USER_ID_OK, cookie, "Result", result);
    }

    public static int Mtc_BuddyQueryUsersStatus(long cookie, String userUris, String extra) {
        return ZOK;
    }

    public static synchronized int Mtc_BuddyRefresh(long cookie, long updateTime) {
        MtcCli.answer(REFRESH_OK, cookie, MtcCli.json("Contacts", new JSONArray(sRelations.values()),
                "UpdateTime", System.currentTimeMillis(), "FullUpdate", true));
        return ZOK;
    }

    /** dnd is kept as the opposite of push. */
    public static synchronized int Mtc_BuddyImPush(long cookie, String serverUid, boolean push) {
        JSONObject relation = sRelations.get(serverUid);
        if (relation != null) {
            put(relation, "Dnd", !push);
        }
        return answer(IM_PUSH_OK, cookie);
    }

    public static synchronized int Mtc_BuddyAddRelation(long cookie, int type, String serverUid, String displayName, String label) {
        sRelations.put(serverUid, new JSONObject());
        return setRelation(cookie, type, serverUid, displayName, label, ADD_OK);
    }

    public static int Mtc_BuddyUpdateRelation(long cookie, int type, String serverUid, String displayName, String label, String extra) {
        return setRelation(cookie, type, serverUid, displayName, label, UPDATE_OK);
    }

    public static synchronized int Mtc_BuddyRemoveRelation(long cookie, String serverUid) {
        sRelations.remove(serverUid);
        return answer(REMOVE_OK, cookie);
    }

    /** Sets the fields of a kept contact; an unknown uid is answered as well, and not kept. */
    private static synchronized int setRelation(long cookie, int type, String serverUid, String displayName, String label, String name) {
        JSONObject relation = sRelations.get(serverUid);
        if (relation != null) {
            put(relation, "Uid", serverUid);
            put(relation, "DisplayName", displayName);
            put(relation, "Type", type);
            put(relation, "Tag", label);
            put(relation, "ChangeType", 0);
        }
        return answer(name, cookie);
    }

    private static int answer(String name, long cookie, Object... keyValues) {
        MtcCli.answer(name, cookie, MtcCli.json(keyValues));
        return ZOK;
    }

    private static void put(JSONObject object, String key, Object value) {
        try {
            object.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static String[] strings(String jsonArray) {
        try {
            JSONArray array = new JSONArray(jsonArray);
            String[] strings = new String[array.length()];
            for (int i = 0; i < strings.length; i++) {
                strings[i] = array.getString(i);
            }
            return strings;
        } catch (JSONException e) {
            return new String[0];
        }
    }
}
