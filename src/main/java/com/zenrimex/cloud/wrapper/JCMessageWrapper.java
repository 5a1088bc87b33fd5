package com.zenrimex.cloud.wrapper;

import com.zenrimex.cloud.JCLog;
import com.zenrimex.cloud.JCMessageChannelItem;
import com.zenrimex.cloud.JCStorage;
import com.zenrimex.cloud.JCStorageItem;
import com.zenrimex.cloud.JCUtils;

import java.util.List;
import java.util.Map;

/**
 * Messages through JCCloudManager: each is stored first, then sent with its local id as the
 * channel's cookie, so the send updates land on its row. Database work runs on the manager's
 * worker thread; results reach the JCCloudManagerCallback and the blocks on the main thread.
 */
public class JCMessageWrapper {

    public static final String TAG = "JCMessageWrapper";

    /**
     * Sends a text (or any content without a file) to the conversation serverUid: a user's or a
     * group's server uid, type JCMessageChannel.TYPE_1TO1 or TYPE_GROUP.
     */
    public static void sendMessage(int type, String serverUid, String contentType, String content,
                                   Map<String, Object> extraParams, boolean atAll, List<String> atServerUidList) {
        JCCloudManager manager = JCCloudManager.getInstance();
        manager.dispatchIm(() -> {
            String senderUid = manager.mClient.getServerUid();
            long messageId = manager.mCloudDatabase.addMessage(type, serverUid, senderUid, manager.mClient.getDisplayName(),
                    contentType, content, extraParams, atAll, atServerUidList);
            if (messageId == -1) {
                return;
            }
            JCMessageChannelItem item = manager.mMessageChannel.sendMessage(type, serverUid, contentType, content,
                    extraParams, messageId, atAll, atServerUidList);
            sent(item, messageId, serverUid, senderUid);
        });
    }

    /**
     * Sends a file: the row is stored, the file (and its thumbnail) uploaded unless the callback's
     * onPreDealFileTransfer takes the transfer, and the message goes out once setFileUrl has the
     * file's URL.
     */
    public static void sendFile(int type, String serverUid, String contentType, String filePath, String thumbPath,
                                int fileSize, int duration, Map<String, Object> extraParams, int expire,
                                boolean atAll, List<String> atServerUidList) {
        JCCloudManager manager = JCCloudManager.getInstance();
        manager.dispatchIm(() -> {
            long messageId = manager.mCloudDatabase.addMessage(type, serverUid, manager.mClient.getServerUid(),
                    manager.mClient.getDisplayName(), contentType, filePath, thumbPath, fileSize, duration,
                    extraParams, expire, atAll, atServerUidList);
            if (messageId != -1) {
                manager.notifyPreDealFileTransfer(manager.mCloudDatabase.queryMessage(messageId));
            }
        });
    }

    /**
     * The file of message msgId is uploaded (success) or could not be: on success the file
     * message is sent with the URLs, else the message fails.
     */
    public static void setFileUrl(long msgId, boolean success, String fileUrl, String thumbUrl) {
        JCCloudManager manager = JCCloudManager.getInstance();
        if (!success) {
            manager.mCloudDatabase.updateMessageState(msgId, 3);
            return;
        }
        JCConversationMessageData data = manager.mCloudDatabase.queryMessage(msgId);
        if (data == null) {
            return;
        }
        JCMessageChannelItem item = manager.mMessageChannel.sendFile(data.isGroup() ? 1 : 0, data.getServerUid(),
                data.getContentType(), fileUrl, thumbUrl == null ? "" : thumbUrl, data.getTotalSize(), data.getDuration(),
                JCUtils.jsonToMap2(data.getExtra()), msgId, data.isAtAll(), data.getAtServerUidList());
        sent(item, msgId, data.getServerUid(), data.getServerSenderUid());
    }

    /** The channel's item names no conversation: it is given the row's, or the row fails. */
    private static void sent(JCMessageChannelItem item, long messageId, String serverUid, String senderUid) {
        if (item == null) {
            JCLog.error(TAG, "send failed: %d", messageId);
            JCCloudManager.getInstance().mCloudDatabase.updateMessageState(messageId, 3);
            return;
        }
        item.setServerUid(serverUid);
        item.setSenderUid(senderUid);
    }

    /** Refreshes every conversation changed since queryTime; the block gets the refreshed ones. */
    public static void refreshConversations(long queryTime, JCCloudManager.CloudOperationBlock block) {
        JCCloudManager manager = JCCloudManager.getInstance();
        int operationId = manager.mMessageChannel.refreshConversation(null, queryTime);
        if (operationId >= 0) {
            JCOperationCacheDeal.getInstance().addOperation(operationId, block);
        } else {
            manager.dispatchMain(() -> block.block(false, 2, null));
        }
    }

    /**
     * Marks the conversation read here, then on the server up to its last message; the block
     * tells whether the server took it.
     */
    public static void markRead(long conversationId, JCCloudManager.CloudOperationBlock block) {
        JCCloudManager manager = JCCloudManager.getInstance();
        manager.dispatchIm(() -> {
            JCConversationData conversation = manager.mCloudDatabase.queryConversation(conversationId);
            if (conversation != null) {
                long serverMessageId = manager.mCloudDatabase.getLastServerMessageId(conversationId);
                manager.mCloudDatabase.markConversationRead(conversationId);
                manager.mCloudDatabase.updateServerConversationLocalRead(conversation.getServerUid(), serverMessageId);
                int operationId = manager.mMessageChannel.markReadMessage(conversation.getServerUid(), serverMessageId);
                if (operationId >= 0) {
                    JCOperationCacheDeal.getInstance().addOperation(operationId, block);
                    return;
                }
            }
            manager.dispatchMain(() -> block.block(false, 2, null));
        });
    }

    /** Downloads a received message's thumbnail to savePath and stores the path on its row. */
    public static void downloadThumbFile(long msgId, String thumbUri, String savePath) {
        download(new JCFileDeal(JCCloudManager.getInstance().mCloudDatabase.queryMessage(msgId), true, savePath,
                JCFileDeal.DOWNLOAD_STATE_UPDATE_ALL), thumbUri);
    }

    /** Downloads a received message's file to savePath: its row shows the progress, then the path. */
    public static void downloadFile(long msgId, String savePath) {
        JCCloudManager manager = JCCloudManager.getInstance();
        manager.dispatchIm(() -> {
            JCConversationMessageData data = manager.mCloudDatabase.queryMessage(msgId);
            if (data != null) {
                download(new JCFileDeal(data, false, savePath, JCFileDeal.DOWNLOAD_STATE_UPDATE_ALL), data.getFileUrl());
            }
        });
    }

    private static void download(JCFileDeal deal, String uri) {
        JCStorageItem item = JCCloudManager.getInstance().mStorage.downloadFile(uri, deal.getSavePath(), deal.getMessageId());
        if (item == null) {
            deal.setResult(false, null, JCStorage.REASON_NOT_LOGIN);
            return;
        }
        JCOperationCacheDeal.getInstance().addNotAutoDelOperation(item.getOperationId(), (success, code, obj) -> {
            JCStorageItem result = (JCStorageItem) obj;
            if (result.getState() == JCStorage.ITEM_STATE_TRANSFERRING) {
                // Progress is a percentage turned into bytes, as uploads store it.
                deal.setProgress(result.getProgress() * result.getFileSize() / 100, result.getFileSize());
            } else {
                deal.setResult(result.getState() == JCStorage.ITEM_STATE_OK, result.getPath(), result.getReason());
            }
        });
    }
}
