/*
 * Carries out storage transfers through MtcImEngine.dealFile and the engine's notifications. An
 * upload or download sends a request; if the engine accepts it, the item is marked TRANSFERRING
 * and tracked under the engine-returned operation id, and also under the caller's cookie when that
 * is positive. onNotify looks up items by that operation id, updates progress, success or failure,
 * and drops finished items from tracking. Every report posts a clone of the item to all registered
 * callbacks through JCClientThreadImpl, so later changes to the live item do not reach callbacks.
 * Transfers need a client in the logged-in state.
 */
package com.zenrimex.cloud;

import androidx.annotation.NonNull;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Registers itself both as a client callback and as an engine notification listener. Its client
 * callback methods are empty; all transfer events arrive through onNotify.
 */
public class JCStorageImpl extends JCStorage implements JCClientCallback, MtcEngine.MtcNotifyListener {

    public static final String TAG = "JCStorageImpl";

    public JCClient mClient;
    /**
     * Keyed by operationId, which is the cookie returned from dealFile. The cookie passed to
     * onNotify is looked up here.
     */
    public Map<Integer, JCStorageItem> mMarkIdAndJCStorageItemMap = new ConcurrentHashMap<Integer, JCStorageItem>();
    /**
     * Keyed by the caller's cookie, and only for cookies above zero. A repeated cookie overwrites
     * the earlier entry, so cancelFileByCookie reaches the newest item.
     */
    public Map<Long, JCStorageItem> mCookieAndJCStorageItemMap = new ConcurrentHashMap<Long, JCStorageItem>();
    /**
     * Iteration works on a snapshot, so a callback can add or remove listeners while a
     * notification loop is running.
     */
    public List<JCStorageCallback> mCallbacks = new CopyOnWriteArrayList<JCStorageCallback>();

    public JCStorageImpl(JCClient client, JCStorageCallback callback) {
        if (client == null) {
            throw new RuntimeException("JCMessageChannel client cannot be null!");
        }
        if (callback == null) {
            throw new RuntimeException("JCStorage callback cannot be null!");
        }
        // Returning early here leaves mClient null and registers nothing, so later uploads and
        // downloads return null.
        if (client.getState() == JCClient.STATE_NOT_INIT) {
            JCLog.error(TAG, "JCClient not initialized.");
            return;
        }
        mCallbacks.add(callback);
        mClient = client;
        mClient.addCallback(this);
        MtcEngine.getInstance().addMtcNotifyListener(this);
    }

    private void addStorageItem(JCStorageItem item) {
        if (item != null) {
            mMarkIdAndJCStorageItemMap.put(item.operationId, item);
            // A cookie of zero or less means the caller gave none, so the item is reachable only
            // by operationId.
            if (item.cookie > 0) {
                mCookieAndJCStorageItemMap.put(item.cookie, item);
            }
        }
    }

    private JCStorageItem getStorageItem(int markId) {
        JCStorageItem item = mMarkIdAndJCStorageItemMap.get(markId);
        if (item == null) {
            JCLog.error(TAG, "The file transfer was not found");
        }
        return item;
    }

    private void notifyFileResult(final JCStorageItem item, boolean isUser) {
        JCLog.info(TAG, "async:%b notifyFileResult %b", isUser, item.state == JCStorage.ITEM_STATE_OK);
        // Cloning before posting makes callbacks see the item as it was at this moment, even if it
        // is later changed or untracked. isUser is true from caller-initiated calls and false from
        // engine notifications.
        final JCStorageItem copyItem = item.clone();
        JCClientThreadImpl.getInstance().post(new Runnable() {
            @Override
            public void run() {
                JCLog.info(TAG, "File transfer result update");
                for (JCStorageCallback callback : mCallbacks) {
                    callback.onFileResult(copyItem);
                }
            }
        }, isUser);
    }

    private void notifyFileUpdate(final JCStorageItem item, boolean isUser) {
        JCLog.info(TAG, "async:%b notifyFileUpdate progress:%d", isUser, item.progress);
        // Uses the same clone-then-post pattern as notifyFileResult, but calls onFileUpdate and is
        // used for start and progress events.
        final JCStorageItem copyItem = item.clone();
        JCClientThreadImpl.getInstance().post(new Runnable() {
            @Override
            public void run() {
                JCLog.info(TAG, "File status update");
                for (JCStorageCallback callback : mCallbacks) {
                    callback.onFileUpdate(copyItem);
                }
            }
        }, isUser);
    }

    private void removeStorageItem(JCStorageItem item) {
        if (item != null) {
            mMarkIdAndJCStorageItemMap.remove(item.operationId);
            // Mirrors addStorageItem: an item with no positive cookie was never added to the
            // cookie map.
            if (item.cookie > 0) {
                mCookieAndJCStorageItemMap.remove(item.cookie);
            }
        }
    }

