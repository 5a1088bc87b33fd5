/*
 * Maps engine notification names to numeric result types through a static table; canDealAccount
 * lets a listener drop unknown names before building an Account. Account parses one notification's
 * JSON info into pre-built result holders. It fills every holder it finds data for, whatever the
 * type, so callers read the holder that matches type. Account is an inner class, so creating one
 * needs a JCAccountNotify instance.
 */
package com.zenrimex.cloud;

import com.justalk.cloud.lemon.MtcBuddy;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Parses the engine's contact notifications into the typed results JCAccountImpl reads.
 */
public class JCAccountNotify {

    /** Result type by notification name; the types JCAccountImpl.onNotify switches on. */
    private static final Map<String, Integer> TYPES = new HashMap<>();

    static {
        // Seven names are recognised; any other name makes canDealAccount false and gives an
        // Account of type 0.
        TYPES.put(MtcBuddy.QUERY_UID_OK, 3);
        TYPES.put(MtcBuddy.QUERY_USER_ID_OK, 5);
        TYPES.put(MtcBuddy.REFRESH_OK, 7);
        TYPES.put(MtcBuddy.ADD_OK, 9);
        TYPES.put(MtcBuddy.UPDATE_OK, 11);
        TYPES.put(MtcBuddy.REMOVE_OK, 13);
        TYPES.put(MtcBuddy.IM_PUSH_OK, 16);
    }

    public static boolean canDealAccount(String name) {
        return TYPES.containsKey(name);
    }

    /**
     * One notification: its type and the parts of info that type has ({"Result": {...}},
     * {"Contacts": [...], "UpdateTime", "FullUpdate"}, {"Reason"}); the other parts stay empty.
     */
    public class Account {
        public int type;
        public QueryIdResult queryIdResult = new QueryIdResult();
        /** No engine notification carries user statuses, so this list stays empty. */
        public QueryUserStatus queryUserStatus = new QueryUserStatus();
        public RefreshContactsResult refreshContactsResult = new RefreshContactsResult();
        /**
         * contactChange is the same object as refreshContactsResult, not a copy, so parsed
         * contacts are visible through either field.
         */
        public RefreshContactsResult contactChange = refreshContactsResult;
        public Fail dealContactFail = new Fail();
        /**
         * setDndFail likewise shares one object with dealContactFail; both read the single parsed
         * Reason.
         */
        public Fail setDndFail = dealContactFail;

        public Account(String name, String info) {
            Integer t = TYPES.get(name);
            type = t == null ? 0 : t;
            try {
                // Null info is parsed as an empty object, which leaves every holder empty and the
                // numbers at 0.
                JSONObject object = new JSONObject(info == null ? "{}" : info);
                JSONObject result = object.optJSONObject("Result");
                if (result != null) {
                    // Every key of Result is copied; for {"Result": {"u1": "s1"}} the map gets u1
                    // -> s1.
                    for (Iterator<String> keys = result.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        queryIdResult.resultMap.put(key, result.getString(key));
                    }
                }
                JSONArray contacts = object.optJSONArray("Contacts");
                // A missing Contacts array leaves the list empty. Missing fields of an entry fall
                // back to empty strings, 0 or false through the opt getters.
                for (int i = 0; contacts != null && i < contacts.length(); i++) {
                    // getJSONObject throws on an entry that is not an object, which jumps to the
                    // catch and skips all parsing after it.
                    JSONObject contact = contacts.getJSONObject(i);
                    RefreshContactItem item = new RefreshContactItem();
                    item.uid = contact.optString("Uid");
                    item.displayName = contact.optString("DisplayName");
                    item.type = contact.optInt("Type");
                    item.tag = contact.optString("Tag");
                    item.dnd = contact.optBoolean("Dnd");
                    item.changeType = contact.optInt("ChangeType");
                    refreshContactsResult.contacts.add(item);
                }
                refreshContactsResult.updateTime = object.optLong("UpdateTime");
                refreshContactsResult.fullUpdate = object.optBoolean("FullUpdate");
                dealContactFail.reason = object.optInt("Reason");
            } catch (JSONException e) {
                JCLog.error(JCAccount.TAG, "bad account notification %s: %s", name, info);
            }
        }

        public class QueryIdResult {
            public Map<String, String> resultMap = new HashMap<>();
        }

        public class QueryUserStatus {
            public List<QueryUserStatusItem> resultList = new ArrayList<>();
        }

        public class QueryUserStatusItem {
            public String userId;
            public int status;
        }

        public class RefreshContactsResult {
            public List<RefreshContactItem> contacts = new ArrayList<>();
            public long updateTime;
            public boolean fullUpdate;
        }

        public class RefreshContactItem {
            public String uid;
            public String displayName;
            public int type;
            public String tag;
            public boolean dnd;
            public int changeType;
        }

        public class Fail {
            public int reason;
        }
    }
}
