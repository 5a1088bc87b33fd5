/*
 * Turns the engine's notification name and JSON info string into plain result objects for the
 * message, group and file parts of the SDK. Static tables map each known name to a numeric result
 * type, and canDealIm, canDealGroup and canDealStorage let a listener test a name before parsing.
 * Message, Group and Storage each read every field they know from info in their constructor,
 * whatever the type, with absent keys falling back to empty strings, zero or false. They are
 * inner, not static, classes, so each is made through a JCImNotify instance, for example
 * notify.new Group(name, info).
 */
package com.zenrimex.cloud;

import com.justalk.cloud.lemon.MtcFs2;
import com.justalk.cloud.lemon.MtcGroupConstants;
import com.justalk.cloud.lemon.MtcImConstants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Parses the engine's message, group and file notifications into the typed results
 * JCMessageChannelImpl, JCGroupImpl and JCStorageImpl read. The info layouts are the ones the
 * constants of MtcImConstants, MtcGroupConstants and MtcFs2 describe.
 */
public class JCImNotify {

    /** Result type by notification name; the types each onNotify switches on. */
    private static final Map<String, Integer> IM_TYPES = new HashMap<>();
    private static final Map<String, Integer> GROUP_TYPES = new HashMap<>();
    private static final Map<String, Integer> STORAGE_TYPES = new HashMap<>();

    static {
        IM_TYPES.put(MtcImConstants.IM_SEND_OK, 1);
        IM_TYPES.put(MtcImConstants.IM_RECV, 3);
        IM_TYPES.put(MtcImConstants.IM_REFRESH_OK, 4);
        IM_TYPES.put(MtcImConstants.IM_FETCH_OK, 6);
        IM_TYPES.put(MtcImConstants.IM_MARK_READ_OK, 8);
        IM_TYPES.put(MtcImConstants.IM_MARK_RECV_OK, 10);
        IM_TYPES.put(MtcImConstants.IM_RECV_LIST, 15);
        IM_TYPES.put(MtcImConstants.IM_DRAWBACK_OK, 16);
        GROUP_TYPES.put(MtcGroupConstants.GROUP_CREATE_OK, 1);
        GROUP_TYPES.put(MtcGroupConstants.GROUP_LIST_OK, 3);
        GROUP_TYPES.put(MtcGroupConstants.GROUP_INFO_OK, 6);
        GROUP_TYPES.put(MtcGroupConstants.GROUP_INFO_FAIL, 7);
        GROUP_TYPES.put(MtcGroupConstants.GROUP_LEAVE_OK, 9);
        GROUP_TYPES.put(MtcGroupConstants.GROUP_DISSOLVE_OK, 11);
        GROUP_TYPES.put(MtcGroupConstants.GROUP_SET_RELATIONS_OK, 13);
        GROUP_TYPES.put(MtcGroupConstants.GROUP_SET_PROPERTIES_OK, 15);
        GROUP_TYPES.put(MtcGroupConstants.GROUP_COMMENT_OK, 22);
        GROUP_TYPES.put(MtcGroupConstants.GROUP_IM_PUSH_OK, 24);
        STORAGE_TYPES.put(MtcFs2.PROGRESS, 1);
        STORAGE_TYPES.put(MtcFs2.UPLOAD_OK, 2);
        STORAGE_TYPES.put(MtcFs2.UPLOAD_FAIL, 3);
        STORAGE_TYPES.put(MtcFs2.DOWNLOAD_OK, 4);
        STORAGE_TYPES.put(MtcFs2.DOWNLOAD_FAIL, 5);
    }

    /**
     * True only for the names in IM_TYPES, so a listener can skip notifications that Message would
     * read as type 0.
     */
    public static boolean canDealIm(String name) {
        return IM_TYPES.containsKey(name);
    }

    public static boolean canDealGroup(String name) {
        return GROUP_TYPES.containsKey(name);
    }

