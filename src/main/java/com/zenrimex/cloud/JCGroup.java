package com.zenrimex.cloud;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;
import java.util.Map;

/**
 * Group.
 **/
public abstract class JCGroup {

    /**
     * Group type values passed to createGroup; GroupType below lists the accepted set.
     */
    public static final int GROUP_TYPE_DISCUSSION = 0;
    public static final int GROUP_TYPE_NORMAL = 1;

    /**
     * SOURCE retention means lint checks these constants at compile time only; at runtime any int
     * is accepted, so other values can still reach the implementation.
     */
    @IntDef({
            GROUP_TYPE_DISCUSSION,
            GROUP_TYPE_NORMAL
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface GroupType {
    }

    /**
     * Member type values start at 0x101 (257), so they never collide with the group type or change
     * state values, which run from 0 to 4.
     */
    public static final int GROUP_MEMBER_TYPE_OWNER = 0x101;
    public static final int GROUP_MEMBER_TYPE_MANAGER = 0x102;
    public static final int GROUP_MEMBER_TYPE_MEMBER = 0x103;

    @IntDef({
            GROUP_MEMBER_TYPE_OWNER,
            GROUP_MEMBER_TYPE_MANAGER,
            GROUP_MEMBER_TYPE_MEMBER
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface MemberType {
    }

    public static final int GROUP_CHANGE_STATE_NONE = 0;
    public static final int GROUP_CHANGE_STATE_ADD = 1;
    public static final int GROUP_CHANGE_STATE_UPDATE = 2;
    public static final int GROUP_CHANGE_STATE_REMOVE = 3;
    public static final int GROUP_CHANGE_STATE_PROPERTIES = 4;

    @IntDef({
            GROUP_CHANGE_STATE_NONE,
            GROUP_CHANGE_STATE_ADD,
            GROUP_CHANGE_STATE_UPDATE,
            GROUP_CHANGE_STATE_REMOVE,
            GROUP_CHANGE_STATE_PROPERTIES
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface ChangeState {
    }

    /**
     * Codes 0 to 28 are contiguous, and REASON_OTHER sits apart at 100, leaving 29 to 99 unused. A
     * new code must also be added to the Reason list below, or lint will flag its use.
     */
    public static final int REASON_NONE = 0;
    public static final int REASON_NOT_LOGIN = 1;
    public static final int REASON_CALL_FUNCTION_ERROR = 2;
    public static final int REASON_TIME_OUT = 3;
    public static final int REASON_NETWORK = 4;
    public static final int REASON_PARAM_INVALID = 5;
    public static final int REASON_GET_AGENT = 6;
    public static final int REASON_SERVER = 7;
    public static final int REASON_UPDATE_TIME_INVALID = 8;
    public static final int REASON_PERMISSION_DENIED = 9;
    public static final int REASON_UID_NOT_FOUND = 10;
    public static final int REASON_CHANGE_NOT_EXISTS = 11;
    public static final int REASON_ADD_ALREADY_EXISTS = 12;
    public static final int REASON_ADD_SELF = 13;
    public static final int REASON_RELATION_TYPE_INVALID = 14;
    public static final int REASON_SERVER_REMOVE_NOT_EXIST = 15;
    public static final int REASON_STATUS_TYPE_ERROR = 16;
    public static final int REASON_WRITE_OWNER_ERROR = 17;
    public static final int REASON_SET_WRITE_PROPERTY = 18;
    public static final int REASON_APPLY_TYPE_GRANTED = 19;
    public static final int REASON_LACK_OF_GROUP_NAME = 20;
    public static final int REASON_UNKOWN_GROUP_TYPE = 21;
    public static final int REASON_OWNER_NOT_INVOKER = 22;
    public static final int REASON_NOT_IN_GROUP = 23;
    public static final int REASON_BLACKLIST = 24;
    public static final int REASON_CAPACITY_FULL = 25;
    public static final int REASON_NOT_BELONG_TO_GROUP = 26;
    public static final int REASON_WRITE_EXCEED_RIGHT = 27;
    public static final int REASON_QUERY_UID = 28;

    public static final int REASON_OTHER = 100;

    @IntDef({
            REASON_NONE,
            REASON_NOT_LOGIN,
            REASON_CALL_FUNCTION_ERROR,
            REASON_TIME_OUT,
            REASON_NETWORK,
            REASON_PARAM_INVALID,
            REASON_GET_AGENT,
            REASON_SERVER,
            REASON_UPDATE_TIME_INVALID,
            REASON_PERMISSION_DENIED,
            REASON_UID_NOT_FOUND,
            REASON_CHANGE_NOT_EXISTS,
            REASON_ADD_ALREADY_EXISTS,
            REASON_ADD_SELF,
            REASON_RELATION_TYPE_INVALID,
            REASON_SERVER_REMOVE_NOT_EXIST,
            REASON_STATUS_TYPE_ERROR,
            REASON_WRITE_OWNER_ERROR,
            REASON_SET_WRITE_PROPERTY,
            REASON_APPLY_TYPE_GRANTED,
            REASON_LACK_OF_GROUP_NAME,
            REASON_UNKOWN_GROUP_TYPE,
            REASON_OWNER_NOT_INVOKER,
            REASON_NOT_IN_GROUP,
            REASON_BLACKLIST,
            REASON_CAPACITY_FULL,
            REASON_NOT_BELONG_TO_GROUP,
            REASON_WRITE_EXCEED_RIGHT,
            REASON_QUERY_UID,
            REASON_OTHER
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface Reason {
    }


    public static final String TAG = "JCGroup";

    /**
     * Shared instance: create fills it and destroy clears it.
     */
    public static JCGroup sGroup;

    /**
     * Returns the existing instance when one is already held, and the client and callback given on
     * that later call are ignored. Call destroy first to build an instance with new arguments.
     */
    public static JCGroup create(@NonNull JCClient client, @NonNull JCGroupCallback groupCallback) {
        if (sGroup != null) {
            return sGroup;
        }

        sGroup = new JCGroupImpl(client, groupCallback);

        return sGroup;
    }

    /**
     * Does nothing when no instance exists, so repeated calls are harmless.
     */
    public static void destroy() {
        if (sGroup != null) {
            // destroyObj runs while the instance is still reachable. Clearing the field afterwards
            // lets the next create build a new one.
            sGroup.destroyObj();
            sGroup = null;
        }
    }

    /**
     * Add callback
     *
     * @param groupCallback Callback
     */
    public abstract void addCallback(@NonNull JCGroupCallback groupCallback);

    /**
     * Remove callback
     *
     * @param groupCallback Callback
     */
    public abstract void removeCallback(@NonNull JCGroupCallback groupCallback);

    /**
     * Create group asynchronously
     *
     * @param members          Initial members
     * @param groupName        Group name
     * @param type             Group type
     * @param customProperties Group custom properties
     * @return actionId
     * @see #GROUP_TYPE_DISCUSSION
     * @see #GROUP_TYPE_NORMAL
     */
    public abstract int createGroup(@NonNull List<JCGroupMember> members, @NonNull String groupName, @GroupType int type, @Nullable Map<String, Object> customProperties);

    /**
     * Update group asynchronously
     *
     * @param groupItem {@link JCGroupItem}
     * @return actionId
     */
    public abstract int updateGroup(@NonNull JCGroupItem groupItem);

    /**
     * Deal with the members of the group asynchronously
     *
     * @param groupId The group ID
     * @param members Members
     * @return actionId
     */
    public abstract int dealMembers(@NonNull String groupId, @NonNull List<JCGroupMember> members);

    /**
     * Update group comment asynchronously
     *
     * @param groupId          Group ID
     * @param nickname         Nickname
     * @param customProperties Comment custom properties
     * @return actionId
     */
    public abstract int updateGroupComment(@NonNull String groupId, @NonNull String nickname, @Nullable Map<String, Object> customProperties);

    /**
     * Set do not disturb asynchronously
     *
     * @param groupId Group ID
     * @param dnd     Do not disturb
     * @return actionId
     */
    public abstract int setDnd(@NonNull String groupId, boolean dnd);

    /**
     * Fetch the info of the group asynchronously
     *
     * @param groupId    Group ID
     * @param updateTime The update time of the group
     * @return actionId
     */
    public abstract int fetchGroupInfo(@NonNull String groupId, long updateTime);

    /**
     * Leave the group asynchronously
     *
     * @param groupId Group ID
     * @return actionId
     */
    public abstract int leave(@NonNull String groupId);

    /**
     * Dissolve the group asynchronously
     *
     * @param groupId Group ID
     * @return actionId
     */
    public abstract int dissolve(@NonNull String groupId);

    /**
     * Fetch the groups asynchronously
     *
     * @param updateTime The update time
     * @return actionId
     */
    public abstract int fetchGroups(long updateTime);

    /**
     * Called by destroy. Going through destroy also clears the shared instance, which calling this
     * alone does not.
     */
    public abstract void destroyObj();
}
