/*
 * Stand-in for the call and IM engine (com.justalk.cloud.lemon), which no registry here serves and
 * which is not rebuilt: the names of the group notifications.
 */
package com.justalk.cloud.lemon;

/**
 * Group notification names; each info is a JSON object. "UpdateTime" is the version of what is
 * answered, "BaseTime" the version the request gave (0 when it gave none).
 */
public interface MtcGroupConstants {
    /** {"GroupId", "Name", "UpdateTime", "BaseTime"}. */
    String GROUP_CREATE_OK = "group.createOk";
    /**
     * The user's whole group list: {"Groups": [{"GroupId", "NickName", "Tag", "Dnd",
     * "ChangeType" (0, added)}], "UpdateTime", "BaseTime", "FullUpdate": true}.
     */
    String GROUP_LIST_OK = "group.listOk";
    /**
     * {"GroupId", "Name", "Type", "CustomProperties", "Members": [{"Uid", "DisplayName",
     * "MemberType", "Tag" ({"UserId"} as text), "ChangeType" (2, added or updated)}],
     * "UpdateTime", "BaseTime", "FullUpdate": true}.
     */
    String GROUP_INFO_OK = "group.infoOk";
    /** {"GroupId", "Reason": 2021, the user is not in the group}. */
    String GROUP_INFO_FAIL = "group.infoFail";
    /** {"UpdateTime", "BaseTime"}. */
    String GROUP_LEAVE_OK = "group.leaveOk";
    /** {"GroupId"}. */
    String GROUP_DISSOLVE_OK = "group.dissolveOk";
    /** {"GroupId"}. */
    String GROUP_SET_RELATIONS_OK = "group.setRelationsOk";
    /** {"GroupId"}. */
    String GROUP_SET_PROPERTIES_OK = "group.setPropertiesOk";
    /** {"GroupId"}. */
    String GROUP_COMMENT_OK = "group.commentOk";
    /** {"GroupId"}. */
    String GROUP_IM_PUSH_OK = "group.imPushOk";
}
