/*
 * A serializable holder for one group as the wrapper hands it to callers, with public fields and
 * getters for most of them; id, icon and dnd have no getter.
 */
package com.zenrimex.cloud.wrapper;

import java.io.Serializable;
import java.util.Map;

/**
 * 群组数据
 */
public class JCGroupData implements Serializable {
    public long id;
    public String serverUid;// 群服务器UID
    public String name;// 群名称
    public String nickName;// 自己给群的备注名
    public String icon;
    public int type;// 群类型
    /**
     * Serializing the group serializes this map too, so each value in it must itself be
     * serializable or writing the object throws NotSerializableException.
     */
    public Map<String, Object> customProperties;// 自定义属性
    public String tag;// 群标签，JSON
    public boolean dnd;// 免打扰
    public long updateTime;// 群信息版本
    public long activeTime;// 最后活跃时间

    public String getServerUid() {
        return serverUid;
    }

    public String getName() {
        return name;
    }

    public String getNickName() {
        return nickName;
    }

    public int getType() {
        return type;
    }

    public String getTag() {
        return tag;
    }

    public Map<String, Object> getCustomProperties() {
        return customProperties;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public long getActiveTime() {
        return activeTime;
    }
}
