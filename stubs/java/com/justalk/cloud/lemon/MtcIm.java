/*
 * Stand-in for the call and IM engine (com.justalk.cloud.lemon), which no registry here serves and
 * which is not rebuilt: messages.
 */
package com.justalk.cloud.lemon;

import static com.justalk.cloud.lemon.MtcConstants.ZOK;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Conversations are kept in memory for every user, across logins: two users' one, or a group's.
 * Messages are numbered from 1 in each. Every request succeeds and is answered by its ok
 * notification (MtcImConstants) with the request's cookie. A message reaches the other side only
 * when it is the logged-in user (one user is logged in at a time); MtcTestHooks.incomingMessage
 * plays a message from someone else.
 */
public class MtcIm {
    /** A conversation: its messages and each member's read and received message ids. */
    static class Conversation {
        final String key;
        final boolean group;
        final List<JSONObject> messages = new ArrayList<>();
        final Map<String, Long> read = new HashMap<>();
        final Map<String, Long> recv = new HashMap<>();

        Conversation(String key, boolean group) {
            this.key = key;
            this.group = group;
        }

        /** The group id, or the server uid of the user other than uid. */
        String label(String uid) {
            if (group) {
                return key;
            }
            String[] two = key.split("\\|");
            return two[0].equals(uid) ? two[1] : two[0];
        }

        boolean takesPart(String uid) {
            return Arrays.asList(group ? MtcGroup.members(key) : key.split("\\|")).contains(uid);
        }
    }

    /** By key: the group id, or the two users' server uids in order, joined by "|". */
    static final Map<String, Conversation> sConversations = new LinkedHashMap<>();

    /** The conversation uid sees under label (a group id, or a server uid, user URI or user id). */
    private static Conversation conversation(String uid, String label) {
        boolean group = MtcGroup.isGroup(label);
        String other = group ? label : MtcCli.toUid(label);
        String key = group ? label : uid.compareTo(other) < 0 ? uid + "|" + other : other + "|" + uid;
        Conversation conversation = sConversations.get(key);
        if (conversation == null) {
            conversation = new Conversation(key, group);
            sConversations.put(key, conversation);
        }
        return conversation;
    }

    /** Adds a message from userId, who has read and received it. */
    private static JSONObject add(Conversation conversation, String userId, String displayName, String messageType,
                                  String content, String messageInfo, boolean atAll, JSONArray atUids) {
        long id = conversation.messages.size() + 1;
        String uid = MtcCli.uidOf(userId);
        JSONObject message = object(MtcCli.json("UserId", userId, "DisplayName", displayName,
                "GroupId", conversation.group ? conversation.key : "", "MessageType", messageType, "MessageContent", content,
                "Time", System.currentTimeMillis(), "MessageInfo", messageInfo, "Category", conversation.group ? 2 : 1,
                "MessageId", id, "Uid", uid, "AtAll", atAll, "AtUidList", atUids));
        conversation.messages.add(message);
        conversation.read.put(uid, id);
        conversation.recv.put(uid, id);
        return message;
    }

