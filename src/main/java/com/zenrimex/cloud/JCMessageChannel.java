package com.zenrimex.cloud;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;
import java.util.Map;

/**
 * JCMessageChannel
 */
public abstract class JCMessageChannel {
    /**
     * Type
     */
    @IntDef({TYPE_1TO1, TYPE_GROUP})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
    }

    /**
     * Values for the Type annotation. The annotation is kept only in source, so at run time any
     * int can still be passed as a type.
     */
    public static final int TYPE_1TO1 = 0;
    public static final int TYPE_GROUP = 1;

    /**
     * JCMessageChannelReason
     */
    @IntDef({REASON_NONE, REASON_NOT_LOGIN, REASON_TOO_LONG, REASON_NETWORK, REASON_OTHER})
    @Retention(RetentionPolicy.SOURCE)
    public @interface MessageChannelReason {
    }

    /**
     * Reason codes are not in declaration order (TOO_LONG is 10, NETWORK is 2, OTHER is 100), so
     * compare against the named constants, never by range or array index.
     */
    public static final int REASON_NONE = 0;
    public static final int REASON_NOT_LOGIN = 1;
    public static final int REASON_TOO_LONG = 10;
    public static final int REASON_NETWORK = 2;
    public static final int REASON_OTHER = 100;

    /**
     * ItemDirection
     */
    @IntDef({DIRECTION_SEND, DIRECTION_RECEIVE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ItemDirection {
    }

    public static final int DIRECTION_SEND = 0;
    public static final int DIRECTION_RECEIVE = 1;

    /**
     * ItemState
     */
    @IntDef({ITEM_STATE_INIT, ITEM_STATE_TRANSFERING, ITEM_STATE_OK, ITEM_STATE_FAIL,
            ITEM_STATE_ARRIVED, ITEM_STATE_READED})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ItemState {
    }

    /**
     * No state uses 4: ARRIVED is 5 and READED is 6, so these values cannot index a six-element
     * array or be checked with a contiguous range.
     */
    public static final int ITEM_STATE_INIT = 0;
    public static final int ITEM_STATE_TRANSFERING = 1;
    public static final int ITEM_STATE_OK = 2;
    public static final int ITEM_STATE_FAIL = 3;
    public static final int ITEM_STATE_ARRIVED = 5;
    public static final int ITEM_STATE_READED = 6;

    /**
     * ItemExtra key: message id
     */
    public static final String ITEM_MESSAGE_ID = "MessageId";
    /**
     * ItemExtra key: duration
     */
    public static final String ITEM_DURATION = "Duration";
    /**
     * ItemExtra key: file size
     */
    public static final String ITEM_FILE_SIZE = "FileSize";
    /**
     * ItemExtra key: file uri
     */
    public static final String ITEM_FILE_URI = "FileUri";
    /**
     * ItemExtra key: thumb file uri
     */
    public static final String ITEM_THUMB_URI = "ThumbUri";
    /**
     * ItemExtra key: extra data
     */
    public static final String ITEM_EXTRA_DATA = "ExtraData";

    /**
     * ItemMaxSize
     */
    public static final int ITEM_MAX_TEXT_SIZE = 10 * 1024;
    /**
     * Both limits work out to 10 * 1024 = 10240.
     */
    public static final int ITEM_MAX_THUMB_SIZE = 10 * 1024;

    /**
     * The single instance handed out by create. It stays set until destroy clears it back to null.
     */
    public static JCMessageChannel sMessageChannel = null;

    /**
     * @hide
     */
    public String thumbDir;

    /**
     * create
     *
     * @param jcClient
     * @param imClientCallback
     * @return JCMessageChannel
     */
    public static JCMessageChannel create(@NonNull JCClient jcClient,
                                          @NonNull JCMessageChannelCallback imClientCallback) {
        // A second create returns the existing instance and ignores the client and callback passed
        // this time, so a further listener has to be registered with addCallback.
        if (null != sMessageChannel) {
            return sMessageChannel;
        }

        // Stored in the static field so that later create calls and destroy reach this same
        // object.
        sMessageChannel = new JCMessageChannelImpl(jcClient, imClientCallback);
        return sMessageChannel;
    }

    /**
     * destroy
     */
    public static void destroy() {
        // With no instance this does nothing, so repeated destroy calls are harmless. The next
        // create after this builds a fresh instance.
        if (null != sMessageChannel) {
            sMessageChannel.destroyObj();
            sMessageChannel = null;
        }

    }

    public abstract void addCallback(@NonNull JCMessageChannelCallback callback);

    public abstract void removeCallback(@NonNull JCMessageChannelCallback callback);

    /**
     * destroy calls this before clearing the static field. Calling it directly leaves
     * sMessageChannel pointing at the torn-down object, and create would keep returning that
     * object.
     */
    public abstract void destroyObj();

    /**
     * send message with thumb file
     *
     * @param type         {JCMessageChannel#Type}
     * @param toUid        send to
     * @param fileUri      file uri ,Example: /sdcard/a.jpg
     * @param thumbUri     thumb file uri
     * @param body         message body text
     * @param duration     duration
     * @param fileSize     file size
     * @param extraData    extra data, Map<String,Object>, optional
     * @param localId      localId used to identify a send ready message.
     * @param needReceipt  need receipt message
     * @param atUids       AtUids string list, optional
     */
    public abstract JCMessageChannelItem sendFile(@Type int type,
                                                  @NonNull String toUid,
                                                  @NonNull String fileUri,
                                                  @NonNull String thumbUri,
                                                  @NonNull String body,
                                                  int duration, int fileSize,
                                                  @Nullable Map<String, Object> extraData,
                                                  long localId,
                                                  boolean needReceipt, @Nullable List<String> atUids);

    /**
     * send text message
     *
     * @param type        {JCMessageChannel#Type}
     * @param toUid       send to
     * @param body        message body text
     * @param extraData   extra data, Map<String,Object>, optional
     * @param localId     localId used to identify a send ready message.
     * @param needReceipt need receipt message
     * @param atUids      AtUids String List, optional
     */
    public abstract JCMessageChannelItem sendMessage(@Type int type, @NonNull String toUid,
                                                     @NonNull String body,
                                                     @NonNull String thumbUri,
                                                     @Nullable Map<String, Object> extraData,
                                                     long localId, boolean needReceipt,
                                                     @Nullable List<String> atUids);

    /**
     * mark a message as read
     *
     * @param toUid     to uid
     * @param messageId messageId
     * @return requestId
     */
    public abstract int markReadMessage(@NonNull String toUid, long messageId);

    /**
     * arrived msg
     *
     * @param toUid     to uid
     * @param messageId messageId
     * @return requestId
     */
    public abstract int markRecvMessage(@NonNull String toUid, long messageId);

    /**
     * refresh the conversation
     *
     * @return requestId
     */
    public abstract int refreshConversation(@Nullable String toUid, long updateTime);

    /**
     * draw a message back
     *
     * @return requestId
     */
    public abstract int drawBackMessage(@NonNull String toUid, long messageId, String localId);

    /**
     * fetch a message page
     *
     * @param toUid     to uid
     * @param messageId messageIdfrom, 0 means from the latest,
     *                  {JCMessageChannelItem#getMessageId}
     * @param count     fetch count
     * @param backward  if true , will back fetch by messageId as start
     * @return requestId
     */
    public abstract int fetchMessages(@NonNull String toUid, long messageId,
                                      int count, boolean backward);
}
