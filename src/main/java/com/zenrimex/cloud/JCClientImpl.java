/*
 * Runs the account's login state machine. login and logout first check the state, report the move
 * to LOGINING or LOGOUTING, then ask MtcEngine, and they roll the state back if the engine
 * refuses. LOGIN_OK and LOGOUT_OK, arriving through onNotify, finish the move. Callbacks sit in a
 * copy-on-write list, so one can be added or removed while a posted loop walks it. The constructor
 * starts JCNet and registers for notifications, and destroyObj unregisters.
 */
package com.zenrimex.cloud;

import android.content.Context;

import com.justalk.cloud.lemon.MtcCli;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Login and logout go through MtcEngine; their results come back as engine notifications. State
 * changes are reported after the result callback, all on the main thread.
 */
public class JCClientImpl extends JCClient implements MtcEngine.MtcNotifyListener {
    public static final String TAG = "JCClientImpl";

    private final Context mContext;
    private final List<JCClientCallback> mCallbacks = new CopyOnWriteArrayList<>();
    private int mState = STATE_IDLE;
    private String mUserId;
    private String mServerUid;

    JCClientImpl(Context context) {
        // Keeps the application context, so the client holds no Activity alive after it ends.
        mContext = context.getApplicationContext();
        JCNet.getInstance().start(mContext);
        MtcEngine.getInstance().addMtcNotifyListener(this);
    }

    @Override
    public boolean login(String userId, String password) {
        if (mState != STATE_IDLE || userId == null || userId.isEmpty()) {
            return false;
        }
        mUserId = userId;
        // The state is reported before the request, so it comes before the result.
        setState(STATE_LOGINING, true);
        if (MtcEngine.getInstance().login(userId, password) < 0) {
            JCLog.error(TAG, "login refused: %s", userId);
            // A refusal undoes the LOGINING step. Both changes are posted async, so callbacks see
            // IDLE to LOGINING and then LOGINING to IDLE, in that order.
            setState(STATE_IDLE, true);
            return false;
        }
        return true;
    }

    @Override
    public boolean logout() {
        if (mState != STATE_LOGINED) {
            return false;
        }
        setState(STATE_LOGOUTING, true);
        if (MtcEngine.getInstance().logout() < 0) {
            setState(STATE_LOGINED, true);
            return false;
        }
        return true;
    }

    @Override
    public void onNotify(String name, int cookie, String info) {
        // The state check ignores a LOGIN_OK when no login is pending, for example a second one
        // after the state is already LOGINED.
        if (MtcCli.LOGIN_OK.equals(name) && mState == STATE_LOGINING) {
            JCLog.info(TAG, "login ok: %s", info);
            try {
                // optString gives an empty string when info has no Uid; only info that fails to
                // parse leaves null.
                mServerUid = new JSONObject(info).optString("Uid");
            } catch (JSONException e) {
                mServerUid = null;
            }
            // Posted without async: on the main thread onLogin runs at once, before
            // onClientStateChange; off it, both are queued in that same order.
            JCClientThreadImpl.getInstance().post(() -> {
                for (JCClientCallback callback : mCallbacks) {
                    callback.onLogin(true, REASON_NONE);
                }
            }, false);
            setState(STATE_LOGINED, false);
        } else if (MtcCli.LOGOUT_OK.equals(name) && mState == STATE_LOGOUTING) {
            JCClientThreadImpl.getInstance().post(() -> {
                for (JCClientCallback callback : mCallbacks) {
                    callback.onLogout(REASON_NONE);
                }
            }, false);
            setState(STATE_IDLE, false);
        }
    }

    /** Sets the state now and reports the change to the callbacks. */
    private void setState(final int state, boolean async) {
        // oldState is captured before the write, so the posted runnable reports the right pair
        // even if the state moves again before it runs.
        final int oldState = mState;
        mState = state;
        JCClientThreadImpl.getInstance().post(() -> {
            for (JCClientCallback callback : mCallbacks) {
                callback.onClientStateChange(state, oldState);
            }
        }, async);
    }

    @Override
    void destroyObj() {
        MtcEngine.getInstance().removeMtcNotifyListener(this);
        // Only a pending or finished login needs an engine logout. The listener is already
        // removed, so the resulting LOGOUT_OK reaches no callbacks.
        if (mState == STATE_LOGINING || mState == STATE_LOGINED) {
            MtcEngine.getInstance().logout();
        }
        mState = STATE_NOT_INIT;
        mCallbacks.clear();
    }

    @Override
    public int getState() {
        return mState;
    }

    @Override
    public String getUserId() {
        return mUserId;
    }

    @Override
    public String getServerUid() {
        return mServerUid;
    }

    /** The engine keeps no name for an account but its user id. */
    @Override
    public String getDisplayName() {
        return mUserId;
    }

    @Override
    public Context getContext() {
        return mContext;
    }

    @Override
    public void addCallback(JCClientCallback callback) {
        if (callback != null) {
            mCallbacks.add(callback);
        }
    }

    @Override
    public void removeCallback(JCClientCallback callback) {
        mCallbacks.remove(callback);
    }
}
