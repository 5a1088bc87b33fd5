/*
 * One file transfer's contract: source, save path, direction, and callbacks for progress and
 * result.
 */
package com.zenrimex.cloud.wrapper;

public interface JCFileDealCallback {
    long getMessageId();

    String getSavePath();

    String getFilePathOrUrl();

    boolean isUpload();

    void setProgress(int progress, int totalSize);

    void setResult(boolean isSuccess, String pathOrUrl, int errorCode);
}
