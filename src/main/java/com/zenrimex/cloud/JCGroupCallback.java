package com.zenrimex.cloud;

import java.util.List;

/**
 * What JCGroup reports, on the client thread. Operation ids are the ones its requests returned;
 * updateTime is the version the server gives the result, baseTime the version it is based on.
 */
public interface JCGroupCallback {
    void onCreateGroup(int operationId, boolean result, int reason, JCGroupItem groupItem, long updateTime, long baseTime);

    void onDealMembers(int operationId, boolean result, int reason, String groupId);

    void onDissolve(int operationId, boolean result, int reason, String groupId);

    void onFetchGroupInfo(int operationId, boolean result, int reason, JCGroupItem groupItem, List<JCGroupMember> members, long updateTime, long baseTime, boolean fullUpdate);

    void onFetchGroups(int operationId, boolean result, int reason, List<JCGroupItem> groups, long updateTime, long baseTime, boolean fullUpdate);

    /** The server pushed member changes of one group. */
    void onGroupInfoChange(String groupId, List<JCGroupMember> members, long updateTime, long baseTime);

    /** The server pushed changes of the group list. */
    void onGroupListChange(List<JCGroupItem> groups, long updateTime, long baseTime);

    void onLeave(int operationId, boolean result, int reason, String groupId, long updateTime, long baseTime);

    void onUpdateGroup(int operationId, boolean result, int reason, String groupId);

    void onUpdateGroupComment(int operationId, boolean result, int reason, String groupId);

    void onSetGroupDnd(int operationId, boolean result, int reason, String groupId);
}