    @Override
    public void addCallback(JCStorageCallback callback) {
        mCallbacks.add(callback);
    }

    @Override
    public boolean cancelFile(@NonNull JCStorageItem item) {
        // @NonNull is not enforced at runtime, so null is still checked here.
        if (item == null) {
            JCLog.error(TAG, "cancelFile item cannot be null");
            return false;
        }
        // For INIT or TRANSFERRING, asks the engine to cancel. Only when the engine accepts is the
        // item marked CANCEL, untracked and reported, and true is returned.
        if (item.state <= ITEM_STATE_TRANSFERRING) {
            JCImParam.FileDeal fileDeal = new JCImParam.FileDeal();
            // 2: cancel transfer
            fileDeal.type = 2;
            fileDeal.path = item.path;
            fileDeal.uri = item.uri;
            // The engine must be told whether the transfer is outgoing, and only uploads count as
            // sending.
            fileDeal.send = item.direction == DIRECTION_UPLOAD;
            JCResult jcResult = MtcImEngine.getInstance().dealFile(fileDeal);
            if (jcResult.succ) {
                JCLog.info(TAG, "File canceled successfully");
            } else {
                JCLog.info(TAG, "File cancellation failed");
                return false;
            }
        } else {
            JCLog.error(TAG, "File cannot be cancelled");
            return false;
        }
        // Reached only after the engine accepted the cancel. A rejected cancel returns false and
        // leaves the item tracked with its state unchanged.
        item.state = ITEM_STATE_CANCEL;
        removeStorageItem(item);
        notifyFileResult(item, true);
        return true;
    }

    @Override
    public boolean cancelFileByCookie(int cookie) {
        if (cookie > 0) {
            // Widened to long because the map keys are Long. A boxed Integer key would never
            // match.
            JCStorageItem item = mCookieAndJCStorageItemMap.get((long)cookie);
            if (item != null) {
                return cancelFile(item);
            }
        }
        return false;
    }

    @Override
    public void destroyObj() {
        // Callbacks are cleared first so no later notification reaches them. Items still in flight
        // stay in both maps.
        mCallbacks.clear();
        if (mClient != null) {
            mClient.removeCallback(this);
        }
        MtcEngine.getInstance().removeMtcNotifyListener(this);
        mClient = null;
    }

    @Override
    public JCStorageItem downloadFile(String fileUri, String filePath, long cookie) {
        // A null client means the constructor returned early. Any client that is not logged in is
        // also rejected before an item is made.
        if (mClient == null || mClient.getState() != JCClient.STATE_LOGINED) {
            JCLog.error(TAG, "uploadFile not login");
            return null;
        }
        JCStorageItem item = new JCStorageItem();
        // A local random id. It is not passed to the engine.
        item.fileId = UUID.randomUUID().toString();
        item.direction = DIRECTION_DOWNLOAD;
        item.uri = fileUri;
        item.path = filePath;
        item.cookie = cookie;
        JCImParam.FileDeal fileDeal = new JCImParam.FileDeal();
        // 1: download
        fileDeal.type = 1;
        fileDeal.uri = item.uri;
        fileDeal.path = item.path;
        JCResult jcResult = MtcImEngine.getInstance().dealFile(fileDeal);
        if (jcResult.succ) {
            JCLog.info(TAG, "downloadFile");
            item.state = ITEM_STATE_TRANSFERRING;
            // The engine returns a long, and it is narrowed to int here.
            item.sessId = (int) jcResult.longValue;
            // This is the id that engine notifications carry, which is why it is the key for
            // tracking.
            item.operationId = jcResult.cookie;
            addStorageItem(item);
            notifyFileUpdate(item, true);
        } else {
            // A rejected request is never tracked. It is reported at once as a result and still
            // returned, so the caller can read the FAIL state.
            item.state = ITEM_STATE_FAIL;
            notifyFileResult(item, true);
        }
        return item;
    }

