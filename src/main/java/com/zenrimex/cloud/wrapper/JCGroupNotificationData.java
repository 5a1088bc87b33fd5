/*
 * Holds one group notification record as a serializable bean: group uid and name, the member
 * involved, a type, a handling state, a timestamp, an apply id and free text. Fields are public
 * and each has a getter and setter; nothing validates them, and without equals or hashCode
 * instances compare by reference.
 */
package com.zenrimex.cloud.wrapper;

import java.io.Serializable;

public class JCGroupNotificationData implements Serializable {
    public long id;
    public String groupServerUid; // 群组
    public int type; // 消息类型
    public String memberServerUid; // 群成员id。 邀请方，申请方
    public String memberName;// 成员名称。。。 邀请方，申请方
    /**
     * A raw int with no constants here, so callers must agree on what each state value means.
     */
    public int state;// 处理状态
    public long timestamp; // 时间戳
    /**
     * An int, unlike the long id; this class does not link the two.
     */
    public int applyId;
    /**
     * Free text; this class imposes no format on it.
     */
    public String info;
    public String groupName;

    public int getApplyId() {
        return applyId;
    }

    public void setApplyId(int applyId) {
        this.applyId = applyId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getGroupServerUid() {
        return groupServerUid;
    }

    public void setGroupServerUid(String groupServerUid) {
        this.groupServerUid = groupServerUid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getMemberServerUid() {
        return memberServerUid;
    }

    public void setMemberServerUid(String memberServerUid) {
        this.memberServerUid = memberServerUid;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

}
