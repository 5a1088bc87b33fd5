/*
 * Keeps a local cloud database in step with a remote client's account, group, storage and
 * message-channel objects, and reports changes to one app listener. A single instance is built
 * from those SDK objects in initialize and also acts as every one of their callbacks. Database
 * work and SDK requests are posted to one worker HandlerThread, while listener calls and most
 * early failures are posted to the main looper. Each request's operation id is registered with a
 * completion block in JCOperationCacheDeal, and the matching SDK callback resolves it by id.
 * initialize must run before other calls, and the database is opened only in onLogin.
 */
package com.zenrimex.cloud.wrapper;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.zenrimex.cloud.JCAccount;
import com.zenrimex.cloud.JCAccountCallback;
import com.zenrimex.cloud.JCAccountContact;
import com.zenrimex.cloud.JCAccountItem;
import com.zenrimex.cloud.JCClient;
import com.zenrimex.cloud.JCClientCallback;
import com.zenrimex.cloud.JCGroup;
import com.zenrimex.cloud.JCGroupCallback;
import com.zenrimex.cloud.JCGroupItem;
import com.zenrimex.cloud.JCGroupMember;
import com.zenrimex.cloud.JCLog;
import com.zenrimex.cloud.JCMessageChannel;
import com.zenrimex.cloud.JCMessageChannelCallback;
import com.zenrimex.cloud.JCMessageChannelConversation;
import com.zenrimex.cloud.JCMessageChannelItem;
import com.zenrimex.cloud.JCStorage;
import com.zenrimex.cloud.JCStorageCallback;
import com.zenrimex.cloud.JCStorageItem;
import com.zenrimex.cloud.JCUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Implements all five SDK callback interfaces, so the client, channel, storage, account and group
 * created in initialize all report back into this one instance.
 */
