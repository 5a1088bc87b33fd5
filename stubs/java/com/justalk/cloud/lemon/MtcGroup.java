/*
 * Stand-in for the call and IM engine (com.justalk.cloud.lemon), which no registry here serves and
 * which is not rebuilt: groups.
 */
package com.justalk.cloud.lemon;

import static com.justalk.cloud.lemon.MtcConstants.ZOK;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The groups are kept in memory for every user, across logins. Every request succeeds and is
 * answered by its ok notification (MtcGroupConstants) with the request's cookie, but an invite,
 * which is answered by none, and the information of a group the user is not in. A group's version
 * is the time of its last change.
 */
public class MtcGroup {
    /** A group: "Name", "Type", "CustomProperties", "UpdateTime" and its members by server uid. */
    static final Map<String, JSONObject> sGroups = new LinkedHashMap<>();
    static final Map<String, Map<String, JSONObject>> sMembers = new LinkedHashMap<>();
    private static int sNextGroup = 1;

    static synchronized boolean isGroup(String groupId) {
        return sGroups.containsKey(groupId);
    }

    /** The server uids of the group's members. */
    static synchronized String[] members(String groupId) {
        Map<String, JSONObject> members = sMembers.get(groupId);
        return members == null ? new String[0] : members.keySet().toArray(new String[0]);
    }

