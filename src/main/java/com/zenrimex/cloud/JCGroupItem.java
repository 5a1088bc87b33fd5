package com.zenrimex.cloud;

import java.util.Map;

/**
 * A group as requests take it and results give it. changeState is one of
 * JCGroup.GROUP_CHANGE_STATE_*: a list entry (add, update, remove) carries the user's own nick
 * name, tag and dnd; a PROPERTIES item carries the group's name, type and custom properties.
 */
public class JCGroupItem {
    public String groupId;
    public String name;
    public Map<String, Object> customProperties;
    public String nickName;
    public String tag;
    public boolean dnd;
    public int type;
    public int changeState;

    public JCGroupItem(String groupId, String nickName, String tag, boolean dnd, int changeState) {
        this.groupId = groupId;
        this.nickName = nickName;
        this.tag = tag;
        this.dnd = dnd;
        this.changeState = changeState;
    }

    public JCGroupItem(String groupId, String name, int type, Map<String, Object> customProperties) {
        this.groupId = groupId;
        this.name = name;
        this.type = type;
        this.customProperties = customProperties;
        this.changeState = JCGroup.GROUP_CHANGE_STATE_PROPERTIES;
    }

    public JCGroupItem(String groupId, int changeState) {
        this.groupId = groupId;
        this.changeState = changeState;
    }

    public String getGroupId() {
        return groupId;
    }

    public int getChangeState() {
        return changeState;
    }

    public String getNickName() {
        return nickName;
    }

    public String getTag() {
        return tag;
    }

    public boolean isDnd() {
        return dnd;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public Map<String, Object> getCustomProperties() {
        return customProperties;
    }
}
