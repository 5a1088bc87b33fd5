/*
 * Defines the storage API for uploading and downloading files, together with its direction, state
 * and reason constants. create and destroy manage one process-wide instance held in sStorage.
 * create builds a JCStorageImpl only when none exists, and destroy calls destroyObj before
 * clearing the field, so the next create builds a new instance. Transfer results come back as
 * JCStorageItem objects and through JCStorageCallback.
 */
package com.zenrimex.cloud;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Storage处理（包含上传、下载等）
 */
public abstract class JCStorage {

    @IntDef({DIRECTION_UPLOAD, DIRECTION_DOWNLOAD})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ItemDirection {}
    public static final int DIRECTION_UPLOAD    = 0;
    public static final int DIRECTION_DOWNLOAD  = 1;

    @IntDef({ITEM_STATE_INIT, ITEM_STATE_TRANSFERRING, ITEM_STATE_OK,
            ITEM_STATE_FAIL, ITEM_STATE_CANCEL})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ItemState {}
    /**
     * The numeric order matters: the implementation treats any state up to TRANSFERRING as
     * cancellable, so INIT and TRANSFERRING must stay the lowest values.
     */
    public static final int ITEM_STATE_INIT         = 0;
    public static final int ITEM_STATE_TRANSFERRING = 1;
    public static final int ITEM_STATE_OK           = 2;
    public static final int ITEM_STATE_FAIL         = 3;
    public static final int ITEM_STATE_CANCEL       = 4;

    @IntDef({REASON_NONE, REASON_NOT_LOGIN, REASON_NETWORK, REASON_TOOLARGE,
            REASON_TIMEOUT, REASON_EXPIRE, REASON_OTHER})
    @Retention(RetentionPolicy.SOURCE)
    public @interface StorageReason {}
    public static final int REASON_NONE             = 0;
    public static final int REASON_NOT_LOGIN        = 1;
    public static final int REASON_NETWORK          = 2;
    /**
     * Reason codes are not contiguous (0, 1, 2, 30–32, 100), so they cannot be used as array
     * indexes.
     */
    public static final int REASON_TOOLARGE         = 30;
    public static final int REASON_TIMEOUT          = 31;
    public static final int REASON_EXPIRE           = 32;
    public static final int REASON_OTHER            = 100;

    /**
     * Measured in seconds: 7 × 86,400 = 604,800. The implementation's uploadFile passes it as the
     * default expiry.
     */
    public static final int FILE_EXIPIRE            = 604800;   // 有效时长 7 天
    /**
     * 100 × 1024 × 1024 = 104,857,600 bytes.
     */
    public static final int MAX_FILE_SIZE           = 100 * 1024 * 1024;  // 上传文件的最大尺寸

    /**
     * Shared by create and destroy. It is null before the first create and after destroy.
     */
    public static JCStorage sStorage;

    /**
     * 构造方法
     *
     * @param client 云视讯client对象
     * @param callback 回调对象
     * @return JCStorage对象
     */
    public static JCStorage create(JCClient client, JCStorageCallback callback) {
        // A second create returns the first instance and ignores the client and callback passed to
        // it. Extra listeners have to be registered through addCallback.
        if (sStorage != null) {
            return sStorage;
        }

        sStorage = new JCStorageImpl(client, callback);
        return sStorage;
    }

    /**
     * 销毁
     */
    public static void destroy() {
        if (sStorage != null) {
            // destroyObj runs before the field is cleared, so the old instance unregisters itself
            // before it is dropped.
            sStorage.destroyObj();
            sStorage = null;
        }
    }

    /**
     * 添加回调
     *
     * @param callback 回调对象
     */
    public abstract void addCallback(JCStorageCallback callback);

    /**
     * 取消文件
     *
     * @param item 存储对应的Item项
     * @return true/false
     */
    public abstract boolean cancelFile(@NonNull JCStorageItem item);

    /**
     * 通过Cookie取消文件
     *
     * @param cookie cookie
     * @return true/false
     */
    public abstract boolean cancelFileByCookie(int cookie);

    /**
     * 内部使用，销毁
     */
    public abstract void destroyObj();

    /**
     * 下载文件
     *
     * @param fileUri 文件URI
     * @param filePath 文件保存路径
     * @param cookie cookie
     * @return 存储对应的Item项
     */
    public abstract JCStorageItem downloadFile(String fileUri, String filePath, long cookie);

    /**
     * 移除回调
     *
     * @param callback 回调对象
     */
    public abstract void removeCallback(JCStorageCallback callback);

    /**
     * 上传文件，设置过期时间
     *
     * @param filePath 文件路径
     * @param expireTime 过期时间
     * @param cookie cookie
     * @return 存储对应的Item项
     */
    public abstract JCStorageItem uploadFileByExpireTime(String filePath, int expireTime, long cookie);
}
