/*
 * A plain data holder whose eleven public fields can be read directly or through getters, plus a
 * clone method that copies every field into a new instance.
 */
package com.zenrimex.cloud;

public class JCStorageItem implements Cloneable {
    public long cookie;
    public int direction;
    public String fileId;
    public int fileSize;
    public int operationId;
    public String path;
    public int progress;
    public int reason;
    public int sessId;
    public int state;
    public String uri;

    public long getCookie() {
        return this.cookie;
    }

    public int getDirection() {
        return this.direction;
    }

    public String getFileId() {
        return this.fileId;
    }

    public int getFileSize() {
        return this.fileSize;
    }

    public int getOperationId() {
        return this.operationId;
    }

    public String getPath() {
        return this.path;
    }

    public int getProgress() {
        return this.progress;
    }

    public int getReason() {
        return this.reason;
    }

    public int getState() {
        return this.state;
    }

    public String getUri() {
        return this.uri;
    }

    @Override
    public JCStorageItem clone() {
        // item starts as this object, so if super.clone() throws, the catch block returns the
        // original instance itself rather than a copy.
        JCStorageItem item = this;
        try {
            // super.clone() already copies every field, including sessId, which is not reassigned
            // below; the String fields in the copy point to the same String objects as the
            // original.
            item = (JCStorageItem) super.clone();
            item.fileId = this.fileId;
            item.uri = this.uri;
            item.path = this.path;
            item.direction = this.direction;
            item.state = this.state;
            item.reason = this.reason;
            item.progress = this.progress;
            item.fileSize = this.fileSize;
            item.cookie = this.cookie;
            item.operationId = this.operationId;
            return item;
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            // Callers cannot tell this outcome apart from a real copy, and changes to the returned
            // object would then change the original.
            return item;
        }
    }
}
