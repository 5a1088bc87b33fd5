package com.zenrimex.cloud;

/**
 * A group member as requests take it and results give it: memberType is one of
 * JCGroup.GROUP_MEMBER_TYPE_*, changeState one of JCGroup.GROUP_CHANGE_STATE_*.
 */
public class JCGroupMember {
    public String groupId;
    public String userId;
    /** The member's server uid. */
    public String uid;
    public String displayName;
    public int memberType;
    public int changeState;

    public JCGroupMember(String groupId, String userId, String uid, String displayName, int memberType, int changeState) {
        this.groupId = groupId;
        this.userId = userId;
        this.uid = uid;
        this.displayName = displayName;
        this.memberType = memberType;
        this.changeState = changeState;
    }
}