    public static synchronized int Mtc_GroupSetRelations(long cookie, String groupId, String json) {
        try {
            JSONObject lists = new JSONObject(json);
            JSONArray add = lists.getJSONArray("ListToAdd");
            for (int i = 0; i < add.length(); i++) {
                setMember(groupId, add.getJSONObject(i));
            }
            JSONArray update = lists.getJSONArray("ListToUpdate");
            for (int i = 0; i < update.length(); i++) {
                setMember(groupId, update.getJSONObject(i));
            }
            JSONArray remove = lists.getJSONArray("ListToRemove");
            for (int i = 0; i < remove.length(); i++) {
                sMembers.get(groupId).remove(MtcCli.toUid(remove.getString(i)));
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return changed(MtcGroupConstants.GROUP_SET_RELATIONS_OK, cookie, groupId);
    }

    public static int Mtc_GroupInviteRelation(long cookie, String groupId, String memberUid, int memberType, String info) {
        return ZOK;
    }

    /** The member leaves the group. */
    public static synchronized int Mtc_GroupRemoveRelation(long cookie, String groupId, String memberUri) {
        sMembers.get(groupId).remove(MtcCli.toUid(memberUri));
        changed(null, cookie, groupId);
        MtcCli.answer(MtcGroupConstants.GROUP_LEAVE_OK, cookie, MtcCli.json("UpdateTime", System.currentTimeMillis(), "BaseTime", 0));
        return ZOK;
    }

    /** With no groupId the user's group list, else that group's information. */
    public static synchronized int Mtc_GroupRefresh(long cookie, String groupId, long updateTime) {
        String self = MtcUe.Mtc_UeGetUid();
        if (groupId == null) {
            JSONArray groups = new JSONArray();
            for (Map.Entry<String, Map<String, JSONObject>> group : sMembers.entrySet()) {
                JSONObject member = group.getValue().get(self);
                if (member != null) {
                    groups.put(json("GroupId", group.getKey(), "NickName", member.optString("NickName", sGroups.get(group.getKey()).optString("Name")),
                            "Tag", member.optString("Label"), "Dnd", member.optBoolean("Dnd"), "ChangeType", 0));
                }
            }
            MtcCli.answer(MtcGroupConstants.GROUP_LIST_OK, cookie, MtcCli.json("Groups", groups, "UpdateTime", System.currentTimeMillis(),
                    "BaseTime", updateTime, "FullUpdate", true));
        } else if (sMembers.containsKey(groupId) && sMembers.get(groupId).containsKey(self)) {
            JSONObject group = sGroups.get(groupId);
            JSONArray members = new JSONArray();
            for (JSONObject member : sMembers.get(groupId).values()) {
                members.put(json("Uid", member.optString("Uid"), "DisplayName", member.optString("DisplayName"),
                        "MemberType", member.optInt("MemberType"), "Tag", member.optString("Tag"), "ChangeType", 2));
            }
            MtcCli.answer(MtcGroupConstants.GROUP_INFO_OK, cookie, MtcCli.json("GroupId", groupId, "Name", group.optString("Name"),
                    "Type", group.optInt("Type"), "CustomProperties", group.optJSONObject("CustomProperties"), "Members", members,
                    "UpdateTime", group.optLong("UpdateTime"), "BaseTime", updateTime, "FullUpdate", true));
        } else {
            MtcCli.answer(MtcGroupConstants.GROUP_INFO_FAIL, cookie, MtcCli.json("GroupId", groupId, "Reason", 2021));
        }
        return ZOK;
    }

    /** dnd is kept as the opposite of push, for this user. */
    public static synchronized int Mtc_GroupImPush(long cookie, String groupId, boolean push) {
        put(sMembers.get(groupId).get(MtcUe.Mtc_UeGetUid()), "Dnd", !push);
        return answer(MtcGroupConstants.GROUP_IM_PUSH_OK, cookie, groupId);
    }

    /** "Name" renames the group; every other key is a custom property. */
    public static synchronized int Mtc_GroupSetProperties(long cookie, String groupId, String json) {
        JSONObject group = sGroups.get(groupId);
        try {
            JSONObject properties = new JSONObject(json);
            for (Iterator<String> keys = properties.keys(); keys.hasNext(); ) {
                String key = keys.next();
                put("Name".equals(key) ? group : group.getJSONObject("CustomProperties"), key, properties.get(key));
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return changed(MtcGroupConstants.GROUP_SET_PROPERTIES_OK, cookie, groupId);
    }

    /** This user's own name and tag for the group. */
    public static synchronized int Mtc_GroupUpdateIndividualRelation(long cookie, String groupId, String nickName, String tag, String extra) {
        JSONObject member = sMembers.get(groupId).get(MtcUe.Mtc_UeGetUid());
        put(member, "NickName", nickName);
        put(member, "Label", tag);
        return answer(MtcGroupConstants.GROUP_COMMENT_OK, cookie, groupId);
    }

    public static synchronized int Mtc_GroupCreate(long cookie, int type, String name, String properties, String members) {
        String groupId = "group-" + sNextGroup++;
        try {
            sGroups.put(groupId, json("Name", name, "Type", type, "CustomProperties", new JSONObject(properties)));
            sMembers.put(groupId, new LinkedHashMap<>());
            JSONArray list = new JSONArray(members);
            for (int i = 0; i < list.length(); i++) {
                setMember(groupId, list.getJSONObject(i));
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        changed(null, cookie, groupId);
        MtcCli.answer(MtcGroupConstants.GROUP_CREATE_OK, cookie, MtcCli.json("GroupId", groupId, "Name", name,
                "UpdateTime", sGroups.get(groupId).optLong("UpdateTime"), "BaseTime", 0));
        return ZOK;
    }

    public static synchronized int Mtc_GroupRemove(long cookie, String groupId) {
        sGroups.remove(groupId);
        sMembers.remove(groupId);
        return answer(MtcGroupConstants.GROUP_DISSOLVE_OK, cookie, groupId);
    }

    /** Adds or updates a member from its {"UserUri", "RelationType", "DisplayName"}. */
    private static void setMember(String groupId, JSONObject relation) {
        String uid = MtcCli.toUid(relation.optString("UserUri"));
        JSONObject member = sMembers.get(groupId).get(uid);
        if (member == null) {
            member = json("Uid", uid, "Tag", json("UserId", MtcCli.userIdOf(uid)).toString(), "MemberType", 259);
            sMembers.get(groupId).put(uid, member);
        }
        if (relation.has("RelationType")) {
            put(member, "MemberType", relation.optInt("RelationType"));
        }
        if (relation.has("DisplayName")) {
            put(member, "DisplayName", relation.optString("DisplayName"));
        }
    }

    /** The group has a new version; name, when given, is answered. */
    private static int changed(String name, long cookie, String groupId) {
        put(sGroups.get(groupId), "UpdateTime", System.currentTimeMillis());
        return name == null ? ZOK : answer(name, cookie, groupId);
    }

    private static int answer(String name, long cookie, String groupId) {
        MtcCli.answer(name, cookie, MtcCli.json("GroupId", groupId));
        return ZOK;
    }

    private static JSONObject json(Object... keyValues) {
        try {
            return new JSONObject(MtcCli.json(keyValues));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static void put(JSONObject object, String key, Object value) {
        try {
            object.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