    public static boolean canDealStorage(String name) {
        return STORAGE_TYPES.containsKey(name);
    }

    /**
     * A name missing from the table gives 0, a value no table uses. For example, GROUP_INFO_FAIL
     * gives 7, while an unlisted name gives 0.
     */
    private static int type(Map<String, Integer> types, String name) {
        Integer type = types.get(name);
        return type == null ? 0 : type;
    }

    private static JSONObject object(String name, String info) {
        try {
            // Null info is read as an empty object rather than failing, so every field then takes
            // its default.
            return new JSONObject(info == null ? "{}" : info);
        } catch (JSONException e) {
            JCLog.error("JCImNotify", "bad notification %s: %s", name, info);
            // After the parse error is logged, the empty object makes every opt call return its
            // default: an empty string, 0 or false.
            return new JSONObject();
        }
    }

    private static List<String> strings(JSONArray array) {
        List<String> list = new ArrayList<>();
        // The null check sits in the loop condition, so a missing array yields an empty list
        // rather than null.
        for (int i = 0; array != null && i < array.length(); i++) {
            // Each element becomes its string form, and the list keeps the array's order and
            // length.
            list.add(array.optString(i));
        }
        return list;
    }

    /**
     * One message notification: its type and the parts of info that type has; the other parts
     * stay empty. No engine notification tells of the other side's receipts or drawbacks, so
     * imRecvByPeer, imReadByPeer and imDrawBack stay empty.
     */
    public class Message {
        public int type;
        public SendOk sendOk = new SendOk();
        public Recv recvMessage;
        /**
         * Empty, not null, when info has no Messages array.
         */
        public List<Recv> recvMessageList = new ArrayList<>();
        public RefreshOK refreshOK = new RefreshOK();
        public ImRecvByPeer imRecvByPeer = new ImRecvByPeer();
        public ImReadByPeer imReadByPeer = new ImReadByPeer();
        public ImDrawBack imDrawBack = new ImDrawBack();

        public Message(String name, String info) {
            // Every part is read whatever the type. For example, an IM_SEND_OK info still fills
            // recvMessage from the same top-level keys, so a reader picks the part that matches
            // type.
            type = type(IM_TYPES, name);
            JSONObject object = object(name, info);
            // sendOk.messageId takes the top-level MessageId, the same value recvMessage.messageId
            // gets.
            sendOk.messageId = object.optLong("MessageId");
            // recvMessage is read from the top level of info and is never null, even for types
            // that carry no single message.
            recvMessage = new Recv(object);
            JSONArray messages = object.optJSONArray("Messages");
            for (int i = 0; messages != null && i < messages.length(); i++) {
                // Each element is parsed with the same keys as a top-level message, giving one
                // Recv per element in array order.
                recvMessageList.add(new Recv(messages.optJSONObject(i)));
            }
            // Time is read once here for refreshOK.time, and the Recv above reads the same
            // top-level Time key.
            refreshOK.time = object.optLong("Time");
            JSONArray statuses = object.optJSONArray("ImStatusList");
            for (int i = 0; statuses != null && i < statuses.length(); i++) {
                JSONObject status = statuses.optJSONObject(i);
                ImStatus imStatus = new ImStatus();
                // Each entry's keys are read with defaults, so a partial entry still adds an
                // ImStatus.
                imStatus.imLabel = status.optString("ImLabel");
                imStatus.imLastMessageId = status.optLong("ImLastMessageId");
                imStatus.imLastReadMessageId = status.optLong("ImLastReadMessageId");
                imStatus.imLastRecvMessageId = status.optLong("ImLastRecvMessageId");
                imStatus.imLastPeerReadMessageId = status.optLong("ImLastPeerReadMessageId");
                imStatus.imLastMessageTime = status.optLong("ImLastMessageTime");
                imStatus.imLastMessageBrief = status.optString("ImLastMessageBrief");
                refreshOK.imStatusList.add(imStatus);
            }
        }

