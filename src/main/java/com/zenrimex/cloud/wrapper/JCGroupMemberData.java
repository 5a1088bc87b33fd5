/*
 * Holds one group member record as a serializable bean: local id, user id, the group and member
 * server uids, avatar, display name, and integer status and role. Fields are public with plain
 * accessors; no equals or hashCode is defined, so instances compare by reference, and no value is
 * validated.
 */
package com.zenrimex.cloud.wrapper;

import java.io.Serializable;

/**
 * 群组成员数据
 */
public class JCGroupMemberData implements Serializable {
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * Declared after its own accessors; field order has no effect.
     */
    public long id; //群成员id
    public String userId;//用户ID
    public String groupServerUid;//群服务器UID
    public String memberServerUid;
    public String icon;//群成员头像
    public String displayName;//群成员名称
    /**
     * Status and role are raw ints, and this class defines no constants for their values.
     */
    public int status; //群成员状态
    public int role;// 群成员群角色。（拥有者，普通成员）

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getGroupServerUid() {
        return groupServerUid;
    }

    public void setGroupServerUid(String groupServerUid) {
        this.groupServerUid = groupServerUid;
    }

    public String getMemberServerUid() {
        return memberServerUid;
    }

    public void setMemberServerUid(String memberServerUid) {
        this.memberServerUid = memberServerUid;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }
}
