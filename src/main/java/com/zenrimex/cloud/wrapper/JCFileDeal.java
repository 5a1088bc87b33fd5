/*
 * Describes one file transfer for a message and reports its outcome into the local store. The
 * short constructor makes an upload, and the long one makes a download with a save path and an
 * update mode; isThumb selects the thumbnail or the main file. getFilePathOrUrl gives the
 * transfer's source, while setProgress and setResult post their work through
 * JCCloudManager.dispatchIm, where JCCloudDatabase and JCMessageWrapper record progress, paths,
 * error codes and state. Per the inline notes, state 2 means success and 3 means failure.
 */
package com.zenrimex.cloud.wrapper;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 文件上传下载
 */
public class JCFileDeal implements JCFileDealCallback {
    /**
     * Source-retention IntDef: lint checks the downloadType argument, but nothing checks it at run
     * time.
     */
    @IntDef({DOWNLOAD_STATE_UPDATE_ALL, DOWNLOAD_STATE_UPDATE_PROGRESS})
    @Retention(RetentionPolicy.SOURCE)
    public @interface DownloadType {
    }

    public static final int DOWNLOAD_STATE_UPDATE_ALL = 0;// 更新所有状态
    public static final int DOWNLOAD_STATE_UPDATE_PROGRESS = 1;// 只更新下载进度

    public JCConversationMessageData messageData;
    public boolean isThumb;
    public boolean isUpload;
    public String savePath;
    /**
     * Read only for downloads; the upload constructor leaves it at 0, which equals
     * DOWNLOAD_STATE_UPDATE_ALL.
     */
    public int downloadType;

    public JCFileDeal(@NonNull JCConversationMessageData messageData, boolean isThumb) { // upload
        this.messageData = messageData;
        this.isThumb = isThumb;
        this.isUpload = true;
    }

    public JCFileDeal(JCConversationMessageData messageData, boolean isThumb, @NonNull String savePath, @DownloadType int downloadType) {
        this.messageData = messageData;
        this.isThumb = isThumb;
        this.savePath = savePath;
        this.downloadType = downloadType;
        this.isUpload = false;
    }

    @Override
    public long getMessageId() {
        // Returns -1 when messageData is null; getFilePathOrUrl and setResult use messageData
        // directly, so they need it set.
        return messageData != null ? messageData.getId() : -1;
    }

    @Override
    public String getSavePath() {
        return savePath;
    }

    @Override
    public String getFilePathOrUrl() {
        if (isUpload) {
            if (isThumb) {
                return messageData.thumbPath;
            } else {
                return messageData.filePath;
            }
        } else {
            if (isThumb) {
                return messageData.thumbUrl;
            } else {
                return messageData.fileUrl;
            }
        }
    }

    @Override
    public boolean isUpload() {
        return isUpload;
    }

    @Override
    public void setProgress(int progress, int totalSize) {
        // Thumbnail progress is dropped in both directions; only the main file's progress reaches
        // the database.
        JCCloudManager.getInstance().dispatchIm(() -> {
            if (isUpload) {
                if (!isThumb) {
                    JCCloudDatabase.getInstance().updateMessageProgress(getMessageId(), progress, totalSize);
                }
            } else {
                if (!isThumb) {
                    JCCloudDatabase.getInstance().updateMessageProgress(getMessageId(), progress, totalSize);
                }
            }
        });
    }

    @Override
    public void setResult(boolean isSuccess, String pathOrUrl, int errorCode) {
        JCCloudManager.getInstance().dispatchIm(() -> {
            if (isUpload) { // upload
                if (isThumb) {
                    if (isSuccess) {
                        // The thumbnail URL is kept on messageData only when a callback is
                        // registered; the main file's setResult later passes
                        // messageData.getThumbUrl() on.
                        boolean sendToServer = JCCloudManager.getInstance().getCloudManagerCallback() != null;
                        if (sendToServer) {
                            messageData.setThumbUrl(pathOrUrl);
                        }
                    } else {
                        // A failed thumbnail upload marks the message failed with error code 2,
                        // whatever the errorCode argument says.
                        JCMessageWrapper.setFileUrl(getMessageId(), false, null, null);
                        // 错误码 2，状态 3：失败
                        JCCloudDatabase.getInstance().updateMessageErrorCode(getMessageId(), 2);
                        JCCloudDatabase.getInstance().updateMessageState(getMessageId(), 3);
                    }

                } else {
                    if (isSuccess) {
                        // Progress is set to complete before the URL is stored; for example,
                        // totalSize 4096 gives 4096 of 4096.
                        JCCloudDatabase.getInstance().updateMessageProgress(getMessageId(), messageData.totalSize, messageData.totalSize);
                        JCMessageWrapper.setFileUrl(getMessageId(), true, pathOrUrl, messageData.getThumbUrl());
                    } else {
                        JCMessageWrapper.setFileUrl(getMessageId(), false, null, messageData.getThumbUrl());
                        JCCloudDatabase.getInstance().updateMessageErrorCode(getMessageId(), errorCode);
                        JCCloudDatabase.getInstance().updateMessageState(getMessageId(), 3);
                    }
                }
            } else { // download
                if (isThumb) { // thumb
                    if (isSuccess) {
                        // Only a successful thumbnail download is recorded; a failure leaves the
                        // message untouched.
                        JCCloudDatabase.getInstance().updateMessageThumbPath(getMessageId(), pathOrUrl);
                    }
                } else { // file
                    if (isSuccess) {
                        JCCloudDatabase.getInstance().updateMessageProgress(getMessageId(), messageData.totalSize, messageData.totalSize);
                        JCCloudDatabase.getInstance().updateMessageFilePath(getMessageId(), pathOrUrl);
                        // With DOWNLOAD_STATE_UPDATE_PROGRESS, the path and progress still update
                        // but the message state does not change.
                        if (downloadType == DOWNLOAD_STATE_UPDATE_ALL) {
                            // 状态 2：成功
                            JCCloudDatabase.getInstance().updateMessageState(getMessageId(), 2);
                        }
                    } else {
                        // The error code is stored in both modes, but only
                        // DOWNLOAD_STATE_UPDATE_ALL also sets state 3.
                        JCCloudDatabase.getInstance().updateMessageErrorCode(getMessageId(), errorCode);
                        if (downloadType == DOWNLOAD_STATE_UPDATE_ALL) {
                            JCCloudDatabase.getInstance().updateMessageState(getMessageId(), 3);
                        }
                    }
                }
            }
        });
    }
}