        public class SendOk {
            public long messageId;
        }

        /** A message as the engine delivers it; messageLabel is its conversation's server uid. */
        public class Recv {
            public String userId;
            public String displayName;
            public String groupId;
            public String imMsgType;
            public String messageType;
            public String messageContent;
            public long time;
            public boolean atMe;
            public boolean atAll;
            public List<String> atUidList;
            public long drawBackMessageId;
            public String messageInfo;
            /** 1 for a one-to-one message, else a group message. */
            public int category;
            public long messageId;
            public String messageLabel;
            public String uid;

            /**
             * Every key is optional: absent ones give empty strings, 0 or false, and atUidList is
             * an empty list, never null.
             */
            Recv(JSONObject object) {
                userId = object.optString("UserId");
                displayName = object.optString("DisplayName");
                groupId = object.optString("GroupId");
                imMsgType = object.optString("ImMsgType");
                messageType = object.optString("MessageType");
                messageContent = object.optString("MessageContent");
                time = object.optLong("Time");
                atMe = object.optBoolean("AtMe");
                atAll = object.optBoolean("AtAll");
                atUidList = strings(object.optJSONArray("AtUidList"));
                drawBackMessageId = object.optLong("DrawBackMessageId");
                messageInfo = object.optString("MessageInfo");
                category = object.optInt("Category");
                messageId = object.optLong("MessageId");
                messageLabel = object.optString("MessageLabel");
                uid = object.optString("Uid");
            }
        }

        public class RefreshOK {
            public long time;
            public List<ImStatus> imStatusList = new ArrayList<>();
        }

        public class ImStatus {
            public String imLabel;
            public long imLastMessageId;
            public long imLastReadMessageId;
            public long imLastRecvMessageId;
            public long imLastPeerReadMessageId;
            public long imLastMessageTime;
            public String imLastMessageBrief;
        }

        public class ImRecvByPeer {
            public String imLabel;
            public long imMessageId;
        }

        /**
         * It has the same two fields as ImRecvByPeer; only the type tells the two apart.
         */
        public class ImReadByPeer extends ImRecvByPeer {
        }

        public class ImDrawBack {
            public String messageType;
            public String messageContent;
            public long time;
            public long messageId;
            public long drawBackMessageId;
            public String messageLabel;
            public String senderUid;
            public int category;
            public String userId;
        }
    }

    /**
     * One group notification: its type and the parts of info that type has. Every ok result is
     * read into one Info and every failure into one Fail, under the names JCGroupImpl reads.
     */
    public class Group {
        public int type;
        /**
         * Because these names alias one object, a change through any of them, such as adding to
         * leaveOk.groupItems, shows through all the others.
         */
        public Info createOk = new Info();
        public Info fetchGroupOk = createOk;
        public Info groupListChange = createOk;
        public Info fetchGroupInfoOk = createOk;
        public Info groupInfoChange = createOk;
        public Info leaveOk = createOk;
        public Info dissolveOk = createOk;
        public Info changeGroupPropOk = createOk;
        /**
         * Every Fail name likewise points at this one object.
         */
        public Fail createFail = new Fail();
        public Fail fetchGroupFail = createFail;
        public Fail fetchGroupInfoFail = createFail;
        public Fail leaveFail = createFail;
        public Fail dissolveFail = createFail;
        public Fail dealMembersFail = createFail;
        public Fail changeGroupPropFail = createFail;
        public Fail groupCommentFail = createFail;
        public Fail groupSetDndFail = createFail;

