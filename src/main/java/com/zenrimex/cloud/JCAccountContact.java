/*
 * Holds one contact's data in public fields, which the getters and setters read and write directly
 * without checks. Fields start at null, 0 and false until set.
 */
package com.zenrimex.cloud;

/**
 * A server contact. changeType: 0 add, 1 update, 2 remove.
 */
public class JCAccountContact {
    /**
     * The server uid, which JCAccount.queryUserId maps back to a user id.
     */
    public String serverUid;
    public String displayName;
    /** A JSON object as text. */
    public String tag;
    public int type;
    public boolean dnd;
    public int changeType;

    public String getServerUid() {
        return serverUid;
    }

    public void setServerUid(String serverUid) {
        this.serverUid = serverUid;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isDnd() {
        return dnd;
    }

    public void setDnd(boolean dnd) {
        this.dnd = dnd;
    }

    public int getChangeType() {
        return changeType;
    }

    public void setChangeType(int changeType) {
        this.changeType = changeType;
    }
}
