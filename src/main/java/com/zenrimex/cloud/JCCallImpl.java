/*
 * Keeps the live calls and the registered callbacks in copy-on-write lists, so they can be
 * iterated while they change. An outgoing call enters the list when the engine accepts it, an
 * incoming one when CALL_INCOMING arrives. onNotify then finds a call by its id for talking and
 * end notifications, and remove takes it out. Every callback runs through JCClientThreadImpl.post:
 * app requests post with async true, engine notifications with false. The constructor registers
 * with MtcEngine and destroyObj unregisters.
 */
package com.zenrimex.cloud;

import com.justalk.cloud.lemon.MtcCallConstants;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Calls through MtcCallEngine. A call is added as pending; the engine's call notifications move
 * it to talking and end it. Mute and video changes take effect when the engine accepts them.
 */
public class JCCallImpl extends JCCall implements MtcEngine.MtcNotifyListener {
    public static final String TAG = "JCCallImpl";

    /**
     * Only these four names pass the check at the top of onNotify; all others are dropped there.
     */
    private static final List<String> NOTIFICATIONS = Arrays.asList(MtcCallConstants.CALL_INCOMING,
            MtcCallConstants.CALL_TALKING, MtcCallConstants.CALL_TERMED, MtcCallConstants.CALL_TERM_OK);

    /**
     * JCCall.create compares this by identity to decide whether to reuse the object.
     */
    public JCClient mClient;
    public List<JCCallCallback> mCallbacks = new CopyOnWriteArrayList<>();
    public List<JCCallItem> mCallItems = new CopyOnWriteArrayList<>();

    public JCCallImpl(JCClient client, JCCallCallback callback) {
        if (client == null) {
            throw new RuntimeException("JCCall client cannot be null!");
        }
        mClient = client;
        addCallback(callback);
        MtcEngine.getInstance().addMtcNotifyListener(this);
    }

    @Override
    public void addCallback(JCCallCallback callback) {
        if (callback != null) {
            mCallbacks.add(callback);
        }
    }

    @Override
    void destroyObj() {
        MtcEngine.getInstance().removeMtcNotifyListener(this);
        mCallbacks.clear();
        mCallItems.clear();
    }

    @Override
    public List<JCCallItem> getCallItems() {
        // Returns a copy, so callers can neither change the live list nor see later changes to it.
        return new ArrayList<>(mCallItems);
    }

    @Override
    public JCCallItem getActiveCallItem() {
        // Ended calls are removed from the list, so it holds only pending or talking calls; the
        // index-0 fallback is therefore the oldest pending call.
        for (JCCallItem item : mCallItems) {
            if (item.state == JCCallItem.STATE_TALKING) {
                return item;
            }
        }
        return mCallItems.isEmpty() ? null : mCallItems.get(0);
    }

    @Override
    public boolean call(String userId, boolean video, CallParam callParam) {
        // Nothing reaches the engine without a login and a non-empty user id.
        if (mClient.getState() != JCClient.STATE_LOGINED || userId == null || userId.isEmpty()) {
            JCLog.error(TAG, "call %s: not logged in or no user id", userId);
            return false;
        }
        JCCallParam.Call call = new JCCallParam.Call();
        call.userId = userId;
        call.video = video;
        call.displayName = mClient.getDisplayName();
        if (callParam != null) {
            call.extraParam = callParam.extraParam;
            call.ticket = callParam.ticket;
        }
        JCResult result = MtcCallEngine.getInstance().call(call);
        JCLog.info(TAG, "call %s video:%b result:%b", userId, video, result.succ);
        if (!result.succ) {
            return false;
        }
        // The engine's cookie becomes the call id that onNotify matches against CallId. The item
        // is listed only once the engine has accepted the call.
        final JCCallItem item = new JCCallItem(result.cookie, JCCallItem.DIRECTION_OUT, userId, video);
        mCallItems.add(item);
        notifyAdd(item, true);
        return true;
    }

    @Override
    public boolean answer(JCCallItem item, boolean video) {
        // Only a pending incoming call from this object's list can be answered; anything else
        // returns false without contacting the engine.
        if (!mCallItems.contains(item) || item.direction != JCCallItem.DIRECTION_IN
                || item.state != JCCallItem.STATE_PENDING) {
            return false;
        }
        JCCallParam.Answer answer = new JCCallParam.Answer();
        answer.callId = item.callId;
        answer.video = video;
        if (!MtcCallEngine.getInstance().answer(answer).succ) {
            return false;
        }
        // Video stays on only if the call was video and the answer asked for video, so a voice
        // call answered with true stays voice.
        item.video = item.video && video;
        item.uploadVideoStreamSelf = item.video;
        return true;
    }

    @Override
    public boolean term(JCCallItem item, int reason, String description) {
        if (!mCallItems.contains(item)) {
            return false;
        }
        JCCallParam.Term term = new JCCallParam.Term();
        term.callId = item.callId;
        term.reason = reason;
        term.desc = description;
        // The item stays listed here; it leaves only when CALL_TERM_OK or CALL_TERMED arrives in
        // onNotify.
        return MtcCallEngine.getInstance().term(term).succ;
    }

    @Override
    public boolean mute(JCCallItem item) {
        // The engine is asked for the new value first. The local flag flips, and listeners hear of
        // it, only on success, so a failed request leaves both untouched.
        if (!setMedia(item, 1, !item.microphoneMute)) {
            return false;
        }
        item.microphoneMute = !item.microphoneMute;
        JCCallItem.ChangeParam changeParam = new JCCallItem.ChangeParam();
        changeParam.mute = true;
        notifyUpdate(item, changeParam, true);
        return true;
    }