public class JCCloudManager implements JCClientCallback, JCStorageCallback, JCMessageChannelCallback,
        JCAccountCallback, JCGroupCallback {

    public static final String TAG = "JCCloudManager";

    /**
     * Set in initialize and read in onLogin to open the database and to find the external files
     * directory.
     */
    public Context mContext;
    /**
     * The worker thread and its handler are guarded by the class lock, both in imHandler and in
     * uninitialize.
     */
    public HandlerThread mHandlerThread;
    public Handler mThreadHandler;
    /**
     * Created in initialize, or lazily by dispatchMain and dispatchMainDelay if they run first.
     */
    public Handler mMainHandler;
    public JCClient mClient;
    public JCAccount mAccount;
    public JCGroup mGroup;
    public JCStorage mStorage;
    public JCMessageChannel mMessageChannel;
    public JCCloudManagerCallback mJCCloudManagerCallback;
    /**
     * Shared singleton, so worker-thread code here and calls through JCCloudDatabase.getInstance()
     * reach the same database.
     */
    public JCCloudDatabase mCloudDatabase;

    public boolean mInit;
    /**
     * Starts true; when false, notifyNeedFileUrl uploads nothing and onFileResult and onFileUpdate
     * ignore storage events.
     */
    public boolean mUseZenrimexStorge = true;
    public boolean mAutoCreateConversation;
    /**
     * Both directories are set on successful login; setThumbSaveDir can later replace the
     * thumbnail directory and also pushes it to the message channel.
     */
    public String mFileSaveDir;
    public String mThumbSaveDir;

    /**
     * Private, so the holder's INSTANCE is the only object of this class.
     */
    private JCCloudManager() {

    }

    /**
     * Holder idiom: the JVM builds INSTANCE when getInstance first touches this class, and class
     * initialization makes that construction happen once even under concurrent calls.
     */
    public static final class JCCloudManagerHolder {
        public static final JCCloudManager INSTANCE = new JCCloudManager();
    }

    public static JCCloudManager getInstance() {
        return JCCloudManagerHolder.INSTANCE;
    }

    public boolean isInit() {
        return mInit;
    }

    public boolean getUseZenrimexStorage() {
        return mUseZenrimexStorge;
    }

    /**
     * The client must exist first because the channel, storage and group are created from it. All
     * members are set whatever the outcome. It returns true only when the client is STATE_IDLE right
     * after creation.
     */
    public boolean initialize(Context context, String appKey, JCClient.CreateParam param) {
        mContext = context;
        mClient = JCClient.create(context, appKey, this, param);

        mMessageChannel = JCMessageChannel.create(mClient, this);
        mStorage = JCStorage.create(mClient, this);
        mAccount = JCAccount.create(this);
        mGroup = JCGroup.create(mClient, this);
        // The database is only fetched here; onLogin opens it for the signed-in user.
        mCloudDatabase = JCCloudDatabase.getInstance();
        mMainHandler = new Handler(Looper.getMainLooper());
        // Starts the worker thread now, so the first dispatchIm does not have to create it.
        imHandler();

        mInit = mClient.getState() == JCClient.STATE_IDLE;

        return mInit;
    }

    public void setCloudManagerCallback(JCCloudManagerCallback callback) {
        mJCCloudManagerCallback = callback;
    }

    public void setAutoCreateConversation(boolean autoCreateConversation) {
        mAutoCreateConversation = autoCreateConversation;
    }

    public void setThumbSaveDir(String dir) {
        mThumbSaveDir = dir;
        // Dereferences mMessageChannel, so this must not run before initialize or after
        // uninitialize.
        mMessageChannel.thumbDir = dir;
    }

    public JCCloudManagerCallback getCloudManagerCallback() {
        return mJCCloudManagerCallback;
    }

    /**
     * Destroys storage, channel and client in that order, then stops the worker thread under the
     * same lock imHandler uses. A later dispatchIm starts a fresh worker thread. mInit becomes
     * false even when nothing was initialized.
     */
    public void uninitialize() {
        if (mClient != null) {
            JCStorage.destroy();
            JCMessageChannel.destroy();
            JCClient.destroy();
            mStorage = null;
            mMessageChannel = null;
            mClient = null;
            synchronized (JCCloudManager.class) {
                if (mHandlerThread != null) {
                    // quit stops the looper; runnables still queued for the worker are dropped.
                    mHandlerThread.quit();
                }
                mHandlerThread = null;
                mThreadHandler = null;
            }
        }
        mInit = false;
    }

    /**
     * Runs on the worker thread and asks for contacts changed since the stored query time.
     * onRefreshContacts resolves the block; if the request is refused, the block gets false with
     * code 2 on the main thread.
     */
    public void refreshContacts(CloudOperationBlock block) {
        dispatchIm(() -> {
            int operationId = mAccount.refreshContacts(mCloudDatabase.getServerContactsQueryTime());
            if (operationId >= 0) {
                JCOperationCacheDeal.getInstance().addOperation(operationId, block);
            } else {
                dispatchMain(() -> block.block(false, 2, null));
            }
        });
    }

    /**
     * Unlike refreshContacts this runs on the caller's thread. onQueryServerUidResult stores the
     * mappings and resolves the block, and a refused request reports code 0 on the main thread.
     */
    public void queryServerUid(List<String> userIds, CloudOperationBlock block) {
        int operationId = mAccount.queryServerUid(userIds);
        if (operationId >= 0) {
            JCOperationCacheDeal.getInstance().addOperation(operationId, block);
        } else {
            dispatchMain(() -> block.block(false, 0, null));
        }
    }


    /**
     * Applies group list changes by change state: 1 adds, 2 updates or adds if the group is
     * missing, 3 deletes, and any other value is skipped. When isSync is true, a newly added group
     * also gets a type 1 conversation stamped with the current time.
     */
    private void dealGroupChange(boolean isSync, List<JCGroupItem> changeItems) {
        for (JCGroupItem item : changeItems) {
            boolean fetchGroupInfo = false;
            if (item.getChangeState() == 1) {
                mCloudDatabase.addGroup(item);
                fetchGroupInfo = true;
                if (isSync) {
                    mCloudDatabase.getOrCreateConversation(1, item.getGroupId(), null, System.currentTimeMillis());
                }
            } else if (item.getChangeState() == 2) {
                // A state 2 change for a group not stored yet is handled like state 1, so an
                // update can never be lost for want of a row.
                JCGroupData group = mCloudDatabase.queryGroup(item.getGroupId());
                if (group == null) {
                    mCloudDatabase.addGroup(item);
                    fetchGroupInfo = true;
                    if (isSync) {
                        mCloudDatabase.getOrCreateConversation(1, item.getGroupId(), null, System.currentTimeMillis());
                    }
                } else {
                    mCloudDatabase.updateGroup(item);
                    fetchGroupInfo = true;
                }
            } else if (item.getChangeState() == 3) {
                mCloudDatabase.deleteGroup(item);
            }
            // Added or updated groups then have their details fetched from the stored row's update
            // time, so the server only sends what changed since then; deleted groups are not
            // fetched.
            if (fetchGroupInfo) {
                JCGroupData data = mCloudDatabase.queryGroup(item.getGroupId());
                if (data != null) {
                    mGroup.fetchGroupInfo(data.getServerUid(), data.getUpdateTime());
                }
            }
        }
    }

    /**
     * Member changes follow the same codes as groups, 1 add, 2 update or add, 3 delete, and other
     * values are ignored.
     */
    private void dealGroupMemberChange(List<JCGroupMember> changeMembers) {
        for (JCGroupMember member : changeMembers) {
            if (member.changeState == 1) {
                mCloudDatabase.addGroupMember(member);
            } else if (member.changeState == 2) {
                mCloudDatabase.updateOrAddGroupMember(member);
            } else if (member.changeState == 3) {
                mCloudDatabase.deleteGroupMember(member);
            }
        }
    }

    /**
     * Ensures a server conversation row exists and its total reflects this message, then reports
     * receipt only when the message id is ahead of the local receive mark. Example: with a local
     * mark of 40, message 42 is marked and the mark becomes 42, and a later 41 is skipped. A
     * missing row after the save call skips marking.
     */
    private void markRecvIfNeed(String serverUid, long serverMessageId) {
        mCloudDatabase.saveServerConversationByServerUidIfNeed(serverUid);
        mCloudDatabase.updateServerConversationTotalIfNeed(serverUid, serverMessageId);
        JCServerConversationData serverConversation = mCloudDatabase.queryServerConversation(serverUid);
        if (serverConversation != null && serverMessageId > serverConversation.getLocalRecvId()) {
            mMessageChannel.markRecvMessage(serverUid, serverMessageId);
            mCloudDatabase.updateServerConversationLocalRecv(serverUid, serverMessageId);
        }
    }

    /**
     * Uploads the message file with the message's expiry, passing the message id as the cookie so
     * the storage callbacks can find the message again. A refused upload sets the message to state
     * 3 at once.
     */
    private void uploadMessageFile(JCConversationMessageData data) {
        JCStorageItem fileItem = mStorage.uploadFileByExpireTime(data.getFilePath(), data.getFileExpire(), data.getId());
        if (fileItem == null) {
            mCloudDatabase.updateMessageState(data.getId(), 3);
        } else {
            // Registered as not auto-deleted so the block can be called on each onFileUpdate as
            // well as on onFileResult, which removes the entry.
            JCOperationCacheDeal.getInstance().addNotAutoDelOperation(fileItem.getOperationId(), (success, operation, obj) -> {
                JCStorageItem item = (JCStorageItem) obj;
                long messageId = item.getCookie();
                // Download events that share the operation cache are ignored here.
                if (item.getDirection() != JCStorage.DIRECTION_UPLOAD) {
                    return;
                }
                dispatchIm(() -> {
                    if (item.getState() == JCStorage.ITEM_STATE_OK) {
                        // On success, progress is set to full size and the remote uri is stored
                        // together with the thumbnail url kept on data.
                        mCloudDatabase.updateMessageProgress(messageId, item.getFileSize(), item.getFileSize());
                        JCMessageWrapper.setFileUrl(messageId, true, item.getUri(), data.getThumbUrl());
                    } else if (item.getState() == JCStorage.ITEM_STATE_FAIL) {
                        JCMessageWrapper.setFileUrl(messageId, false, null, data.getThumbUrl());
                        mCloudDatabase.updateMessageErrorCode(messageId, item.getReason());
                        mCloudDatabase.updateMessageState(messageId, 3);
                    } else if (item.getState() == JCStorage.ITEM_STATE_CANCEL) {
                        mCloudDatabase.updateMessageState(item.getCookie(), 3);
                    } else if (item.getState() == JCStorage.ITEM_STATE_TRANSFERRING) {
                        // Progress arrives as a percentage and is turned into bytes; for example
                        // 40 percent of a 2000-byte file records 800 of 2000.
                        mCloudDatabase.updateMessageProgress(item.getCookie(), item.getProgress() * item.getFileSize() / 100, item.getFileSize());
                    }
                });
            });
        }
    }

    /**
     * Uploads the thumbnail with the file's expiry and the message id as cookie. On OK the url is
     * written into data before the block runs, so uploadMessageFile later passes it on with the
     * file url. A refused upload fails the block at once, and transferring or cancel states leave
     * the block uncalled.
     */
    private void uploadMessageThumb(JCConversationMessageData data, CloudOperationBlock block) {
        JCStorageItem fileItem = mStorage.uploadFileByExpireTime(data.getThumbPath(), data.getFileExpire(), data.getId());
        if (fileItem != null) {
            JCOperationCacheDeal.getInstance().addNotAutoDelOperation(fileItem.getOperationId(), (success, operation, obj) -> {
                JCStorageItem item = (JCStorageItem) obj;
                if (item.getDirection() != JCStorage.DIRECTION_UPLOAD) {
                    return;
                }
                dispatchIm(() -> {
                    if (item.getState() == JCStorage.ITEM_STATE_OK) {
                        data.setThumbUrl(item.getUri());
                        block.block(true, 0, null);
                    } else if (item.getState() == JCStorage.ITEM_STATE_FAIL) {
                        block.block(false, 0, null);
                    }
                });
            });
        } else {
            block.block(false, 0, null);
        }
    }

    /**
     * On code 12 the contact is stored locally, switched to change type 1 and resubmitted with the
     * same block. The block is not called for the failed first attempt; it gets the retry's
     * result. Code 15 only stores locally. The database writes are queued on the worker thread,
     * so the block may run before they land.
     */
    private void subDealContactPriority(JCAccountContact contact, CloudOperationBlock block) {
        int operationId = mAccount.dealContact(contact);

        if (operationId >= 0) {
            JCOperationCacheDeal.getInstance().addOperation(operationId, (success, operation, obj) -> {
                if (success) {
                    dispatchIm(() -> {
                        mCloudDatabase.dealServerContact(contact);
                    });
                } else {
                    if (operation == 12) {
                        dispatchIm(() -> {
                            mCloudDatabase.dealServerContact(contact);
                            contact.setChangeType(1);
                            subDealContactPriority(contact, block);
                        });
                        return;
                    } else if (operation == 15) {
                        dispatchIm(() -> mCloudDatabase.dealServerContact(contact));
                    }
                }
                block.block(success, 0, null);
            });
        } else {
            block.block(false, 0, null);
        }
    }

    /**
     * Sends a do-not-disturb change to the group or account object on the worker thread. On
     * success the local group or contact flag is written on the worker, and the block gets the
     * SDK's operation and obj unchanged. A refused request fails the block with code 0 on the main
     * thread.
     */
    private void subDealDnd(String serverUid, boolean dnd, boolean isGroup, CloudOperationBlock block) {
        dispatchIm(() -> {
            int operationId;
            if (isGroup) {
                operationId = mGroup.setDnd(serverUid, dnd);
            } else {
                operationId = mAccount.setDnd(serverUid, dnd);
            }

            if (operationId >= 0) {
                JCOperationCacheDeal.getInstance().addOperation(operationId, (success, operation, obj) -> {
                    if (success) {
                        dispatchIm(() -> {
                            if (isGroup) {
                                mCloudDatabase.updateGroupDnd(serverUid, dnd);
                            } else {
                                mCloudDatabase.updateServerContactDnd(serverUid, dnd);
                            }
                        });
                    }
                    block.block(success, operation, obj);
                });
            } else {
                dispatchMain(() -> block.block(false, 0, null));
            }
        });
    }

    /**
     * Priority is kept as a "Priority" entry, 1 or 0, in the contact's or group's tag. Type 0
     * conversations go through the contact path, type 1 through the group comment, and an unknown
     * conversation, other type or missing group fails on the main thread.
     */
    public void setConversationPriority(long conversationId, boolean isPriority, CloudOperationBlock block) {
        dispatchIm(() -> {
            JCConversationData conversation = mCloudDatabase.queryConversation(conversationId);
            if (conversation != null) {
                long priority = isPriority ? 1 : 0;
                if (conversation.type == 0) {
                    JCServerContactData serverContact = mCloudDatabase.queryServerContact(conversation.getServerUid());

                    JCAccountContact contact = new JCAccountContact();
                    Map<String, Object> dicInfo = new HashMap<>();
                    dicInfo.put("Priority", priority);
                    contact.setTag(JCUtils.mapToJson(dicInfo));
                    contact.setServerUid(conversation.getServerUid());
                    // A contact already known with a positive type is resent as change type 1 with
                    // its name, type and dnd kept. Otherwise it is submitted as a new type 15
                    // contact named by its server uid.
                    if (serverContact != null && serverContact.getType() > 0) {
                        contact.setDisplayName(serverContact.getDisplayName());
                        contact.setType(serverContact.type);
                        contact.setChangeType(1);
                        contact.setDnd(serverContact.isDnd());
                    } else {
                        contact.setType(15);
                        contact.setDisplayName(contact.getServerUid());
                        contact.setChangeType(0);
                    }

                    subDealContactPriority(contact, block);
                    return;

                } else if (conversation.type == 1) {
                    JCGroupData group = mCloudDatabase.queryGroup(conversation.getServerUid());
                    if (group != null) {
                        // Merges into the existing tag, so other keys survive; a tag that does not
                        // parse to a map starts empty.
                        Map<String, Object> tag = JCUtils.jsonToMap2(group.tag);
                        if (tag == null) {
                            tag = new HashMap<>();
                        }
                        tag.put("Priority", priority);
                        JCGroupWrapper.updateComment(group.getServerUid(), group.getNickName(), tag, block);
                        return;
                    }
                }
            }

            dispatchMain(() -> block.block(false, 0, null));
        });
    }

    /**
     * Returns failure without calling the server when the conversation already has the requested
     * dnd value. For a one-to-one peer not yet stored as a contact with a positive type, a type 15
     * contact is registered first and dnd is set after it succeeds.
     */
    public void setConversationDnd(long conversationId, boolean isDnd, CloudOperationBlock block) {
        dispatchIm(() -> {
            JCConversationData conversation = mCloudDatabase.queryConversation(conversationId);
            if (conversation != null && conversation.isDnd() != isDnd) {
                if (conversation.type == 0) {
                    JCServerContactData serverContact = mCloudDatabase.queryServerContact(conversation.getServerUid());

                    JCAccountContact contact = new JCAccountContact();
                    contact.setDnd(isDnd);
                    contact.setServerUid(conversation.getServerUid());

                    if (serverContact != null && serverContact.getType() > 0) {
                        subDealDnd(conversation.getServerUid(), isDnd, false, block);
                        return;
                    } else {
                        contact.setType(15);
                        contact.setDisplayName(contact.getServerUid());
                        contact.setChangeType(0);
                        int operationId = mAccount.dealContact(contact);
                        if (operationId >= 0) {
                            JCOperationCacheDeal.getInstance().addOperation(operationId, (success, operation, obj) -> {
                                if (success) {
                                    dispatchIm(() -> {
                                        mCloudDatabase.dealServerContact(contact);
                                        subDealDnd(conversation.getServerUid(), isDnd, false, block);
                                    });
                                } else if (operation == 12) {
                                    dispatchIm(() -> {
                                        mCloudDatabase.dealServerContact(contact);
                                        subDealDnd(conversation.getServerUid(), isDnd, false, block);
                                    });
                                } else {
                                    // Unlike the other failures in this method, this one runs on
                                    // the thread that resolved the operation, not through
                                    // dispatchMain.
                                    block.block(false, 0, null);
                                }
                            });
                            // Falls through to the failure post only when dealContact refuses the
                            // request.
                            return;
                        }
                    }
                } else if (conversation.type == 1) {
                    JCGroupData group = mCloudDatabase.queryGroup(conversation.getServerUid());
                    if (group != null) {
                        subDealDnd(group.getServerUid(), isDnd, true, block);
                        return;
                    } else {
                        JCLog.error(TAG, "setConversationDnd fail for group null");
                    }
                }
            }

            dispatchMain(() -> block.block(false, 0, null));
        });
    }

    /**
     * The worker thread's handler. A new worker thread is started if none is alive, for instance
     * after uninitialize. The check under the class lock stops two threads from both creating one.
     */
    private Handler imHandler() {
        synchronized (JCCloudManager.class) {
            if (mHandlerThread == null || !mHandlerThread.isAlive()) {
                mHandlerThread = new HandlerThread("HandlerThread");
                mHandlerThread.start();
                mThreadHandler = new Handler(mHandlerThread.getLooper());
            }
            return mThreadHandler;
        }
    }

    /**
     * All database writes and most SDK requests go through here, so they run one at a time in
     * posting order on the single worker thread.
     */
    public void dispatchIm(Runnable run) {
        imHandler().post(run);
    }

    public void dispatchImDelay(Runnable run, long delayMillis) {
        imHandler().postDelayed(run, delayMillis);
    }

    /**
     * Posts to the main looper, building the handler if initialize has not yet done so; the check
     * is repeated under the class lock so only one handler is created.
     */
    public void dispatchMain(Runnable run) {
        if (mMainHandler == null) {
            synchronized (JCCloudManager.class) {
                if (mMainHandler == null) {
                    mMainHandler = new Handler(Looper.getMainLooper());
                }
            }
        }
        mMainHandler.post(run);
    }

    public void dispatchMainDelay(Runnable run, long delayMillis) {
        if (mMainHandler == null) {
            synchronized (JCCloudManager.class) {
                if (mMainHandler == null) {
                    mMainHandler = new Handler(Looper.getMainLooper());
                }
            }
        }
        mMainHandler.postDelayed(run, delayMillis);
    }

    /**
     * Extends the group wrapper's block type, so the same lambda can be handed to JCGroupWrapper
     * calls and to this class.
     */
    public interface CloudOperationBlock extends JCGroupWrapper.GroupOperationBlock {
    }

    public void notifyConversationUpdate(long conversationId) {
        dispatchMain(() -> {
            if (mJCCloudManagerCallback != null) {
                mJCCloudManagerCallback.onConversationUpdate(conversationId);
            }
        });
    }

    /**
     * Two separate posts: the worker refreshes the conversation and reapplies priority and dnd,
     * while the listener is told on the main thread. The listener can therefore run before the
     * worker's work is done.
     */
    public void notifyConversationAdd(long conversationId) {
        dispatchIm(() -> {
            JCConversationData conversationData = mCloudDatabase.queryConversation(conversationId);
            if (conversationData != null) {
                JCServerConversationData serverConversation = mCloudDatabase.queryServerConversation(conversationData.getServerUid());
                // Without a stored server conversation the refresh starts from 0, meaning from the
                // beginning; otherwise it starts from the stored update time.
                if (serverConversation == null) {
                    mMessageChannel.refreshConversation(conversationData.getServerUid(), 0);
                } else {
                    mMessageChannel.refreshConversation(conversationData.getServerUid(), serverConversation.getUpdateTime());
                }

                if (conversationData.type == 0) {
                    JCServerContactData serverContactData = mCloudDatabase.queryServerContact(conversationData.getServerUid());
                    if (serverContactData != null) {
                        // Contact tags are already maps, while group tags are JSON strings that
                        // have to be parsed first.
                        dealPriorityAndDnd(serverContactData.getServerUid(), serverContactData.tag, serverContactData.dnd);
                    }
                } else {
                    JCGroupData groupData = mCloudDatabase.queryGroup(conversationData.getServerUid());
                    if (groupData != null) {
                        dealPriorityAndDnd(groupData.getServerUid(), JCUtils.jsonToMap2(groupData.getTag()), groupData.dnd);
                    }
                }
            }
        });

        dispatchMain(() -> {
            if (mJCCloudManagerCallback != null) {
                mJCCloudManagerCallback.onConversationAdd(conversationId);
            }
        });
    }

    public void notifyConversationDelete(long conversationId) {
        dispatchMain(() -> {
            if (mJCCloudManagerCallback != null) {
                mJCCloudManagerCallback.onConversationDelete(conversationId);
            }
        });
    }

    public void notifyConversationMessageUpdate(long conversationId, JCConversationMessageData messageChannelItem) {
        dispatchMain(() -> {
            if (mJCCloudManagerCallback != null) {
                mJCCloudManagerCallback.onConversationMessageUpdate(conversationId, messageChannelItem);
            }
        });
    }

    public void notifyConversationMessageDelete(long conversationId, JCConversationMessageData messageChannelItem) {
        dispatchMain(() -> {
            if (mJCCloudManagerCallback != null) {
                mJCCloudManagerCallback.onConversationMessageDelete(conversationId, messageChannelItem);
            }
        });
    }

    public void notifyConversationMessageAdd(long conversationId, @NonNull List<JCConversationMessageData> messageChannelItem) {
        dispatchMain(() -> {
            if (mJCCloudManagerCallback != null) {
                mJCCloudManagerCallback.onConversationMessageAdd(conversationId, messageChannelItem);
            }
        });
    }

    /**
     * Wraps the single message into a one-element list so listeners have one add callback; a null
     * message reaches the listener as a null list.
     */
    public void notifyConversationMessageAdd(long conversationId, @NonNull JCConversationMessageData messageChannelItem) {
        dispatchMain(() -> {
            if (mJCCloudManagerCallback != null) {
                List<JCConversationMessageData> list = null;
                if (messageChannelItem != null) {
                    list = new ArrayList<>();
                    list.add(messageChannelItem);
                }
                mJCCloudManagerCallback.onConversationMessageAdd(conversationId, list);
            }
        });
    }

    /**
     * With Zenrimex storage, a thumbnail that has a path but no url is uploaded first. The file is
     * uploaded only after that succeeds. A thumbnail failure sets error code 2 and state 3.
     */
    public void notifyNeedFileUrl(JCConversationMessageData message) {
        if (mUseZenrimexStorge) {
            dispatchIm(() -> {
                // A thumbnail that has a path but no url is uploaded first, as the method comment
                // describes; otherwise the file goes straight up.
                if (!TextUtils.isEmpty(message.getThumbPath()) && TextUtils.isEmpty(message.getThumbUrl())) {
                    uploadMessageThumb(message, (success, operation, obj) -> {
                        if (success) {
                            uploadMessageFile(message);
                        } else {
                            JCLog.info(TAG, "uploadMessageThumb failed");
                            JCMessageWrapper.setFileUrl(message.getId(), false, null, null);
                            mCloudDatabase.updateMessageErrorCode(message.getId(), 2);
                            mCloudDatabase.updateMessageState(message.getId(), 3);
                        }
                    });
                } else {
                    uploadMessageFile(message);
                }
            });
        } else {
            dispatchMain(() -> {
            });
        }
    }

    /**
     * The listener can take over the transfer by returning true. Only a false return triggers the
     * built-in upload, so with no listener set nothing is uploaded.
     */
    public void notifyPreDealFileTransfer(JCConversationMessageData message) {
        dispatchMain(() -> {
            if (mJCCloudManagerCallback != null && !mJCCloudManagerCallback.onPreDealFileTransfer(message)) {
                notifyNeedFileUrl(message);
            }
        });
    }

    public void notifyGroupMemberUpdate(JCGroupMemberData member) {
        dispatchMain(() -> {
            if (mJCCloudManagerCallback != null) {
                mJCCloudManagerCallback.onGroupMemberUpdate(member);
            }
        });
    }

    public void notifyGroupMemberDelete(JCGroupMemberData member) {
        dispatchMain(() -> {
            if (mJCCloudManagerCallback != null) {
                mJCCloudManagerCallback.onGroupMemberDelete(member);
            }
        });
    }

    public void notifyGroupMemberAdd(JCGroupMemberData member) {
        dispatchMain(() -> {
            if (mJCCloudManagerCallback != null) {
                mJCCloudManagerCallback.onGroupMemberAdd(member);
            }
        });
    }

    /**
     * After the listener call, priority and dnd are reapplied; dealPriorityAndDnd posts its write
     * to the worker, so the database is not touched on the main thread.
     */
    public void notifyGroupUpdate(JCGroupData group) {
        if (group == null) {
            return;
        }
        dispatchMain(() -> {
            if (mJCCloudManagerCallback != null) {
                mJCCloudManagerCallback.onGroupUpdate(group);
            }
            dealPriorityAndDnd(group.getServerUid(), JCUtils.jsonToMap2(group.tag), group.dnd);
        });
    }

    public void notifyGroupDelete(JCGroupData group) {
        dispatchMain(() -> {
            if (mJCCloudManagerCallback != null) {
                mJCCloudManagerCallback.onGroupDelete(group);
            }
        });
    }

    public void notifyGroupAdd(JCGroupData group) {
        dispatchMain(() -> {
            if (mJCCloudManagerCallback != null) {
                mJCCloudManagerCallback.onGroupAdd(group);
            }
            dealPriorityAndDnd(group.getServerUid(), JCUtils.jsonToMap2(group.tag), group.dnd);
        });
    }

    /**
     * The contact's tag field is passed straight through as a map, and a missing Priority entry
     * counts as not prioritised.
     */
    public void notifyServerContactAdd(JCServerContactData contact) {
        dealPriorityAndDnd(contact.getServerUid(), contact.tag, contact.dnd);
    }

    public void notifyServerContactUpdate(JCServerContactData contact) {
        dealPriorityAndDnd(contact.getServerUid(), contact.tag, contact.dnd);
    }

    public void notifyServerContactRemove(JCServerContactData contact) {
        JCLog.info(TAG, "notifyServerContactRemove %s %s", contact.getServerUid(), contact.getDisplayName());
    }

    /**
     * Reads "Priority" through its string form, so 1 or "1" gives priority and 0, a missing key or
     * a null map does not. Anything that does not parse as a long, such as "1.0", is logged and
     * leaves priority at 0. The conversation update itself runs on the worker thread.
     */
    public void dealPriorityAndDnd(String serverUid, Map<String, Object> tagMap, boolean isDnd) {
        long priority = 0;
        try {
            if (tagMap != null && tagMap.containsKey("Priority")) {
                priority = Long.parseLong(String.valueOf(tagMap.get("Priority")));
            }
        } catch (Exception e) {
            e.printStackTrace();
            JCLog.error(TAG, "dealPriority parseLong exception " + e.getMessage());
        }
        final long finalPriority = priority;
        dispatchIm(() -> mCloudDatabase.updateConversationPriorityAndDndIfNeed(serverUid, finalPriority != 0, isDnd));
    }


    @Override
    public void onClientStateChange(int newState, int oldState) {
        // When the client reaches state 3, after one second groups, then contacts, then
        // conversations are refreshed. Each step starts inside the previous step's block, so the
        // order holds even when a step fails.
        if (newState == 3) {
            dispatchMainDelay(() -> {
                JCGroupWrapper.refreshGroups((success, operation, obj) -> {
                    refreshContacts((successc, operationc, objc) -> {
                        dispatchIm(() -> {
                            // Conversations are fetched from the stored query time, so only those
                            // changed since the last full refresh come back.
                            JCMessageWrapper.refreshConversations(mCloudDatabase.getServerConversationQueryTime(), (successr, operationr, objr) -> {
                            });
                        });
                    });
                });
            }, 1000);
        }
    }

    /**
     * On success the database for this user is opened before anything else, then a per-user
     * directory is made under the app's external files directory with a "thumb" subfolder for
     * downloaded thumbnails. The listener is told on the same thread this callback arrived on.
     */
    @Override
    public void onLogin(boolean success, int reason) {
        if (success) {
            mCloudDatabase.open(mContext, mClient.getUserId());
            mFileSaveDir = mContext.getExternalFilesDir(mClient.getUserId()).getAbsolutePath();
            File thumbFile = new File(mFileSaveDir, "thumb");
            if (!thumbFile.exists()) {
                thumbFile.mkdirs();
            }
            mThumbSaveDir = thumbFile.getAbsolutePath();
            // Records this user's own id and server uid mapping, the same way user mappings from
            // messages and queries are stored.
            dispatchIm(() -> JCCloudDatabase.getInstance().saveUserServerUid(mClient.getUserId(), mClient.getServerUid()));
        }
        if (mJCCloudManagerCallback != null) {
            mJCCloudManagerCallback.onLogin(success, reason);
        }
    }

    @Override
    public void onLogout(int reason) {
        // The database is closed and message sync stopped before the listener hears of the logout.
        mCloudDatabase.close();
        JCMessageFetchManager.getInstance().stopSync();
        if (mJCCloudManagerCallback != null) {
            mJCCloudManagerCallback.onLogout(reason);
        }
    }

    //Account Interface
    @Override
    public void onContactsChange(List<JCAccountContact> changeContacts) {
        // Pushed contact changes are applied, then an incremental refresh from the stored query
        // time picks up anything the push did not carry.
        dispatchIm(() -> {
            for (JCAccountContact contact : changeContacts) {
                mCloudDatabase.dealServerContact(contact);
            }
            mAccount.refreshContacts(mCloudDatabase.getServerContactsQueryTime());
        });
    }

    @Override
    public void onQueryUserStatusResult(int operationId, boolean success, List<JCAccountItem> accountItems) {

    }

    @Override
    public void onSetContactDnd(int operationId, boolean success, int reason) {
        // The waiting block is resolved first; on success the contact list is refreshed on the
        // worker so the stored dnd flag follows the server.
        JCOperationCacheDeal.getInstance().dealOperation(operationId, success, reason, null);
        if (success) {
            dispatchIm(() -> mAccount.refreshContacts(mCloudDatabase.getServerContactsQueryTime()));
        }
    }

    @Override
    public void onQueryServerUidResult(int operationId, boolean success, Map<String, String> uidMap) {
        dispatchIm(() -> {
            // The map's keys are written as user ids and its values as server uids, the same
            // argument order saveUserServerUid gets in onLogin.
            if (uidMap != null) {
                Set<Map.Entry<String, String>> entrySet = uidMap.entrySet();
                for (Map.Entry<String, String> entry : entrySet) {
                    mCloudDatabase.saveUserServerUid(entry.getKey(), entry.getValue());
                }
            }
            // Resolved on the worker after the mappings are saved, so a block that reads them
            // finds them stored.
            JCOperationCacheDeal.getInstance().dealOperation(operationId, success, 0, uidMap);
        });
    }

    @Override
    public void onRefreshContacts(int operationId, boolean success, List<JCAccountContact> changeContacts, long version, boolean fullFlag) {
        dispatchIm(() -> {
            if (success) {
                for (JCAccountContact contact : changeContacts) {
                    mCloudDatabase.dealServerContact(contact);
                }
                // Storing the returned version as the query time makes the next refresh ask only
                // for changes after it.
                mCloudDatabase.setServerContactsQueryTime(version);
                dispatchMain(() -> {
                    if (mJCCloudManagerCallback != null) {
                        mJCCloudManagerCallback.onServerContactChange();
                    }
                });
            }
            // The block gets the changed contacts whether or not the refresh succeeded.
            JCOperationCacheDeal.getInstance().dealOperation(operationId, success, 0, changeContacts);
        });
    }

    @Override
    public void onQueryUserIdResult(int operationId, boolean success, Map<String, String> idMap) {
        // Here the map's values go in as user ids and its keys as server uids, the reverse of
        // onQueryServerUidResult. Nothing is resolved in the operation cache, because
        // fetchUserIdByNoUserId1To1Conversation registers no blocks.
        dispatchIm(() -> {
            if (success) {
                if (idMap != null && !idMap.isEmpty()) {
                    Set<Map.Entry<String, String>> entrySet = idMap.entrySet();
                    for (Map.Entry<String, String> entry : entrySet) {
                        mCloudDatabase.saveUserServerUid(entry.getValue(), entry.getKey());
                    }
                }
            }
        });
    }

    @Override
    public void onDealContact(int operationId, boolean success, int reason) {
        // Resolved on the callback thread, with an incremental contact refresh on success.
        JCOperationCacheDeal.getInstance().dealOperation(operationId, success, reason, null);
        if (success) {
            mAccount.refreshContacts(mCloudDatabase.getServerContactsQueryTime());
        }
    }

    @Override
    public void onFileResult(JCStorageItem item) {
        if (mUseZenrimexStorge) {
            // Always passes success true, so the block must look at the item's state and
            // direction. The entry is then removed because it was registered as not auto-deleted.
            JCOperationCacheDeal.getInstance().dealOperation(item.getOperationId(), true, 0, item);
            JCOperationCacheDeal.getInstance().removeNotAutoDelOperation(item.getOperationId());
        }
    }

    @Override
    public void onFileUpdate(JCStorageItem item) {
        if (mUseZenrimexStorge) {
            // Progress events leave the entry in place, so later updates and the final result
            // still reach the same block.
            JCOperationCacheDeal.getInstance().dealOperation(item.getOperationId(), true, 0, item);
        }
    }

    //Group
    @Override
    public void onGroupListChange(List<JCGroupItem> changeGroup, long version, long lastUpdateTime) {
        // When the server's last update time is ahead of the stored list time, a fetch from the
        // stored time is started and the version is not advanced. The pushed changes are applied
        // either way, and new groups get conversations because isSync is true.
        dispatchIm(() -> {
            long listVersion = mCloudDatabase.getGroupListLastUpdateTime();
            if (lastUpdateTime > listVersion) {
                mGroup.fetchGroups(listVersion);
            } else {
                mCloudDatabase.setGroupListLastUpdateTime(version);
            }
            dealGroupChange(true, changeGroup);
        });
    }


    @Override
    public void onGroupInfoChange(String serverUid, List<JCGroupMember> changeMember, long groupVersion, long lastUpdateTime) {
        dispatchIm(() -> {
            JCGroupData group = mCloudDatabase.queryGroup(serverUid);
            if (group == null) {
                return;
            }
            long localVersion = group.updateTime;
            // If the server has changes newer than the local group time, the info is fetched
            // instead of applying this partial push; otherwise the members are applied and the
            // group time advanced.
            if (lastUpdateTime > localVersion) {
                mGroup.fetchGroupInfo(serverUid, localVersion);
            } else {
                dealGroupMemberChange(changeMember);
                mCloudDatabase.updateGroupLastUpdateTime(serverUid, groupVersion);
            }
        });
    }

    @Override
    public void onFetchGroups(int operationId, boolean success, int reason, List<JCGroupItem> groups, long version, long lastUpdateTime, boolean fullFlag) {
        dispatchIm(() -> {
            boolean result = success;
            if (result) {
                long listVersion = mCloudDatabase.getGroupListLastUpdateTime();
                // If the list changed again on the server while this fetch ran, a new fetch starts
                // from the stored time and this one reports failure with no groups.
                if (lastUpdateTime > listVersion) {
                    mGroup.fetchGroups(listVersion);
                    result = false;
                } else {
                    mCloudDatabase.setGroupListLastUpdateTime(version);
                    if (fullFlag) {
                        // A full result replaces the stored list: all groups are deleted before
                        // the new ones are applied, and no conversations are created because
                        // isSync is false.
                        mCloudDatabase.deleteAllGroups();
                    }
                    dealGroupChange(false, groups);
                }
            }
            JCOperationCacheDeal.getInstance().dealOperation(operationId, result, reason, result ? groups : null);
        });
    }

    @Override
    public void onFetchGroupInfo(int operationId, boolean success, int reason, JCGroupItem groupItem, List<JCGroupMember> members, long groupVersion, long lastUpdateTime, boolean fullFlag) {
        dispatchIm(() -> {
            boolean result = success;
            if (result) {
                JCGroupData group = mCloudDatabase.queryGroup(groupItem.getGroupId());
                // A missing local group, or one whose stored time is behind the server's last
                // update time, makes this result fail without writing anything.
                if (group == null || lastUpdateTime > group.updateTime) {
                    result = false;
                } else {
                    dealGroupMemberChange(members);
                    mCloudDatabase.updateGroup(groupItem);
                    mCloudDatabase.updateGroupLastUpdateTime(groupItem.getGroupId(), groupVersion);
                }
            } else {
                // Reason 26 deletes the group locally; other failures leave it in place.
                if (reason == 26) {
                    mCloudDatabase.deleteGroup(groupItem);
                }
            }
            JCOperationCacheDeal.getInstance().dealOperation(operationId, result, reason, groupItem.getGroupId());
        });
    }

    @Override
    public void onCreateGroup(int operationId, boolean success, int reason, JCGroupItem groupItem, long groupVersion, long lastUpdateTime) {
        dispatchIm(() -> {
            // On success the group is stored with its version before the block runs, so the block
            // can query it.
            if (success) {
                mCloudDatabase.addGroup(groupItem);
                mCloudDatabase.updateGroupLastUpdateTime(groupItem.getGroupId(), groupVersion);
            }
            // The block runs on the main thread with the new group id, or 0 when no group item
            // came back.
            dispatchMain(() -> {
                if (groupItem != null) {
                    JCOperationCacheDeal.getInstance().dealOperation(operationId, success, reason, groupItem.getGroupId());
                } else {
                    JCOperationCacheDeal.getInstance().dealOperation(operationId, success, reason, 0);
                }
            });
        });
    }

    @Override
    public void onDealMembers(int operationId, boolean success, int reason, String serverUid) {
        // Resolved first, then the group's info is refetched from its stored update time so local
        // members follow the server.
        JCOperationCacheDeal.getInstance().dealOperation(operationId, success, reason, serverUid);
        if (success) {
            dispatchIm(() -> {
                JCGroupData groupData = mCloudDatabase.queryGroup(serverUid);
                if (groupData != null) {
                    mGroup.fetchGroupInfo(groupData.getServerUid(), groupData.getUpdateTime());
                }
            });
        }
    }

    @Override
    public void onLeave(int operationId, boolean success, int reason, String serverUid, long groupVersion, long lastUpdateTime) {
        dispatchIm(() -> {
            if (success) {
                long listVersion = mCloudDatabase.getGroupListLastUpdateTime();
                if (lastUpdateTime > listVersion) {
                    mGroup.fetchGroups(listVersion);
                } else {
                    // A placeholder item carrying only the server uid is enough for deleteGroup
                    // here and in onDissolve.
                    JCGroupItem item = new JCGroupItem(serverUid, 0);
                    JCCloudDatabase.getInstance().deleteGroup(item);
                    mCloudDatabase.setGroupListLastUpdateTime(groupVersion);
                }
            }
            JCOperationCacheDeal.getInstance().dealOperation(operationId, success, reason, serverUid);
        });
    }

    @Override
    public void onUpdateGroup(int operationId, boolean success, int reason, String serverUid) {
        // After a successful group update the info is refetched, as for member changes and dnd
        // changes.
        JCOperationCacheDeal.getInstance().dealOperation(operationId, success, reason, serverUid);
        if (success) {
            dispatchIm(() -> {
                JCGroupData groupData = mCloudDatabase.queryGroup(serverUid);
                if (groupData != null) {
                    mGroup.fetchGroupInfo(groupData.getServerUid(), groupData.getUpdateTime());
                }
            });
        }
    }

    @Override
    public void onUpdateGroupComment(int operationId, boolean success, int reason, String serverUid) {
        // No refetch follows a comment update; only the block is resolved.
        JCOperationCacheDeal.getInstance().dealOperation(operationId, success, reason, serverUid);
    }


    /**
     * On success the group is deleted locally before the block runs.
     */
    @Override
    public void onDissolve(int operationId, boolean success, int reason, String serverUid) {
        dispatchIm(() -> {
            if (success) {
                JCGroupItem groupItem = new JCGroupItem(serverUid, 0);
                mCloudDatabase.deleteGroup(groupItem);
            }
            JCOperationCacheDeal.getInstance().dealOperation(operationId, success, reason, serverUid);
        });
    }

    @Override
    public void onSetGroupDnd(int operationId, boolean success, int reason, String serverUid) {
        JCOperationCacheDeal.getInstance().dealOperation(operationId, success, reason, serverUid);
        if (success) {
            dispatchIm(() -> {
                JCGroupData groupData = mCloudDatabase.queryGroup(serverUid);
                if (groupData != null) {
                    mGroup.fetchGroupInfo(groupData.getServerUid(), groupData.getUpdateTime());
                }
            });
        }
    }

    /**
     * Each message records its sender's id mapping and the receive mark, and is stored; thumbnails
     * are downloaded to a random file name under the thumbnail directory. The conversation of the
     * first stored message is refreshed once after the loop, not once per message.
     */
    @Override
    public void onMessageListRecv(List<JCMessageChannelItem> postMessages) {
        if (postMessages == null) {
            return;
        }

        dispatchIm(() -> {
            List<JCConversationMessageData> addMessageList = new ArrayList<>();
            for (JCMessageChannelItem item : postMessages) {
                mCloudDatabase.saveUserServerUid(item.getUserId(), item.getSenderUid());
                markRecvIfNeed(item.getServerUid(), item.getServerMessageId());

                // Direction 1 messages with a file uri are reset to state 0 before being stored.
                if (item.getDirection() == 1 && !TextUtils.isEmpty(item.getFileUri())) {
                    item.setState(0);
                }
                // addMessage returns -1 when the message is not stored; then it is not added to
                // the list and its cookie is not set.
                long messageItemId = mCloudDatabase.addMessage(item, false);
                if (messageItemId != -1) {
                    item.setCookie(messageItemId);
                    addMessageList.add(mCloudDatabase.queryMessage(messageItemId));
                }
                if (!TextUtils.isEmpty(item.getThumbUri())) {
                    JCMessageWrapper.downloadThumbFile(messageItemId, item.getThumbUri(), String.format("%s/%s.jpg", JCCloudManager.getInstance().mThumbSaveDir, UUID.randomUUID().toString()));
                }
            }

            if (addMessageList.size() > 0) {
                mCloudDatabase.updateConversation(mCloudDatabase.queryConversation(addMessageList.get(0).getConversationId()));
            }
        });
    }

    @Override
    public void onMessageRecv(JCMessageChannelItem postMessage) {
        // Follows the same steps as onMessageListRecv for one message, but with addMessage's flag
        // true and without the closing conversation refresh.
        dispatchIm(() -> {
            mCloudDatabase.saveUserServerUid(postMessage.getUserId(), postMessage.getSenderUid());
            markRecvIfNeed(postMessage.getServerUid(), postMessage.getServerMessageId());

            if (postMessage.getDirection() == 1 && !TextUtils.isEmpty(postMessage.getFileUri())) {
                postMessage.setState(0);
            }
            long messageItemId = mCloudDatabase.addMessage(postMessage, true);
            if (messageItemId != -1) {
                postMessage.setCookie(messageItemId);
            }
            if (!TextUtils.isEmpty(postMessage.getThumbUri())) {
                JCMessageWrapper.downloadThumbFile(messageItemId, postMessage.getThumbUri(), String.format("%s/%s.jpg", JCCloudManager.getInstance().mThumbSaveDir, UUID.randomUUID().toString()));
            }
        });
    }

    @Override
    public void onFetchMessageResult(int operationId, boolean success, int errorReason) {
        // The fetch manager handles the ids it issued itself and returns true for them; any other
        // id resolves a block in the operation cache.
        if (!JCMessageFetchManager.getInstance().fetchResult(operationId, success)) {
            JCOperationCacheDeal.getInstance().dealOperation(operationId, success, errorReason, null);
        }
    }

    @Override
    public void onReceiveMarkRecv(String serverUid, long serverMessageId) {
        // Stores the peer's receive mark for this conversation; onReceiveMarkRead stores the
        // peer's read mark.
        dispatchIm(() -> JCCloudDatabase.getInstance().updateServerConversationOtherRecv(serverUid, serverMessageId));
    }

    @Override
    public void onReceiveMarkRead(String serverUid, long serverMessageId) {
        dispatchIm(() -> JCCloudDatabase.getInstance().updateServerConversationOtherRead(serverUid, serverMessageId));
    }

    @Override
    public void onMarkRecvResult(int operationId, boolean success, int errorReason) {

    }

    @Override
    public void onMarkReadResult(int operationId, boolean success, int errorReason) {
        JCOperationCacheDeal.getInstance().dealOperation(operationId, success, errorReason, null);
    }

    @Override
    public void onDrawBackMessageResult(int operationId, boolean success, int errorReason) {
        JCOperationCacheDeal.getInstance().dealOperation(operationId, success, errorReason, null);
    }


    @Override
    public void onMessageSendUpdate(JCMessageChannelItem item) {
        // Stores the new send state; once the send is OK, its server message id is also marked as
        // received. A one-to-one message to a peer not stored as a contact with a positive type
        // triggers a contact refresh.
        dispatchIm(() -> {
            mCloudDatabase.updateMessage(item);
            if (item.getState() == JCMessageChannel.ITEM_STATE_OK) {
                markRecvIfNeed(item.getServerUid(), item.getServerMessageId());
                if (item.getType() == JCMessageChannel.TYPE_1TO1) {
                    JCServerContactData data = mCloudDatabase.queryServerContact(item.getServerUid());
                    if (data == null || data.type <= 0) {
                        mAccount.refreshContacts(mCloudDatabase.getServerContactsQueryTime());
                    }
                }
            }
            mCloudDatabase.updateMessage(item);
        });
    }

    @Override
    public void onRefreshConversation(int operationId, boolean success, List<JCMessageChannelConversation>
            conversations, int reason, long version, String serverUid) {
        // An empty serverUid means the whole conversation list was refreshed, so only then is the
        // global query time advanced. On success the conversations are saved, missing user ids are
        // requested and message sync starts on the main thread.
        dispatchIm(() -> {
            if (success) {
                if (TextUtils.isEmpty(serverUid)) {
                    mCloudDatabase.setServerConversationQueryTime(version);
                }
                for (JCMessageChannelConversation conversation : conversations) {
                    JCCloudDatabase.getInstance().saveServerConversation(conversation);
                }
                fetchUserIdByNoUserId1To1Conversation();
                dispatchMain(() -> JCMessageFetchManager.getInstance().startSync());
            }
            // The block gets the stored rows for the returned conversations, or an empty list on
            // failure.
            List<JCServerConversationData> result = new ArrayList<>();
            if (success) {
                for (JCMessageChannelConversation conversation : conversations) {
                    result.add(mCloudDatabase.queryServerConversation(conversation.getServerUid()));
                }
            }
            JCOperationCacheDeal.getInstance().dealOperation(operationId, success, reason, result);
        });
    }


    /**
     * Asks for user ids of one-to-one conversations that lack them, in batches of 10; for example
     * 23 server uids go out as 10, 10 and 3. Results arrive in onQueryUserIdResult.
     */
    private void fetchUserIdByNoUserId1To1Conversation() {
        dispatchIm(() -> {
            List<String> serverUids = mCloudDatabase.queryNoUserId1To1Conversations();
            int numberPerTime = 10;
            List<String> serverUidsSend = new ArrayList<>();
            for (String uid : serverUids) {
                serverUidsSend.add(uid);
                if (serverUidsSend.size() == numberPerTime) {
                    JCCloudManager.getInstance().mAccount.queryUserId(serverUidsSend);
                    // A new list is made after each send, so a batch already handed to queryUserId
                    // is not changed afterwards.
                    serverUidsSend = new ArrayList<>();
                }
            }
            if (serverUidsSend.size() > 0) {
                JCCloudManager.getInstance().mAccount.queryUserId(serverUidsSend);
            }
        });
    }
}