    /** The message as uid gets it. */
    private static JSONObject labelled(Conversation conversation, JSONObject message, String uid) {
        JSONObject copy = object(message.toString());
        try {
            copy.put("MessageLabel", conversation.label(uid));
            copy.put("AtMe", message.getBoolean("AtAll") || message.getJSONArray("AtUidList").toString().contains("\"" + uid + "\""));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return copy;
    }

    /** Everything the logged-in user takes part in, or only the conversation serverUid. */
    public static synchronized int Mtc_ImRefresh(long cookie, String serverUid, long lastQueryTime) {
        String self = MtcUe.Mtc_UeGetUid();
        JSONArray statuses = new JSONArray();
        for (Conversation conversation : sConversations.values()) {
            String label = conversation.label(self);
            if (conversation.takesPart(self) && !conversation.messages.isEmpty() && (serverUid == null || serverUid.equals(label))) {
                JSONObject last = conversation.messages.get(conversation.messages.size() - 1);
                String other = conversation.group ? "" : label;
                statuses.put(object(MtcCli.json("ImLabel", label, "ImLastMessageId", conversation.messages.size(),
                        "ImLastReadMessageId", get(conversation.read, other), "ImLastRecvMessageId", get(conversation.recv, other),
                        "ImLastPeerReadMessageId", get(conversation.read, self), "ImLastMessageTime", last.optLong("Time"),
                        "ImLastMessageBrief", last.optString("MessageContent"))));
            }
        }
        MtcCli.answer(MtcImConstants.IM_REFRESH_OK, cookie, MtcCli.json("Time", System.currentTimeMillis(), "ImStatusList", statuses));
        return ZOK;
    }

    /** Posts count messages from startMsgId on, one by one or packed, then IM_FETCH_OK. */
    public static synchronized int Mtc_ImRecv(long cookie, String serverUid, long startMsgId, int count, boolean pack) {
        String self = MtcUe.Mtc_UeGetUid();
        Conversation conversation = conversation(self, serverUid);
        JSONArray messages = new JSONArray();
        for (long id = Math.max(startMsgId, 1); id < startMsgId + count && id <= conversation.messages.size(); id++) {
            JSONObject message = labelled(conversation, conversation.messages.get((int) id - 1), self);
            if (pack) {
                messages.put(message);
            } else {
                MtcCli.answer(MtcImConstants.IM_RECV, cookie, message.toString());
            }
        }
        if (pack) {
            MtcCli.answer(MtcImConstants.IM_RECV_LIST, cookie, MtcCli.json("Messages", messages));
        }
        MtcCli.answer(MtcImConstants.IM_FETCH_OK, cookie, "{}");
        return ZOK;
    }

    /** info: "MtcImDisplayNameKey", "MtcImUserDataKey" (the MessageInfo), "MtcImMsgAtKey" ("All" or "uid;uid"). */
    public static synchronized int Mtc_ImSendInfo(long cookie, String targetUid, String messageType, String content, String info) {
        String self = MtcUe.Mtc_UeGetUid();
        JSONObject infoObject = object(info);
        String at = infoObject.optString("MtcImMsgAtKey");
        Conversation conversation = conversation(self, targetUid);
        JSONObject message = add(conversation, MtcCli.sUserId, infoObject.optString("MtcImDisplayNameKey"), messageType, content,
                infoObject.optString("MtcImUserDataKey"), "All".equals(at),
                new JSONArray(at.isEmpty() || "All".equals(at) ? new ArrayList<String>() : Arrays.asList(at.split(";"))));
        MtcCli.answer(MtcImConstants.IM_SEND_OK, cookie, MtcCli.json("MessageId", message.optLong("MessageId")));
        return ZOK;
    }

    /** A message from fromUserId to the logged-in user, posted to it with cookie 0. */
    static synchronized void receive(String fromUserId, String messageType, String content, String messageInfo) {
        String self = MtcUe.Mtc_UeGetUid();
        Conversation conversation = conversation(self, MtcCli.uidOf(fromUserId));
        JSONObject message = add(conversation, fromUserId, fromUserId, messageType, content, messageInfo, false, new JSONArray());
        MtcCli.answer(MtcImConstants.IM_RECV, 0, labelled(conversation, message, self).toString());
    }

    public static synchronized int Mtc_ImSetReadStatus(long cookie, String serverUid, long messageId) {
        conversation(MtcUe.Mtc_UeGetUid(), serverUid).read.put(MtcUe.Mtc_UeGetUid(), messageId);
        return ZOK;
    }

    public static synchronized int Mtc_ImMarkRead(long cookie, String serverUid, long messageId) {
        Mtc_ImSetReadStatus(cookie, serverUid, messageId);
        MtcCli.answer(MtcImConstants.IM_MARK_READ_OK, cookie, "{}");
        return ZOK;
    }

    public static synchronized int Mtc_ImMarkRecv(long cookie, String serverUid, long messageId) {
        conversation(MtcUe.Mtc_UeGetUid(), serverUid).recv.put(MtcUe.Mtc_UeGetUid(), messageId);
        MtcCli.answer(MtcImConstants.IM_MARK_RECV_OK, cookie, "{}");
        return ZOK;
    }

    /** Answered; the message stays. */
    public static int Mtc_ImDrawback(long cookie, String serverUid, String content, int messageId, String info) {
        MtcCli.answer(MtcImConstants.IM_DRAWBACK_OK, cookie, "{}");
        return ZOK;
    }

    public static int Mtc_ImNotifyEnd(String label, long messageId) {
        return ZOK;
    }

    private static long get(Map<String, Long> ids, String uid) {
        Long id = ids.get(uid);
        return id == null ? 0 : id;
    }

    private static JSONObject object(String json) {
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
