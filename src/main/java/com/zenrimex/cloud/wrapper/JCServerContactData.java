/*
 * Carries one contact record: server uid, an int type, display name, a free-form tag map, user id
 * and a dnd flag, each a public field with a getter and setter. No value is checked, and toString
 * prints every field, showing nulls as null.
 */
package com.zenrimex.cloud.wrapper;

import java.util.Map;

public class JCServerContactData {

    public String serverUid;
    public int type;
    public String displayName;
    public Map<String, Object> tag;
    public String userId;
    public boolean dnd;

    public String getDisplayName() {
        return displayName;
    }

    public String getServerUid() {
        return serverUid;
    }

    public Map<String, Object> getTag() {
        return tag;
    }

    public int getType() {
        return type;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isDnd() {
        return dnd;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setDnd(boolean dnd) {
        this.dnd = dnd;
    }

    public void setServerUid(String serverUid) {
        this.serverUid = serverUid;
    }

    /**
     * The caller's map is kept by reference, so later changes to it show through getTag.
     */
    public void setTag(Map<String, Object> tag) {
        this.tag = tag;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes, so a null uid prints as 'null' and looks
        // like the text null.
        return "JCServerContactData{" +
                "serverUid='" + serverUid + '\'' +
                ", type=" + type +
                ", displayName='" + displayName + '\'' +
                ", tag=" + tag +
                ", userId='" + userId + '\'' +
                ", dnd=" + dnd +
                '}';
    }
}
