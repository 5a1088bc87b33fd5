/*
 * A singleton that walks the locally stored server conversations one at a time and pulls their
 * missing messages from the message channel in pages of FETCH_PER_COUNT. startSync loads the
 * conversation list on the IM dispatcher, then posts run to the main looper. run chooses the next
 * conversation, and fetchMessages issues one request. fetchResult, given the outcome of each
 * request, advances the position, records the received id locally and on the server, and calls run
 * again. All state lives in the public fields, which stopSync resets.
 */
package com.zenrimex.cloud.wrapper;

import android.os.Handler;
import android.os.Looper;

import com.zenrimex.cloud.JCLog;

import java.util.List;

public class JCMessageFetchManager {

    public static final String TAG = "JCMessageFetchManager";

    public static final int FETCH_PER_COUNT = 10;
    public static JCMessageFetchManager mInstance;
    public List<JCServerConversationData> mServerConversations;
    public JCServerConversationData mData;
    /**
     * The next message id to request in the current conversation.
     */
    public long mFetchMessageId;
    /**
     * -1 means no request is outstanding; fetchResult accepts only the id stored here.
     */
    public int mOperationId = -1;
    /**
     * The index in mServerConversations of the next conversation to start.
     */
    public int mRunPos = 0;
    public Handler mMainHandler = new Handler(Looper.getMainLooper());
    public boolean mStart;
    /**
     * Set when startSync is called during a pass, so that a fresh pass begins as soon as this one
     * stops.
     */
    public boolean mDirty = false;

    public static JCMessageFetchManager getInstance() {
        if (mInstance == null) {
            synchronized (JCMessageFetchManager.class) {
                if (mInstance == null) {
                    mInstance = new JCMessageFetchManager();
                }
            }
        }
        return mInstance;
    }

    private void fetchMessages() {
        // When the next id is past the server total, the conversation is finished; run is posted
        // to the main looper instead of being called directly.
        if (mData.getServerTotal() >= mFetchMessageId) {
            JCLog.info(TAG, "JCMessageFetchManager begin fetch %s %d", mData.getServerUid(), mFetchMessageId);
            mOperationId = JCCloudManager.getInstance().mMessageChannel.fetchMessages(mData.getServerUid(), mFetchMessageId, FETCH_PER_COUNT, false);
            if (mOperationId == -1) {
                JCLog.info(TAG, "JCMessageFetchManager fetch call fail");
                stopSync();
            }
        } else {
            JCLog.info(TAG, "JCMessageFetchManager fetch over %s", mData.getServerUid());
            mData = null;
            mMainHandler.post(() -> run());
        }
    }

    private void run() {
        if (!mStart) {
            stopSync();
        } else if (mData != null) {
            fetchMessages();
        } else if (mServerConversations != null && mServerConversations.size() >= (mRunPos + 1)) {
            mOperationId = -1;
            mData = mServerConversations.get(mRunPos);
            // Fetching starts after the higher of the received id and the read id. For example,
            // with received 5 and read 8, fetching starts at 9, and the local read and received
            // ids are raised to 8.
            if (mData.getLocalRecvId() >= mData.getSelfReadId()) {
                mFetchMessageId = mData.getLocalRecvId() + 1;
            } else {
                mFetchMessageId = mData.getSelfReadId() + 1;
                String serverUid = mData.getServerUid();
                long selfReadId = mData.getSelfReadId();
                JCCloudManager.getInstance().dispatchIm(() -> {
                    JCCloudDatabase.getInstance().updateServerConversationLocalRead(serverUid, selfReadId);
                    JCCloudDatabase.getInstance().updateServerConversationLocalRecv(serverUid, selfReadId);
                });
            }
            mRunPos++;
            fetchMessages();
        } else {
            stopSync();
        }
    }

    public boolean fetchResult(int operationId, boolean success) {
        // Returns false for operation ids this manager did not issue. It returns true otherwise,
        // even after a stop, without doing any work.
        if (operationId != mOperationId) {
            return false;
        }
        if (!mStart) {
            return true;
        }
        if (success) {
            // The id advances by one page and is clamped to the total. For example, with id 95 and
            // total 100, it becomes 105, is clamped to 100, is marked received, and ends the
            // conversation.
            mFetchMessageId += FETCH_PER_COUNT;
            if (mData.getServerTotal() < mFetchMessageId) {
                mFetchMessageId = mData.getServerTotal();
            }
            String serverUid = mData.getServerUid();
            long id = mFetchMessageId;
            JCCloudManager.getInstance().dispatchIm(() -> {
                JCCloudDatabase.getInstance().updateServerConversationLocalRecv(serverUid, id);
            });
            JCCloudManager.getInstance().mMessageChannel.markRecvMessage(mData.getServerUid(), mFetchMessageId);
            if (mData.getServerTotal() == mFetchMessageId) {
                JCLog.info(TAG, "JCMessageFetchManager fetch over %s", mData.getServerUid());
                mData = null;
            }
            run();
        } else {
            mData = null;
            run();
        }
        return true;
    }

    public void startSync() {
        if (mStart) {
            mDirty = true;
            return;
        }
        mStart = true;
        JCLog.info(TAG, "JCMessageFetchManager startSync");
        JCCloudManager.getInstance().dispatchIm(() -> {
            mServerConversations = JCCloudDatabase.getInstance().queryServerConversations();
            mMainHandler.post(() -> run());
        });
    }

    public void stopSync() {
        JCLog.info(TAG, "JCMessageFetchManager stopSync");
        mStart = false;
        mOperationId = -1;
        mServerConversations = null;
        mRunPos = 0;
        mData = null;

        // A startSync that was deferred while a pass was running begins a new pass here, reloading
        // the conversation list.
        if (mDirty) {
            mDirty = false;
            startSync();
        }
    }

}
