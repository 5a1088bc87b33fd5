/*
 * Connects a chat client to the native IM engine. Outgoing calls (send, mark, fetch, refresh, draw
 * back) build a JCImParam object, pass it to MtcImEngine, and return the engine cookie, or -1 or
 * null if the engine refuses. Results arrive later through onNotify, which decodes a numeric
 * notification type and hands the data to every registered callback by posting runnables to
 * JCClientThreadImpl. Sent items wait in mMessages under their engine cookie until a success or
 * failure notification resolves them. Refresh calls record their conversation uid per cookie so
 * the refresh result can report it.
 */
package com.zenrimex.cloud;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.justalk.cloud.lemon.MtcIm;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives engine notifications through MtcNotifyListener and client events through
 * JCClientCallback; the client events are only logged.
 */
public class JCMessageChannelImpl extends JCMessageChannel implements
    MtcEngine.MtcNotifyListener, JCClientCallback {

  public static final String TAG = JCMessageChannelImpl.class.getSimpleName();

  /**
   * Set only when the constructor finds an initialized client, and cleared by destroyObj; sendFile
   * and sendMessage return null while it is null.
   */
  public JCClient mClient;

  /**
   * Outgoing items still waiting for a result, keyed by the cookie the engine returned. The send
   * methods add entries, and onNotify reads and removes them, hence the concurrent map.
   */
  public Map<Integer, JCMessageChannelItem> mMessages =
      new ConcurrentHashMap<>();

  /**
   * Maps a refresh cookie to the serverUid given to refreshConversation. Only non-null uids are
   * stored, so a refresh with no uid reports a null serverUid in its result.
   */
  public Map<Integer, String> mCookieAndServerUidMap =
      new ConcurrentHashMap<>();

  /**
   * Copy-on-write, so posted runnables can iterate the list while callbacks are added or removed.
   */
  public List<JCMessageChannelCallback> mCallbacks = new CopyOnWriteArrayList<>();

  public JCMessageChannelImpl(@Nullable JCClient client,
                              @Nullable JCMessageChannelCallback callback) {
    // A null client or callback fails construction with an exception, so no half-built channel is
    // returned.
    if (client == null) {
      throw new RuntimeException("JCMessageChannel client cannot be null!");
    }
    if (callback == null) {
      throw new RuntimeException("JCMessageChannel callback cannot be null!");
    }
    // For an uninitialized client the constructor returns early: mClient stays null, the callback
    // is not added and nothing is registered. Later sends then return null.
    if (client.getState() == JCClient.STATE_NOT_INIT) {
      JCLog.error(TAG, "JCClient not initialized.");
      return;
    }
    // thumbDir is inherited. mkdirs creates any missing parent directories and does nothing if the
    // directory already exists; its result is not checked.
    thumbDir = JCUtils.getSdkInfoDir(client.getContext()) + "thumb";
    File file = new File(thumbDir);
    file.mkdirs();

    mCallbacks.add(callback);
    mClient = client;
    // Registration with the client and the engine comes last, after the fields are set, so
    // onNotify can start delivering to the callback just added.
    mClient.addCallback(this);
    MtcEngine.getInstance().addMtcNotifyListener(this);
    // 实例化im
    MtcImEngine.getInstance();
  }

  /**
   * Returns null, and logs, when the cookie has no pending send. onNotify then ignores that send
   * result.
   */
  private JCMessageChannelItem getMessageItem(int cookie) {
    JCMessageChannelItem item = mMessages.get(cookie);
    if (item == null) {
      JCLog.error(TAG, "The send message was not found");
    }
    return item;
  }

  /**
   * Each notify helper posts a runnable that loops over mCallbacks when it runs, not when it is
   * posted. isEnd goes to post unchanged: onNotify passes false and the send methods pass true.
   */
  private void notifyDrawBackResult(final int cookie,
                                    final boolean result,
                                    final int reason,
                                    boolean isEnd) {
    JCClientThreadImpl.getInstance().post(new Runnable() {
      @Override
      public void run() {
        JCLog.info(TAG, "notifyDrawBackResult result %b reason %d", result, reason);
        for (JCMessageChannelCallback callback : mCallbacks) {
          callback.onDrawBackMessageResult(cookie, result, reason);
        }
      }
    }, isEnd);
  }

  /**
   * Reports the result of a fetchMessages request, matched by its cookie.
   */
  private void notifyFetchResult(final int cookie,
                                 final boolean result,
                                 final int reason,
                                 boolean isEnd) {
    JCClientThreadImpl.getInstance().post(new Runnable() {
      @Override
      public void run() {
        JCLog.info(TAG, "Recv Message result reason %s", result, reason);
        for (JCMessageChannelCallback callback : mCallbacks) {
          callback.onFetchMessageResult(cookie, result, reason);
        }
      }
    }, isEnd);
  }

  /**
   * Reports the engine's answer to markReadMessage.
   */
  private void notifyMarkReadResult(final int cookie,
                                    final boolean result,
                                    final int reason,
                                    boolean isEnd) {
    JCClientThreadImpl.getInstance().post(new Runnable() {
      @Override
      public void run() {
        JCLog.info(TAG, "MarkMessageRead result %b reason %s", result, reason);
        for (JCMessageChannelCallback callback : mCallbacks) {
          callback.onMarkReadResult(cookie, result, reason);
        }
      }
    }, isEnd);
  }

  /**
   * Reports the engine's answer to markRecvMessage.
   */
  private void notifyMarkRecvResult(final int cookie,
                                    final boolean result,
                                    final int reason,
                                    boolean isEnd) {
    JCClientThreadImpl.getInstance().post(new Runnable() {
      @Override
      public void run() {
        JCLog.info(TAG, "MarkMessageRecv result %b reason %s", result, reason);
        for (JCMessageChannelCallback callback : mCallbacks) {
          callback.onMarkRecvResult(cookie, result, reason);
        }
      }
    }, isEnd);
  }

  /**
   * Peer receipts are not replies to a local request, so they carry a conversation uid and message
   * id instead of a cookie.
   */
  private void notifyReceiveMarkRead(final String serverUid,
                                     final long serverMessageId,
                                     boolean isEnd) {
    JCClientThreadImpl.getInstance().post(new Runnable() {
      @Override
      public void run() {
        JCLog.info(TAG, "notifyReceiveMarkRead uid %s msgId %d", serverUid,
            serverMessageId);
        for (JCMessageChannelCallback callback : mCallbacks) {
          callback.onReceiveMarkRead(serverUid, serverMessageId);
        }
      }
    }, isEnd);
  }

  private void notifyReceiveMarkRecv(final String serverUid,
                                     final long serverMessageId,
                                     boolean isEnd) {
    JCClientThreadImpl.getInstance().post(new Runnable() {
      @Override
      public void run() {
        JCLog.info(TAG, "notifyReceiveMarkRecv uid %s msgId %d", serverUid,
            serverMessageId);
        for (JCMessageChannelCallback callback : mCallbacks) {
          callback.onReceiveMarkRecv(serverUid, serverMessageId);
        }
      }
    }, isEnd);
  }

  /**
   * Used both for received messages (type 3) and for draw-back notices (type 18).
   */
  private void notifyRecv(final JCMessageChannelItem item, boolean isEnd) {
    JCLog.info(TAG, "async:%b notifyRecv", isEnd);
    JCClientThreadImpl.getInstance().post(new Runnable() {
      @Override
      public void run() {
        JCLog.info(TAG, "Received message");
        for (JCMessageChannelCallback callback : mCallbacks) {
          callback.onMessageRecv(item);
        }
      }
    }, isEnd);
  }
  /**
   * Delivers a packed batch (type 15) as one onMessageListRecv call instead of one onMessageRecv
   * call per item.
   */
  private void notifyRecvList(final List<JCMessageChannelItem> itemList, boolean isEnd) {
    JCLog.info(TAG, "async:%b notifyRecv", isEnd);
    JCClientThreadImpl.getInstance().post(new Runnable() {
      @Override
      public void run() {
        JCLog.info(TAG, "Received message");
        for (JCMessageChannelCallback callback : mCallbacks) {
          callback.onMessageListRecv(itemList);
        }
      }
    }, isEnd);
  }
  /**
   * On success it carries the conversation list and the refresh time. On failure onNotify passes a
   * null list and an updateTime of -1.
   */
  private void notifyRefreshConversation(final int cookie,
                                         final boolean result,
                                         final List<JCMessageChannelConversation> jcMessageChannelConversationList,
                                         final long updateTime,
                                         final int reason,
                                         boolean isEnd) {
    JCClientThreadImpl.getInstance().post(new Runnable() {
      @Override
      public void run() {
        // Looked up when the runnable runs. The result is null if the refresh had no uid.
        String serverUid = mCookieAndServerUidMap.get(cookie);

        JCLog.info(TAG, "Refresh Message result %b reason %s", result, reason);
        for (JCMessageChannelCallback callback : mCallbacks) {
          callback.onRefreshConversation(cookie, result, jcMessageChannelConversationList, reason, updateTime, serverUid);
        }
      }
    }, isEnd);
  }

  /**
   * Called three times for a message: with state 1 when the send call is accepted, then with 2 on
   * success or 3 on failure.
   */
  private void notifySendUpdate(final JCMessageChannelItem item, boolean isEnd) {
    JCLog.info(TAG, "async:%b notifySendUpdate", isEnd);
    JCClientThreadImpl.getInstance().post(new Runnable() {
      @Override
      public void run() {
        JCLog.info(TAG, "Send status update");
        for (JCMessageChannelCallback callback : mCallbacks) {
          callback.onMessageSendUpdate(item);
        }
      }
    }, isEnd);
  }

  /**
   * Called after a terminal send result, so mMessages holds only sends still waiting for one.
   */
  private void removeMessageItem(int cookie) {
    mMessages.remove(cookie);
  }

  /**
   * 转换消息
   */
  private JCMessageChannelItem translateMessage(JCImNotify.Message.Recv recv) {

    // Builds a delivery item from a received payload. Used for single messages and for each entry
    // of a packed list.
    JCMessageChannelItem item = new JCMessageChannelItem();
    item.userId = recv.userId;
    item.displayName = recv.displayName;
    item.groupId = recv.groupId;
// 收回
    if (TextUtils.equals(recv.imMsgType, "IM_MSG_DRAWBACK")){
        // Draw-back notices keep the imMsgType "IM_MSG_DRAWBACK" as their messageType so callbacks
        // can tell them apart; other messages use recv.messageType.
        item.messageType = recv.imMsgType;
    }else {
      item.messageType = recv.messageType;
    }

    item.text = recv.messageContent;
    // time is the local receive time; sentTime is the time carried in the payload.
    item.time = System.currentTimeMillis();
    item.sentTime = recv.time;
    item.atMe = recv.atMe;
    item.atAll = recv.atAll;
    item.atServerUidList = recv.atUidList;
    item.drawBackMessageId = recv.drawBackMessageId;

    // Reads the same messageInfo keys that sendFile and sendMessage write. Missing keys fall back
    // to "" or 0. For example, a text sent by sendMessage has only MessageId, so fileUri is "" and
    // fileSize is 0.
    if (!TextUtils.isEmpty(recv.messageInfo)) {
      try {
        JSONObject messageInfo = new JSONObject(recv.messageInfo);
        item.messageId = messageInfo.optString("MessageId");
        item.fileUri = messageInfo.optString("FileUri");
        item.thumbUri = messageInfo.optString("ThumbUri");
        item.fileSize = messageInfo.optInt("FileSize");
        item.duration = messageInfo.optInt("Duration");
        JSONObject extarData = messageInfo.optJSONObject("ExtraData");
        if (extarData != null) {
          // ExtraData values are stored as strings. A JSONException stops parsing at that key:
          // fields already read stay set and the item is still returned.
          item.extraParams = new HashMap<>(16);
          Iterator iterator = extarData.keys();
          while (iterator.hasNext()) {
            String key = (String)iterator.next();
            String value = extarData.getString(key);
            item.extraParams.put(key, value);
          }
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    // State 2 is the same value a successful own send gets in onNotify.
    item.state = 2;
    // Direction is 0 when the sender's userId equals this client's userId, otherwise 1.
    item.direction = TextUtils.equals(mClient.getUserId(), recv.userId) ? 0 : 1;
    // Category 1 becomes type 0; any other category becomes type 1.
    item.type = translateFromMtcCategory(recv.category);
    item.serverMessageId = recv.messageId;
    // The conversation uid comes from messageLabel; the sender uid comes from recv.uid.
    item.serverUid = recv.messageLabel;
    item.senderUid = recv.uid;
    return item;
  }

  /**
   * No duplicate check: a callback added twice is notified twice per event.
   */
  @Override public void addCallback(@Nullable JCMessageChannelCallback callback) {
    mCallbacks.add(callback);
  }

  /**
   * Callbacks are cleared first, so runnables already posted but not yet run reach no callback. A
   * null mClient means nothing was registered or destroyObj already ran, so a second call only
   * clears the list.
   */
  @Override public void destroyObj() {
    mCallbacks.clear();
    if (mClient == null) {
      return;
    }
    mClient.removeCallback(this);
    MtcEngine.getInstance().removeMtcNotifyListener(this);
    mClient = null;
  }

  /**
   * The returned cookie identifies the result that arrives later as notification type 16 (success)
   * or 17 (failure).
   */
  @Override public int drawBackMessage(@Nullable String serverUid,
      long messageId,String messageContent) {
    JCImParam.MessageBack messageBack = new JCImParam.MessageBack();
    messageBack.serverUid = serverUid;
    messageBack.messageId = messageId;
    messageBack.messageContent = messageContent;
    JCResult result = MtcImEngine.getInstance().drawBackMessage(messageBack);
    if (result.succ) {
      JCLog.info(TAG, "drawBackMessage success");
      return result.cookie;
    } else {
      JCLog.info(TAG, "drawBackMessage fail");
      return -1;
    }
  }

  /**
   * pack is passed to the engine as given. The result comes back as type 6 or 7 with the returned
   * cookie.
   */
  @Override
  public int fetchMessages(@Nullable String serverUid, long startMsgId, int count, boolean pack) {
    JCLog.info(TAG, "fetchMessages %s %d %d", serverUid, startMsgId, count);
    JCImParam.MessageFetch message = new JCImParam.MessageFetch();
    message.serverUid = serverUid;
    message.startMsgId = startMsgId;
    message.count = count;
    message.pack = pack;
    JCResult result = MtcImEngine.getInstance().fetchMessages(message);
    if (result.succ) {
      JCLog.info(TAG, "fetchMessages success");
      return result.cookie;
    } else {
      JCLog.info(TAG, "fetchMessages fail");
      return -1;
    }
  }

  /**
   * Shares markMessage with markRecvMessage. markRead true selects the read mark, answered by type
   * 8 or 9.
   */
  @Override public int markReadMessage(@Nullable String serverUid, long messageId) {
    JCImParam.MessageMark message = new JCImParam.MessageMark();
    message.messageId = messageId;
    message.serverUid = serverUid;
    message.markRead = true;
    JCResult result = MtcImEngine.getInstance().markMessage(message);
    JCLog.info(TAG, "markReadMessage %s %d ", serverUid, messageId);
    if (result.succ) {
      JCLog.info(TAG, "markReadMessage success");
      return result.cookie;
    } else {
      JCLog.info(TAG, "markReadMessage fail");
      return -1;
    }
  }

  /**
   * markRead false selects the received mark, answered by type 10 or 11 instead of 8 or 9.
   */
  @Override public int markRecvMessage(@Nullable String serverUid, long messageId) {
    JCImParam.MessageMark message = new JCImParam.MessageMark();
    message.messageId = messageId;
    message.serverUid = serverUid;
    message.markRead = false;
    JCResult result = MtcImEngine.getInstance().markMessage(message);
    if (result.succ) {
      JCLog.info(TAG, "markRecvMessage success");
      return result.cookie;
    } else {
      JCLog.info(TAG, "markRecvMessage fail");
      return -1;
    }
  }

  /**
   * Only state 3 is handled, and only by logging.
   */
  @Override public void onClientStateChange(int state, int reason) {
    if (state == 3) {
      JCLog.info(TAG, "Successful login, pull message");
    }
  }

  @Override public void onLogin(boolean result, int reason) {
  }

  @Override public void onLogout(int reason) {
  }

  /**
   * Ignores names that canDealIm rejects. Parses the rest into a JCImNotify.Message and branches
   * on its type; cookie links request results to the call that returned it.
   */
  @Override public void onNotify(String name, int cookie, String info) {
    if (!JCImNotify.canDealIm(name)) {
      return;
    }
    JCLog.info(TAG, "name=%s cookie:%d info=%s", name, cookie, info == null ? "" : info);
    JCImNotify im = new JCImNotify();
    JCImNotify.Message message = im.new Message(name, info);
    int type = message.type;
    // 发送成功
    if (type == 1) {
      // On success the pending item gets state 2, a local sentTime and the server's message id.
      // Callbacks are notified before the entry is removed.
      JCMessageChannelItem item = getMessageItem(cookie);
      if (item != null) {
        item.state = 2;
        item.sentTime = System.currentTimeMillis();
        item.serverMessageId = message.sendOk.messageId;
        notifySendUpdate(item, false);
        removeMessageItem(cookie);
      }
    } else if (type == 2) {
      // 发送失败
      JCMessageChannelItem item = getMessageItem(cookie);
      // A failed send gets state 3 and is removed from the pending map like a success.
      if (item != null) {
        item.state = 3;
        notifySendUpdate(item, false);
        removeMessageItem(cookie);
      }
    } else if (type == 3) {
      // 接收到消息
      final String label = message.recvMessage.messageLabel;
      // Label and id are copied into finals for the delayed runnable. Mtc_ImNotifyEnd runs 200 ms
      // later, while notifyRecv is posted right away.
      final long id = message.recvMessage.messageId;
      JCClientThreadImpl.getInstance().postDelayed(new Runnable() {
        @Override public void run() {
          MtcIm.Mtc_ImNotifyEnd(label,id);
        }
      }, 200);
      notifyRecv(translateMessage(message.recvMessage), false);
    } else if (type == 15) {
      // Each entry of the packed list goes through translateMessage, so batch items look the same
      // as single received messages.
      List<JCMessageChannelItem> itemList = new ArrayList<>();
      for (JCImNotify.Message.Recv recv : message.recvMessageList){
        itemList.add(translateMessage(recv));
      }
      // 接收到消息列表（MESS_PACK）
      notifyRecvList(itemList, false);
    } else if (type == 4) {
      // 刷新成功 ims列表对象
      JCImNotify.Message.RefreshOK refreshOK = message.refreshOK;
      // Field mapping: imLastReadMessageId fills lastOtherReadMessageId and
      // imLastPeerReadMessageId fills lastSelfReadMessageId. Every conversation gets the refresh's
      // time as updateTime.
      List<JCMessageChannelConversation> jcMessageChannelConversationList = new ArrayList<>();
      for (JCImNotify.Message.ImStatus imStatus : refreshOK.imStatusList) {
        JCMessageChannelConversation jcMessageChannelConversation = new JCMessageChannelConversation();
        jcMessageChannelConversation.lastMessageId = imStatus.imLastMessageId;
        jcMessageChannelConversation.serverUid = imStatus.imLabel;
        jcMessageChannelConversation.lastOtherReadMessageId = imStatus.imLastReadMessageId;
        jcMessageChannelConversation.lastOtherRecvMessageId = imStatus.imLastRecvMessageId;
        jcMessageChannelConversation.lastSelfReadMessageId = imStatus.imLastPeerReadMessageId;
        jcMessageChannelConversation.updateTime = refreshOK.time;
        jcMessageChannelConversation.lastMessageTime = imStatus.imLastMessageTime;
        jcMessageChannelConversation.lastMessageBrief = imStatus.imLastMessageBrief;
        jcMessageChannelConversationList.add(jcMessageChannelConversation);
      }
      // Success reports reason 0 and passes the refresh time again as updateTime.
      notifyRefreshConversation(cookie, true, jcMessageChannelConversationList,
          message.refreshOK.time, 0, false);
    } else if (type == 5) {
      // 刷新失败
      notifyRefreshConversation(cookie,  false, null,
          -1, 0, false);
    } else if (type == 6) {
      // fetch 成功
      notifyFetchResult(cookie, true, 0, false);
    } else if (type == 7) {
      // fetch 失败
      notifyFetchResult(cookie, false, 0, false);
    } else if (type == 8) {
      // read 成功
      notifyMarkReadResult(cookie, true, 0, false);
    } else if (type == 9) {
      // read 失败
      notifyMarkReadResult(cookie, false, 0, false);
    } else if (type == 13) {
      // 对方已读
      JCImNotify.Message.ImReadByPeer imReadByPeer = message.imReadByPeer;
      // A peer's read receipt is forwarded with the conversation label and message id.
      notifyReceiveMarkRead(imReadByPeer.imLabel, imReadByPeer.imMessageId, false);
    } else if (type == 10) {
      // recv 成功
      notifyMarkRecvResult(cookie, true, 0, false);
    } else if (type == 11) {
      // recv 失败
      notifyMarkRecvResult(cookie, false, 0, false);
    } else if (type == 12) {
      // 对方收到
      JCImNotify.Message.ImRecvByPeer imRecvByPeer = message.imRecvByPeer;
      // A peer's received receipt is forwarded the same way as a read receipt.
      notifyReceiveMarkRecv(imRecvByPeer.imLabel, imRecvByPeer.imMessageId, false);
    } else if (type == 16) {
      // 消息撤回成功
      notifyDrawBackResult(cookie, true, 0, false);
    } else if (type == 17) {
      // 消息撤回失败
      notifyDrawBackResult(cookie, false, 0, false);
    } else if (type == 18) {
      // 消息撤回信息
      JCImNotify.Message.ImDrawBack imDrawBack = message.imDrawBack;
      // A draw-back notice is built straight from imDrawBack, with no file fields or extraParams,
      // and is delivered through onMessageRecv like a normal message.
      JCMessageChannelItem item = new JCMessageChannelItem();
      item.messageType = imDrawBack.messageType;
      item.text = imDrawBack.messageContent;
      item.time = System.currentTimeMillis();
      item.sentTime = imDrawBack.time;
      item.serverMessageId = imDrawBack.messageId;
      item.drawBackMessageId = imDrawBack.drawBackMessageId;
      item.serverUid = imDrawBack.messageLabel;
      item.senderUid = imDrawBack.senderUid;
      item.type = translateFromMtcCategory(imDrawBack.category);
      // Same direction rule as translateMessage: 0 when the userId is this client's own.
      item.direction = TextUtils.equals(mClient.getUserId(), imDrawBack.userId) ? 0 : 1;
      notifyRecv(item, false);
    } else if (type == 14) {
      // 阅后即焚消息通知
      JCImNotify.Message.Recv recv = message.recvMessage;
      // Burn-after-read notices only update the read status in the engine; no callback is
      // notified.
      MtcIm.Mtc_ImSetReadStatus(-1,recv.uid,recv.messageId);
    }
  }

  @Override
  public int refreshConversation(@Nullable String serverUid, long lastQueryTime) {
    // A negative lastQueryTime is refused with -1 before the engine is called; 0 and above pass
    // through.
    if (lastQueryTime < 0) {
      JCLog.error(TAG, "refreshConversation %s %d", serverUid, lastQueryTime);
      return -1;

    }
    JCLog.info(TAG, "refreshConversation %s %d", serverUid, lastQueryTime);
    JCImParam.MessageConversation conversation = new JCImParam.MessageConversation();
    conversation.serverUid = serverUid;
    conversation.lastQueryTime = lastQueryTime;
    JCResult result = MtcImEngine.getInstance().imFresh(conversation);
    if (result.succ) {
      // The null check also matters because ConcurrentHashMap rejects null values.
      if (serverUid != null) {
        mCookieAndServerUidMap.put(result.cookie, serverUid);
      }
      JCLog.info(TAG, "refreshConversation success");
      return result.cookie;
    } else {
      JCLog.info(TAG, "refreshConversation fail");
      return -1;
    }
  }

  /**
   * Removes only the first matching entry, so a callback added twice stays registered once.
   */
  @Override public void removeCallback(@Nullable JCMessageChannelCallback callback) {
    mCallbacks.remove(callback);
  }

  /**
   * MTC 类型转换为 JCC
   */
  private int translateFromMtcCategory(int category) {
    // Maps engine categories to item types: 1 gives 0 and every other value gives 1. For example,
    // 2 gives 1.
    if (category != 1) {
      return 1;
    }
    return 0;
  }

  @Override
  public JCMessageChannelItem sendFile(int type, @NonNull String target, @NonNull String messageType,
                                       @NonNull String fileUri, @NonNull String thumbUri,
                                       int fileSize, int duration, @Nullable Map<String, Object> extraParams,
                                       long cookie, boolean atAll, @Nullable List<String> atUidList) {
    // Returns null without calling the engine when the client is gone or fileUri is empty.
    if (mClient == null) {
      JCLog.error(TAG, "JCClient not initialized.");
      return null;
    }
    if (TextUtils.isEmpty(fileUri)) {
      JCLog.error(TAG, "sendMessage File address cannot be empty");
      return null;
    }

    JCMessageChannelItem item = new JCMessageChannelItem();
    item.messageId = UUID.randomUUID().toString();
    item.messageType = messageType;

    item.fileUri = fileUri;
    item.thumbUri = thumbUri;
    item.fileSize = fileSize;
    item.duration = duration;
    item.extraParams = extraParams;

    // Type 0 sends to a user and type 1 to a group. Any other type leaves both userId and groupId
    // null on the item.
    if (type == 0) {
      item.userId = target;
    } else {
      item.userId = null;
    }

    if (type == 1) {
      item.groupId = target;
    } else {
      item.groupId = null;
    }

    item.time = System.currentTimeMillis();
    item.direction = 0;
    item.type = type;
    if (TextUtils.isEmpty(mClient.getDisplayName())) {
      item.displayName = mClient.getUserId();
    } else {
      item.displayName = mClient.getDisplayName();
    }
    item.cookie = cookie;

    JCImParam.Message message = new JCImParam.Message();
    // The engine message always gets the target as userId, so a group send carries the group
    // target in both userId and groupId.
    message.userId = target;
    message.messageType = messageType;
    // 文本必填
    message.displayName = item.displayName;
    // The content is the fixed word "file". The real file data travels in messageInfo, which
    // translateMessage reads back.
    message.messageContent = "file";
    message.groupId = item.groupId;

    // At-all and at-list values are sent only for group messages.
    if (type == 1) {
      message.atAll = atAll;
      message.atUidList = atUidList;
    }

    JSONObject messageInfo = new JSONObject();
    try {
      messageInfo.put("MessageId", item.messageId);
      messageInfo.put("FileUri", item.fileUri);
      messageInfo.put("FileSize", item.fileSize);
      messageInfo.put("ThumbUri", item.thumbUri);
      messageInfo.put("Duration", item.duration);
      if (extraParams != null) {
        JSONObject extraData = new JSONObject();
        Set<Map.Entry<String, Object>> entrySet = extraParams.entrySet();
        for (Map.Entry<String, Object> entry : entrySet) {
          extraData.put(entry.getKey(), entry.getValue());
        }
        messageInfo.put("ExtraData", extraData);
      }
      // If building the JSON throws, messageInfo is not assigned and the message is still sent.
      message.messageInfo = messageInfo.toString();
    } catch (JSONException e) {
      e.printStackTrace();
    }
    JCResult result = MtcImEngine.getInstance().sendMessage(message);
    if (result.succ) {
      // The key is the engine's cookie, not the caller's cookie argument, which is kept only on
      // item.cookie. The success or failure notification later updates this same returned object.
      mMessages.put(result.cookie, item);
      item.state = 1;
      notifySendUpdate(item, true);
      return item;
    } else {
      JCLog.error(TAG, "Calling the send method failed");
      return null;
    }
  }

  @Override
  public JCMessageChannelItem sendMessage(int type, @NonNull String target, @NonNull String messageType,
                                          @NonNull String text, @Nullable Map<String, Object> extraParams,
                                          long cookie, boolean atAll, @Nullable List<String> atUidList) {
    // Returns null without calling the engine when the client is gone, the text is empty, or the
    // text is too long.
    if (mClient == null) {
      JCLog.error(TAG, "JCClient not initialized.");
      return null;
    }
    if (TextUtils.isEmpty(text)) {
      JCLog.error(TAG, "Text content cannot be empty");
      return null;
    }

    // The limit counts Java chars: 10240 chars pass, 10241 are refused.
    if (text.length() > 10240) {
      JCLog.error(TAG, "Text content exceeds 10k");
      return null;
    }

    JCMessageChannelItem item = new JCMessageChannelItem();
    item.messageId = UUID.randomUUID().toString();
    item.messageType = messageType;
    item.text = text;
    item.extraParams = extraParams;
    if (type == 0) {
      item.userId = target;
    } else {
      // Non-user sends carry this client's own userId, unlike sendFile, which sets userId to null.
      item.userId = mClient.getUserId();
    }

    if (type == 1) {
      item.groupId = target;
    } else {
      item.groupId = null;
    }

    item.time = System.currentTimeMillis();
    item.direction = 0;
    item.type = type;
    if (TextUtils.isEmpty(mClient.getDisplayName())) {
      item.displayName = mClient.getUserId();
    } else {
      item.displayName = mClient.getDisplayName();
    }
    item.cookie = cookie;

    JCImParam.Message message = new JCImParam.Message();
    message.userId = item.userId;
    message.messageType = messageType;
    // The text itself is the content; messageInfo carries only MessageId and any ExtraData.
    message.messageContent = text;
    message.displayName = item.displayName;
    message.groupId = item.groupId;

    if (type == 1) {
      message.atAll = atAll;
      message.atUidList = atUidList;
    }

    try {
      JSONObject messageInfo = new JSONObject();
      messageInfo.put("MessageId", item.messageId);
      if (extraParams != null) {
        JSONObject extraData = new JSONObject();
        Set<Map.Entry<String, Object>> entrySet = extraParams.entrySet();
        for (Map.Entry<String, Object> entry : entrySet) {
          extraData.put(entry.getKey(), entry.getValue());
        }
        messageInfo.put("ExtraData", extraData);
      }
      message.messageInfo = messageInfo.toString();
    } catch (JSONException e) {
      e.printStackTrace();
    }
    JCResult result = MtcImEngine.getInstance().sendMessage(message);
    if (result.succ) {
      // Registered as pending, set to state 1 and announced before being returned, the same way as
      // in sendFile.
      mMessages.put(result.cookie, item);
      item.state = 1;
      notifySendUpdate(item, true);
      return item;
    } else {
      JCLog.error(TAG, "Calling the send method failed");
      return null;
    }
  }
}