        public Group(String name, String info) {
            type = type(GROUP_TYPES, name);
            JSONObject object = object(name, info);
            // Top-level keys are read whatever the type. For example, a GROUP_LEAVE_OK info
            // without Name leaves name as an empty string, not null.
            createOk.groupId = object.optString("GroupId");
            createOk.name = object.optString("Name");
            createOk.groupType = object.optInt("Type");
            // CustomProperties is turned back into text and handed to JCUtils.jsonToMap2 for
            // conversion to a map.
            createOk.customProperties = JCUtils.jsonToMap2(String.valueOf(object.optJSONObject("CustomProperties")));
            createOk.updateTime = object.optLong("UpdateTime");
            createOk.baseTime = object.optLong("BaseTime");
            // These three default to 0 and false when the notification lacks the keys.
            createOk.fullUpdate = object.optBoolean("FullUpdate");
            JSONArray groups = object.optJSONArray("Groups");
            // Groups gives one NotifyItem per entry, in order, and ChangeType is kept as the
            // engine's number.
            for (int i = 0; groups != null && i < groups.length(); i++) {
                JSONObject group = groups.optJSONObject(i);
                NotifyItem item = new NotifyItem();
                item.groupId = group.optString("GroupId");
                item.nickName = group.optString("NickName");
                item.tag = group.optString("Tag");
                item.dnd = group.optBoolean("Dnd");
                item.changeType = group.optInt("ChangeType");
                createOk.groupItems.add(item);
            }
            JSONArray members = object.optJSONArray("Members");
            for (int i = 0; members != null && i < members.length(); i++) {
                JSONObject member = members.optJSONObject(i);
                NotifyMember notifyMember = new NotifyMember();
                // Tag is stored as raw text and left unparsed here.
                notifyMember.tag = member.optString("Tag");
                notifyMember.uid = member.optString("Uid");
                notifyMember.displayName = member.optString("DisplayName");
                notifyMember.memberType = member.optInt("MemberType");
                notifyMember.changeType = member.optInt("ChangeType");
                createOk.members.add(notifyMember);
            }
            // Reason defaults to 0 when absent, and groupId is copied so that a failure still
            // names its group.
            createFail.reason = object.optInt("Reason");
            createFail.groupId = createOk.groupId;
        }

        public class Info {
            public String groupId;
            public String name;
            public int groupType;
            public Map<String, Object> customProperties;
            /**
             * Empty lists, never null, when info has no Groups or Members array.
             */
            public List<NotifyItem> groupItems = new ArrayList<>();
            public List<NotifyMember> members = new ArrayList<>();
            public long updateTime;
            public long baseTime;
            public boolean fullUpdate;
        }

        public class Fail {
            public int reason;
            public String groupId;
        }

        /** A group of the user's list, with the user's own nick name, tag and dnd for it. */
        public class NotifyItem {
            public String groupId;
            public String nickName;
            public String tag;
            public boolean dnd;
            public int changeType;
        }

        /** A member; tag is a JSON object holding the member's "UserId". */
        public class NotifyMember {
            public String tag;
            public String uid;
            public String displayName;
            public int memberType;
            public int changeType;
        }
    }

    /** One file notification: its type and the parts of info that type has. */
    public class Storage {
        public int type;
        /**
         * The three other File names alias this one object; which name a reader uses depends only
         * on type.
         */
        public File storageProgress = new File();
        public File sendOk = storageProgress;
        public File sendFail = storageProgress;
        public File recvFail = storageProgress;

        public Storage(String name, String info) {
            type = type(STORAGE_TYPES, name);
            JSONObject object = object(name, info);
            // Missing keys give 0, and uri gives an empty string, so a PROGRESS info without Uri
            // still yields a File.
            storageProgress.progress = object.optInt("Progress");
            storageProgress.totalSize = object.optInt("TotalSize");
            storageProgress.uri = object.optString("Uri");
            storageProgress.fileSize = object.optInt("FileSize");
            storageProgress.statusCode = object.optInt("StatusCode");
        }

        public class File {
            /** Percent done. */
            public int progress;
            public int totalSize;
            public String uri;
            public int fileSize;
            public int statusCode;
        }
    }
}
