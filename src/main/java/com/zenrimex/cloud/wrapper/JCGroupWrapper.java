package com.zenrimex.cloud.wrapper;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.zenrimex.cloud.JCGroupItem;
import com.zenrimex.cloud.JCGroupMember;
import com.zenrimex.cloud.JCLog;
import com.zenrimex.cloud.JCStorage;
import com.zenrimex.cloud.JCStorageItem;
import com.zenrimex.cloud.JCUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JCGroupWrapper {

    public static final String TAG = "JCGroupWrapper";

    public interface GroupOperationBlock extends JCOperationCacheDeal.OperationBlock {

    }

    /**
     * 创建群组
     *
     * @param members                 群组成员
     * @param groupName               群组名称
     * @param type                    群组类型
     * @param customProperties        自定义属性
     * @param block                   A block object to be executed when the operation is finished.
     *                                The block has no return value and takes three arguments:
     *                                success
     *                                code
     *                                content the content
     */
    public static void createGroup(@NonNull List<JCGroupMember> members,
                                   @NonNull String groupName, int type,
                                   @NonNull Map<String, Object> customProperties,
                                   GroupOperationBlock block) {
        if (!JCCloudManager.getInstance().isInit()) {
            JCLog.error(TAG, "JCCloudManager not initialize");
            return;
        }
        int operationId = JCCloudManager.getInstance().mGroup.createGroup(members, groupName, type, customProperties);
        if (operationId >= 0) {
            JCOperationCacheDeal.getInstance().addOperation(operationId, (success, code, content) -> JCCloudManager.getInstance().dispatchIm(() -> {
                if (success) {
                    String serverUid = (String) content;
                    JCGroupItem item = new JCGroupItem(serverUid, groupName, "", false, 1);
                    JCCloudDatabase.getInstance().addGroup(item);
                    if (customProperties != null) {
                        JCGroupItem item2 = new JCGroupItem(serverUid, groupName, type, customProperties);
                        JCCloudDatabase.getInstance().updateGroup(item2);
                    }
                    boolean newMemberContainsSelf = false;
                    for (JCGroupMember member : members) {
                        int state = member.memberType;
                        if (TextUtils.equals(member.uid, JCCloudManager.getInstance().mClient.getServerUid())
                                || TextUtils.equals(member.userId, JCCloudManager.getInstance().mClient.getUserId())) {
                            // the creator is stored as the group owner
                            state = 257;
                            newMemberContainsSelf = true;
                        }
                        JCCloudDatabase.getInstance().addGroupMember(new JCGroupMember(serverUid, member.userId, member.uid, member.displayName, state,
                                0));
                    }
                    if (!newMemberContainsSelf) {
                        JCCloudDatabase.getInstance().addGroupMember(new JCGroupMember(serverUid, JCCloudManager.getInstance().mClient.getUserId(),
                                JCCloudManager.getInstance().mClient.getServerUid(), JCCloudManager.getInstance().mClient.getDisplayName(),
                                257, 0));
                    }
                }
                JCCloudManager.getInstance().dispatchMain(() -> block.block(success, code, content));
            }));
        } else {
            block.block(false, 2, null);
        }
    }

    /**
     * 修改群组名字
     *
     * @param groupId   群组id
     * @param groupName 群组名称
     * @param block     A block object to be executed when the operation is finished.
     *                  The block has no return value and takes three arguments:
     *                  success
     *                  code
     *                  content the content
     */
    public static void changeGroupName(@NonNull String groupId,
                                       @NonNull String groupName, GroupOperationBlock block) {
        if (!JCCloudManager.getInstance().isInit()) {
            JCLog.error(TAG, "JCCloudManager not initialize");
            return;
        }
        JCGroupItem item = new JCGroupItem(groupId, groupName, -1, null);
        int operationId = JCCloudManager.getInstance().mGroup.updateGroup(item);
        if (operationId >= 0) {
            JCOperationCacheDeal.getInstance().addOperation(operationId, block);
        } else {
            block.block(false, 2, groupId);
        }
    }

    /**
     * 修改自身在群中的名字
     *
     * @param groupId        群组id
     * @param memberNickName 群成员昵称
     * @param block          A block object to be executed when the operation is finished.
     *                       The block has no return value and takes three arguments:
     *                       success
     *                       code
     *                       content the content
     */
    public static void changeDisplayName(@NonNull String groupId,
                                         @NonNull String memberNickName, GroupOperationBlock block) {

        if (!JCCloudManager.getInstance().isInit()) {
            JCLog.error(TAG, "JCCloudManager not initialize");
            return;
        }
        JCCloudManager.getInstance().dispatchIm(() -> {
            boolean success = false;
            String content = null;
            JCGroupMemberData data = JCCloudDatabase.getInstance().queryGroupMember(groupId, JCCloudManager.getInstance().mClient.getServerUid());
            if (data != null) {
                JCGroupMember item = new JCGroupMember(null, null, JCCloudManager.getInstance().mClient.getServerUid(), memberNickName, data.role, 2);
                int operationId = JCCloudManager.getInstance().mGroup.dealMembers(groupId, Arrays.asList(item));
                if (operationId >= 0) {
                    JCOperationCacheDeal.getInstance().addOperation(operationId, block);
                    return;
                } else {
                    success = false;
                    content = groupId;
                }
            } else {
                success = false;
                content = groupId;
            }
            boolean finalSuccess = success;
            String finalContent = content;
            JCCloudManager.getInstance().dispatchMain(() -> block.block(finalSuccess, 2, finalContent));
        });
    }

    /**
     * 添加群成员
     *
     * @param groupId 群组id
     * @param members 群成员列表
     * @param block   A block object to be executed when the operation is finished.
     *                The block has no return value and takes three arguments:
     *                success
     *                code
     *                content the content
     */
    public static void addMembers(@NonNull String groupId,
                                  @NonNull List<JCGroupMember> members, GroupOperationBlock block) {
        if (!JCCloudManager.getInstance().isInit()) {
            JCLog.error(TAG, "JCCloudManager not initialize");
            return;
        }

        for (JCGroupMember item : members) {
            item.groupId = groupId;
            item.changeState = 1;
        }
        int operationId = JCCloudManager.getInstance().mGroup.dealMembers(groupId, members);
        if (operationId >= 0) {
            JCOperationCacheDeal.getInstance().addOperation(operationId, (success, code, content) -> JCCloudManager.getInstance().dispatchIm(() -> {
                if (success) {
                    for (JCGroupMember item : members) {
                        JCCloudDatabase.getInstance().addGroupMember(item);
                    }
                }
                JCCloudManager.getInstance().dispatchMain(() -> block.block(success, code, content));
            }));
        } else {
            block.block(false, 2, groupId);
        }
    }

    /**
     * 踢群成员
     *
     * @param groupId 群组id
     * @param uids    成员id列表
     * @param block   A block object to be executed when the operation is finished.
     *                The block has no return value and takes three arguments:
     *                success
     *                code
     *                content the content
     */
    public static void kickMembers(@NonNull String groupId,
                                   @NonNull List<String> uids, GroupOperationBlock block) {
        if (!JCCloudManager.getInstance().isInit()) {
            JCLog.error(TAG, "JCCloudManager not initialize");
            return;
        }
        List<JCGroupMember> members = new ArrayList<>();
        for (String item : uids) {
            members.add(new JCGroupMember(groupId, "", item, "", 259, 3));
        }
        int operationId = JCCloudManager.getInstance().mGroup.dealMembers(groupId, members);
        if (operationId >= 0) {
            JCOperationCacheDeal.getInstance().addOperation(operationId, (success, code, content) -> JCCloudManager.getInstance().dispatchIm(() -> {
                if (success) {
                    for (JCGroupMember item : members) {
                        JCCloudDatabase.getInstance().deleteGroupMember(item);
                    }
                }
                JCCloudManager.getInstance().dispatchMain(() -> block.block(success, code, content));
            }));
        } else {
            block.block(false, 2, groupId);
        }
    }

    /**
     * 修改群成员为owner
     *
     * @param groupId 群组id
     * @param uid     升级的群成员id
     * @param block   A block object to be executed when the operation is finished.
     *                The block has no return value and takes three arguments:
     *                success
     *                code
     *                content the content
     */
    public static void modifyToOwner(@NonNull String groupId,
                                     @NonNull String uid, GroupOperationBlock block) {
        if (!JCCloudManager.getInstance().isInit()) {
            JCLog.error(TAG, "JCCloudManager not initialize");
            return;
        }
        JCCloudManager.getInstance().dispatchIm(() -> {
            boolean success = false;
            String content = null;
            JCGroupMemberData oldOwner = JCCloudDatabase.getInstance().queryGroupMember(groupId, uid);
            JCGroupMemberData newOwner = JCCloudDatabase.getInstance().queryGroupMember(groupId, JCCloudManager.getInstance().mClient.getServerUid());
            if (oldOwner != null && newOwner != null) {
                // the target becomes owner (257), the current user becomes manager (258)
                List<JCGroupMember> members = new ArrayList<>();
                members.add(new JCGroupMember(null, null, uid, null, 257, 2));
                members.add(new JCGroupMember(null, null, JCCloudManager.getInstance().mClient.getServerUid(), null, 258, 2));
                int operationId = JCCloudManager.getInstance().mGroup.dealMembers(groupId, members);
                if (operationId >= 0) {
                    JCOperationCacheDeal.getInstance().addOperation(operationId, block);
                    return;
                } else {
                    success = false;
                    content = groupId;
                }
            } else {
                success = false;
                content = groupId;
            }
            boolean finalSuccess = success;
            String finalContent = content;
            JCCloudManager.getInstance().dispatchMain(() -> block.block(finalSuccess, 2, finalContent));
        });
    }

    /**
     * 修改群成员为manager
     *
     * @param groupId 群组id
     * @param uid     升级的群成员id
     * @param block   A block object to be executed when the operation is finished.
     *                The block has no return value and takes three arguments:
     *                success
     *                code
     *                content the content
     */
    public static void modifyToManager(@NonNull String groupId,
                                       @NonNull String uid, GroupOperationBlock block) {
        if (!JCCloudManager.getInstance().isInit()) {
            JCLog.error(TAG, "JCCloudManager not initialize");
            return;
        }
        JCCloudManager.getInstance().dispatchIm(() -> {
            boolean success = false;
            String content = null;
            JCGroupMemberData member = JCCloudDatabase.getInstance().queryGroupMember(groupId, uid);
            if (member != null) {
                JCGroupMember item = new JCGroupMember(null, null, uid, null, 258, 2);
                int operationId = JCCloudManager.getInstance().mGroup.dealMembers(groupId, Arrays.asList(item));
                if (operationId >= 0) {
                    JCOperationCacheDeal.getInstance().addOperation(operationId, block);
                    return;
                } else {
                    success = false;
                    content = groupId;
                }
            } else {
                success = false;
                content = groupId;
            }
            boolean finalSuccess = success;
            String finalContent = content;
            JCCloudManager.getInstance().dispatchMain(() -> block.block(finalSuccess, 2, finalContent));
        });
    }

    /**
     * 修改群成员为member
     *
     * @param groupId 群组id
     * @param uid     群成员id
     * @param block   A block object to be executed when the operation is finished.
     *                The block has no return value and takes three arguments:
     *                success
     *                code
     *                content the content
     */
    public static void modifyToMember(@NonNull String groupId,
                                      @NonNull String uid, GroupOperationBlock block) {
        if (!JCCloudManager.getInstance().isInit()) {
            JCLog.error(TAG, "JCCloudManager not initialize");
            return;
        }
        JCCloudManager.getInstance().dispatchIm(() -> {
            boolean success = false;
            String content = null;
            JCGroupMemberData member = JCCloudDatabase.getInstance().queryGroupMember(groupId, uid);
            if (member != null) {
                JCGroupMember item = new JCGroupMember(null, null, uid, null, 259, 2);
                int operationId = JCCloudManager.getInstance().mGroup.dealMembers(groupId, Arrays.asList(item));
                if (operationId >= 0) {
                    JCOperationCacheDeal.getInstance().addOperation(operationId, block);
                    return;
                } else {
                    success = false;
                    content = groupId;
                }
            } else {
                success = false;
                content = groupId;
            }
            boolean finalSuccess = success;
            String finalContent = content;
            JCCloudManager.getInstance().dispatchMain(() -> block.block(finalSuccess, 2, finalContent));
        });
    }

    /**
     * 退群
     *
     * @param groupId 群组id
     * @param block   A block object to be executed when the operation is finished.
     *                The block has no return value and takes three arguments:
     *                success
     *                content the content
     */
    public static void leave(@NonNull String groupId, GroupOperationBlock block) {
        if (!JCCloudManager.getInstance().isInit()) {
            JCLog.error(TAG, "JCCloudManager not initialize");
            return;
        }
        int operationId = JCCloudManager.getInstance().mGroup.leave(groupId);
        if (operationId >= 0) {
            JCOperationCacheDeal.getInstance().addOperation(operationId, block);
        } else {
            block.block(false, 2, groupId);
        }
    }

    /**
     * 解散群
     *
     * @param groupId 群组id
     * @param block   A block object to be executed when the operation is finished.
     *                The block has no return value and takes three arguments:
     *                success
     *                content the content
     */
    public static void dissolve(@NonNull String groupId, GroupOperationBlock block) {
        if (!JCCloudManager.getInstance().isInit()) {
            JCLog.error(TAG, "JCCloudManager not initialize");
            return;
        }
        int operationId = JCCloudManager.getInstance().mGroup.dissolve(groupId);
        if (operationId >= 0) {
            JCOperationCacheDeal.getInstance().addOperation(operationId, block);
        } else {
            block.block(false, 2, groupId);
        }
    }

    /**
     * 刷新群信息
     *
     * @param groupId 群组id
     * @param block   A block object to be executed when the operation is finished.
     *                The block has no return value and takes three arguments:
     *                success
     *                content the content
     */
    public static void refreshGroupInfo(@NonNull String groupId, GroupOperationBlock block) {
        JCCloudManager.getInstance().dispatchIm(() -> {
            boolean success = false;
            JCGroupData data = JCCloudDatabase.getInstance().queryGroup(groupId);
            if (data != null) {
                int operationId = JCCloudManager.getInstance().mGroup.fetchGroupInfo(groupId, data.getUpdateTime());
                if (operationId >= 0) {
                    JCOperationCacheDeal.getInstance().addOperation(operationId, block);
                    return;
                } else {
                    success = false;
                }
            }
            boolean finalResult = success;
            JCCloudManager.getInstance().dispatchMain(() -> block.block(finalResult, 2, null));
        });
    }

    /**
     * 刷新群列表
     *
     * @param block A block object to be executed when the operation is finished.
     *              The block has no return value and takes three arguments:
     *              success
     *              content the content
     */
    public static void refreshGroups(GroupOperationBlock block) {
        JCCloudManager.getInstance().dispatchIm(() -> {
            int operationId = JCCloudManager.getInstance().mGroup.fetchGroups(JCCloudDatabase.getInstance().getGroupListLastUpdateTime());
            if (operationId >= 0) {
                JCOperationCacheDeal.getInstance().addOperation(operationId, block);
            } else {
                JCCloudManager.getInstance().dispatchMain(() -> block.block(false, 2, null));
            }
        });
    }

    /**
     * 设置群组自定义属性
     *
     * @param groupId          群组id
     * @param customProperties 自定义属性
     * @param block            A block object to be executed when the operation is finished.
     *                         The block has no return value and takes three arguments:
     *                         success
     *                         code
     *                         content the content
     */
    public static void setGroupCustomProperties(@NonNull String groupId,
                                                @NonNull Map<String, Object> customProperties, GroupOperationBlock block) {
        JCGroupItem item = new JCGroupItem(groupId, null, -1, customProperties);
        int operationId = JCCloudManager.getInstance().mGroup.updateGroup(item);
        if (operationId >= 0) {
            JCOperationCacheDeal.getInstance().addOperation(operationId, (success, code, content) -> {
                if (success) {
                    JCCloudManager.getInstance().dispatchIm(() -> {
                        JCGroupData data = JCCloudDatabase.getInstance().queryGroup(groupId);
                        if (data != null) {
                            Map<String, Object> dbCustomProperties = data.customProperties;
                            if (dbCustomProperties == null) {
                                dbCustomProperties = new HashMap<>();
                            }
                            if (customProperties != null) {
                                dbCustomProperties.putAll(customProperties);
                            }
                            JCGroupItem item1 = new JCGroupItem(data.getServerUid(), data.getName(), data.getType(), dbCustomProperties);
                            JCCloudDatabase.getInstance().updateGroup(item1);
                        }
                    });
                }
                JCCloudManager.getInstance().dispatchMain(() -> {
                    block.block(success, code, content);
                });
            });
        } else {
            block.block(false, 2, groupId);
        }
    }

    /**
     * 更新群备注
     *
     * @param groupId  群组id
     * @param nickName 群备注名
     * @param tagMap   群标签map
     * @param block    A block object to be executed when the operation is finished.
     *                 The block has no return value and takes three arguments:
     *                 success
     *                 code
     *                 content the content
     */
    public static void updateComment(@NonNull String groupId, String nickName, Map<String, Object> tagMap, GroupOperationBlock block) {
        if (!JCCloudManager.getInstance().isInit()) {
            JCLog.error(TAG, "JCCloudManager not initialize");
            return;
        }
        JCCloudManager.getInstance().dispatchIm(() -> {
            JCGroupData groupData = JCCloudDatabase.getInstance().queryGroup(groupId);
            if (groupData != null) {
                String newNickName = nickName == null ? groupData.nickName : nickName;
                String newTag = tagMap != null ? JCUtils.mapToJson(tagMap) : groupData.tag;
                int operationId = JCCloudManager.getInstance().mGroup.updateGroupComment(groupId, newNickName, JCUtils.jsonToMap2(newTag));
                if (operationId >= 0) {
                    String finalTag = newTag;
                    String finalNickName = newNickName;
                    JCOperationCacheDeal.getInstance().addOperation(operationId, (success, code, content) -> JCCloudManager.getInstance().dispatchIm(() -> {
                        if (success) {
                            JCGroupItem item = new JCGroupItem(groupId, finalNickName, finalTag, groupData.dnd, 2);
                            JCCloudDatabase.getInstance().updateGroup(item);
                        }
                        JCCloudManager.getInstance().dispatchMain(() -> block.block(success, code, content));
                    }));
                    return;
                }
            }
            JCCloudManager.getInstance().dispatchMain(() -> block.block(false, 2, groupId));
        });
    }

    /**
     * 设置群组头像
     *
     * @param groupId  群组id
     * @param filePath 本地文件路径
     * @param block    A block object to be executed when the operation is finished.
     *                 The block has no return value and takes three arguments:
     *                 success
     *                 code
     *                 content the content
     */
    public static void updateGroupIcon(@NonNull String groupId,
                                       @NonNull String filePath, GroupOperationBlock block) {
        JCStorageItem storage = JCCloudManager.getInstance().mStorage.uploadFileByExpireTime(filePath, -1, -1L);
        if (storage == null) {
            JCCloudManager.getInstance().dispatchMain(() -> block.block(false, 2, groupId));
        } else {
            JCOperationCacheDeal.getInstance().addNotAutoDelOperation(storage.getOperationId(), (success, code, content) -> {
                JCStorageItem item = (JCStorageItem) content;
                if (item.getState() == JCStorage.ITEM_STATE_OK) {
                    Map<String, Object> customProperties = new HashMap<>();
                    customProperties.put("Icon", item.getUri());
                    setGroupCustomProperties(groupId, customProperties, block);
                } else if (item.getState() == JCStorage.ITEM_STATE_FAIL) {
                    JCCloudManager.getInstance().dispatchMain(() -> block.block(false, 100, groupId));
                }
            });
        }
    }

}