    //
    // MtcNotify
    //
    @Override
    public void onNotify(final String name, final int cookie, final String info) {
        // Ignores every engine notification that is not a storage event.
        if (!JCImNotify.canDealStorage(name)) {
            return;
        }
        JCLog.info(TAG, "name=%s cookie:%d info=%s", name, cookie, info == null ? "" : info);
        JCImNotify jcImNotify = new JCImNotify();
        // Storage is an inner class, so it needs an enclosing JCImNotify instance, created just
        // above.
        JCImNotify.Storage storage = jcImNotify.new Storage(name, info);
        // 1: progress, 2: send ok, 3: send fail, 4: receive ok, 5: receive fail
        switch (storage.type) {
            case 2:
            case 4: {
                // The notification cookie is the engine's operation id, not the caller's cookie.
                JCStorageItem item = getStorageItem(cookie);
                if (item != null) {
                    item.state = ITEM_STATE_OK;
                    // Only a finished upload reports the server uri and size. A finished download
                    // keeps the uri the caller gave.
                    if (storage.type == 2) {
                        item.uri = storage.sendOk.uri;
                        item.fileSize = storage.sendOk.fileSize;
                    }
                    // The clone is taken inside notifyFileResult, so untracking right afterwards
                    // does not change what callbacks receive.
                    notifyFileResult(item, false);
                    removeStorageItem(item);
                }
            }
            break;

            // A send failure reads its code from sendFail, while the receive-failure case below
            // reads it from recvFail.
            case 3: {
                JCStorageItem item = getStorageItem(cookie);
                if (item != null) {
                    item.state = ITEM_STATE_FAIL;
                    item.reason =
                        translateFromMtc(storage.sendFail.statusCode);
                    notifyFileResult(item, false);
                    removeStorageItem(item);
                }
            }
            break;

            case 5: {
                JCStorageItem item = getStorageItem(cookie);
                if (item != null) {
                    item.state = ITEM_STATE_FAIL;
                    item.reason =
                        translateFromMtc(storage.recvFail.statusCode);
                    notifyFileResult(item, false);
                    removeStorageItem(item);
                }
            }
            break;

            // Progress keeps the item tracked and reports it as an update, not as a result. Types
            // other than 1 to 5 fall through and are ignored.
            case 1: {
                JCStorageItem item = getStorageItem(cookie);
                if (item != null) {
                    item.state = ITEM_STATE_TRANSFERRING;
                    item.progress = storage.storageProgress.progress;
                    item.fileSize = storage.storageProgress.totalSize;
                    notifyFileUpdate(item, false);
                }
            }
        }
    }

    @Override
    public void onClientStateChange(int newState, int oldState) {

    }

    @Override
    public void onLogin(boolean result, int cause) {

    }

    @Override
    public void onLogout(int cause) {

    }

    @Override
    public void removeCallback(JCStorageCallback callback) {
        mCallbacks.remove(callback);
    }

    /**
     * 上传文件
     *
     * @param filePath 文件路径
     * @param cookie cookie
     * @return 存储对应的Item项
     */
    public JCStorageItem uploadFile(String filePath, long cookie) {
        // A convenience that is not in the abstract API, so it is only available through a
        // JCStorageImpl reference.
        return uploadFileByExpireTime(filePath, FILE_EXIPIRE, cookie);
    }

    @Override
    public JCStorageItem uploadFileByExpireTime(String filePath, int expireTime, long cookie) {
        if (mClient == null || mClient.getState() != JCClient.STATE_LOGINED) {
            JCLog.error(TAG, "uploadFile not login");
            return null;
        }
        // Only uploads check that the local file exists. Downloads pass the path to the engine
        // unchecked.
        if (!JCUtils.isFileExist(filePath)) {
            JCLog.error(TAG, "uploadFile file does not exist");
            return null;
        }
        JCStorageItem item = new JCStorageItem();
        item.fileId = UUID.randomUUID().toString();
        item.direction = DIRECTION_UPLOAD;
        item.path = filePath;
        item.cookie = cookie;
        JCImParam.FileDeal fileDeal = new JCImParam.FileDeal();
        // 0: upload
        fileDeal.type = 0;
        fileDeal.path = item.path;
        // expireTime goes to the engine unchanged, with no range check. uploadFile passes 604,800
        // seconds.
        fileDeal.expireTime = expireTime;
        JCResult jcResult = MtcImEngine.getInstance().dealFile(fileDeal);
        if (jcResult.succ) {
            JCLog.info(TAG, "uploadFile");
            item.state = ITEM_STATE_TRANSFERRING;
            item.sessId = (int) jcResult.longValue;
            item.operationId = jcResult.cookie;
            addStorageItem(item);
            notifyFileUpdate(item, true);
        } else {
            item.state = ITEM_STATE_FAIL;
            notifyFileResult(item, true);
        }
        return item;
    }

    /**
     * Maps engine status codes onto the StorageReason values. For example, 2001 gives 31, 2002
     * gives 32, and any other code, including 0, gives 100.
     */
    public int translateFromMtc(int mtc) {
        // MTC status codes: 2001 timeout, 2002 expired
        switch (mtc) {
            case 2001:
                return REASON_TIMEOUT;
            case 2002:
                return REASON_EXPIRE;
            default:
                return REASON_OTHER;
        }
    }
}