    @Override
    public boolean enableUploadVideoStream(JCCallItem item) {
        // Same order as mute: with uploadVideoStreamSelf true, the engine is asked to set type 4
        // to false, and only then does the flag become false.
        if (!setMedia(item, 4, !item.uploadVideoStreamSelf)) {
            return false;
        }
        item.uploadVideoStreamSelf = !item.uploadVideoStreamSelf;
        JCCallItem.ChangeParam changeParam = new JCCallItem.ChangeParam();
        changeParam.uploadVideoStreamSelf = true;
        notifyUpdate(item, changeParam, true);
        return true;
    }

    /** type as in MtcCallEngine.callMedia: 1 microphone mute, 4 video sending. */
    private boolean setMedia(JCCallItem item, int type, boolean enable) {
        if (!mCallItems.contains(item)) {
            return false;
        }
        JCCallParam.CallMedia callMedia = new JCCallParam.CallMedia();
        callMedia.callId = item.callId;
        callMedia.type = type;
        callMedia.enable = enable;
        return MtcCallEngine.getInstance().callMedia(callMedia).succ;
    }

    /**
     * An incoming call is added; talking starts the talk time; an end by either side removes the
     * call. The far side ringing changes nothing here, so it is not handled.
     */
    @Override
    public void onNotify(String name, int cookie, String info) {
        if (!NOTIFICATIONS.contains(name)) {
            return;
        }
        JCLog.info(TAG, "name=%s info=%s", name, info);
        JSONObject object;
        try {
            // Info that is not valid JSON drops the notification after it has been logged.
            object = new JSONObject(info);
        } catch (JSONException e) {
            return;
        }
        int callId = object.optInt("CallId");
        if (MtcCallConstants.CALL_INCOMING.equals(name)) {
            JCCallItem item = new JCCallItem(callId, JCCallItem.DIRECTION_IN, object.optString("PeerId"), object.optBoolean("Video"));
            mCallItems.add(item);
            notifyAdd(item, false);
            return;
        }
        JCCallItem item = null;
        // The loop does not stop at a match, so with duplicate ids the last listed item wins.
        for (JCCallItem callItem : mCallItems) {
            if (callItem.callId == callId) {
                item = callItem;
            }
        }
        // Ids not in the list, such as calls already removed, are ignored.
        if (item == null) {
            return;
        }
        if (MtcCallConstants.CALL_TALKING.equals(name)) {
            item.state = JCCallItem.STATE_TALKING;
            item.talkingBeginTime = System.currentTimeMillis();
            JCCallItem.ChangeParam changeParam = new JCCallItem.ChangeParam();
            changeParam.state = true;
            notifyUpdate(item, changeParam, false);
        } else if (MtcCallConstants.CALL_TERMED.equals(name)) {
            // CALL_TERMED always reports REASON_REMOTE_HANG_UP; the engine's own reason is not
            // read.
            remove(item, false, REASON_REMOTE_HANG_UP, object.optString("Desc"));
        } else if (MtcCallConstants.CALL_TERM_OK.equals(name)) {
            // CALL_TERM_OK passes on the engine's Reason, which is 0 (REASON_NONE) when absent.
            remove(item, true, object.optInt("Reason"), object.optString("Desc"));
        }
    }

    /** Ends the call in the state that says how it ended; a missed call is reported first. */
    private void remove(final JCCallItem item, boolean bySelf, final int reason, final String description) {
        // The call is removed before callbacks run, so getCallItems and getActiveCallItem no
        // longer see it inside a callback.
        mCallItems.remove(item);
        // A talking call ends OK whoever hung up. Otherwise an own end is a cancel, and a far end
        // is missed for incoming calls and canceled for outgoing ones; an incoming call still
        // ringing at CALL_TERMED becomes STATE_MISSED.
        if (item.state == JCCallItem.STATE_TALKING) {
            item.state = JCCallItem.STATE_OK;
        } else if (bySelf) {
            item.state = JCCallItem.STATE_CANCEL;
        } else {
            item.state = item.direction == JCCallItem.DIRECTION_IN ? JCCallItem.STATE_MISSED : JCCallItem.STATE_CANCELED;
        }
        JCClientThreadImpl.getInstance().post(() -> {
            for (JCCallCallback callback : mCallbacks) {
                if (item.state == JCCallItem.STATE_MISSED) {
                    callback.onMissedCallItem(item);
                }
                callback.onCallItemRemove(item, reason, description);
            }
        }, false);
    }

    private void notifyAdd(final JCCallItem item, boolean async) {
        JCClientThreadImpl.getInstance().post(() -> {
            for (JCCallCallback callback : mCallbacks) {
                callback.onCallItemAdd(item);
            }
        }, async);
    }

    /**
     * changeParam marks the field that changed: state from onNotify, and mute or
     * uploadVideoStreamSelf from the requests.
     */
    private void notifyUpdate(final JCCallItem item, final JCCallItem.ChangeParam changeParam, boolean async) {
        JCClientThreadImpl.getInstance().post(() -> {
            for (JCCallCallback callback : mCallbacks) {
                callback.onCallItemUpdate(item, changeParam);
            }
        }, async);
    }
}
