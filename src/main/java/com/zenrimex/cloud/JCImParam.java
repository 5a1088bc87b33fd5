/*
 * Plain parameter holders for instant-messaging and group requests, each a public static nested
 * class with public mutable fields and no methods or checks. Callers fill the fields directly, and
 * any field left unset keeps the Java default: null for references, 0 for numbers, false for
 * booleans. The lists, collections and maps are stored as whatever reference the caller assigns,
 * so later changes to those objects show through.
 */
package com.zenrimex.cloud;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * IM parameter.
 */
public class JCImParam {

    /**
     * Both userId and groupId are present, and nothing here enforces that only one of them is set.
     */
    public static class Message {
        public String messageType;
        public String messageInfo;
        public String messageContent;
        public String userId;
        public String groupId;
        public String displayName;
        /**
         * atUidList and atAll are independent, and no code here keeps them consistent with each
         * other.
         */
        public List<String> atUidList;
        public boolean atAll;
    }

    public static class MessageConversation {
        public String serverUid;
        public long lastQueryTime;
    }

    public static class MessageFetch {
        public String serverUid;
        public long startMsgId;
        public int count;
        public boolean pack;
    }

    public static class MessageMark {
        public String serverUid;
        public long messageId;
        public boolean markRead;
    }

    public static class MessageBack {
        public String serverUid;
        public long messageId;
        public String messageContent;
    }

    public static class FileDeal {
        public static final int UPLOAD = 0;
        public static final int DOWNLOAD = 1;
        public static final int CANCEL = 2;

        /**
         * SOURCE retention means this annotation only guides lint at compile time and is gone at
         * runtime.
         */
        @IntDef({
                UPLOAD,
                DOWNLOAD,
                CANCEL
        })
        @Retention(RetentionPolicy.SOURCE)
        public @interface FileDealType {
        }

        /**
         * type is not annotated with FileDealType, so any int is accepted here, not only UPLOAD,
         * DOWNLOAD or CANCEL (0 to 2).
         */
        public int type;
        public String uri;
        public String path;
        public int expireTime;
        public boolean send;
        public int sessId;
    }

    public static class GroupCreateMember {
        public String uid;
        public String userId;
        public String tag;
        public String displayName;
        public int memberType;
    }

    public static class GroupCreate {
        public String groupName;
        public int type;
        /**
         * members is typed as Collection, so it may be a list or a set and its order is not
         * guaranteed.
         */
        public Collection<GroupCreateMember> members;
        public Map<String, Object> customProperties;
    }

    public static class GroupUpdate {
        public String groupId;
        public String groupName;
        public Map<String, Object> customProperties;
    }

    public static class GroupDealMember {

        /**
         * These three codes have no IntDef, so the dealType field below is not checked against
         * them.
         */
        public static final int DEAL_MEMBER_ADD = 0;
        public static final int DEAL_MEMBER_REMOVE = 1;
        public static final int DEAL_MEMBER_UPDATE = 2;

        public String uid;
        public String userId;
        public String tag;
        public String displayName;
        public int memberType;
        public int dealType;
    }

    public static class GroupDealMembers {
        public String groupId;
        public Collection<GroupDealMember> dealMembers;
    }

    public static class GroupDissolve {
        public String groupId;
    }

    public static class GroupLeave {
        public String groupId;
        public String uid;
        public String userId;
    }

    public static class GroupInvite {
        public String groupId;
        public String info;
        public String memberUid;
        public int memberType;
        public int inviteId;
    }

    public static class GroupFetch {
        public String groupId;
        public long updateTime;
    }

    public static class GroupComment {
        public String groupId;
        public String nickName;
        public String tag;
    }

    public static class GroupProperties {
        public String groupId;
        public String info;
    }

    public static class GroupDnd {
        public String groupId;
        public boolean dnd;
    }
}
