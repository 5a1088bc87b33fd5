/*
 * Routes call audio between the earpiece receiver, the speakerphone, a wired headset and Bluetooth
 * headsets, and reports each route change through ICallback. start stores the audio mode, opens
 * the Bluetooth headset profile proxy, registers the wired-plug receiver and picks a starting
 * route; stop schedules a return to the receiver and tears all of that down again. Bluetooth
 * headsets arrive from the proxy's connected list, from connection broadcasts and from a periodic
 * poll, and each one goes through onHeadsetConnected into setAudio. A Bluetooth route is opened by
 * link, whose countdown calls startSco on every tick until an audio-connected broadcast cancels
 * it. The route type, the parallel address and name lists, the linked headset and the SCO and
 * countdown flags are shared by all these paths.
 */
package com.zenrimex.cloud;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class AndroidAudioManager {

    public static final String TAG = "AndroidAudioManager";

    /**
     * Address and name lists are parallel: index i of each belongs to the same headset.
     * onHeadsetConnected appends to both and onHeadsetDisconnected removes the same index from
     * both, so they must always change together. Index 0 is the headset chosen whenever the code
     * falls back to a Bluetooth route.
     */
    public List<String> mBluetoothNameList = new ArrayList<>();
    public List<String> mBluetoothAddressList = new ArrayList<>();
    public BluetoothAdapter mBluetoothAdapter;
    public BluetoothHeadset mBluetoothHeadset = null;
    public BluetoothProfile.ServiceListener mHeadsetProfileListener;             // Headset profile listener.
    public BluetoothDevice mConnectedHeadset = null;                                // Current connected headset.
    /**
     * Devices gathered from the proxy, the broadcast and the poll; each path checks contains
     * before adding, so onHeadsetConnected runs once per device.
     */
    public List<BluetoothDevice> mBluetoothDevices = new ArrayList<>();         // Connected headsets.
    /**
     * Set by link when the countdown starts and cleared by stopConnectToSco or onFinish; while
     * true, link refuses to start another countdown.
     */
    public boolean mIsCountDownOn;         // True if count down started.
    public CountDownTimer mCountDown;          // Count down timer to guarantee start bluetooth SCO.
    public boolean mIsStart = false;
    public boolean mIsOnHeadsetSco;            // True if SCO is on.
    public BroadcastReceiver mHeadsetBroadcastReceiver = null;    // Intent broadcast receiver to listen headset SCO state.
    /**
     * Holds one of the AudioInfo.TYPE_* values; start assigns it directly, other changes go
     * through setAudio.
     */
    public int mAudioType;                     // Current audio state.
    /**
     * Mode that guaranteeCommunicationMode restores; start replaces it with its mode argument.
     */
    public int mAndroidAudioMode = AudioManager.MODE_IN_COMMUNICATION;
    public BroadcastReceiver mHeadSetPluginReceiver;
    public boolean isHeadsetPlugin;
    public Context mContext;
    /**
     * Delays in milliseconds: the poll period, the wait before the first poll, and the wait after
     * stop before the route is forced back to the receiver.
     */
    private static final int CHECK_DELAY = 5000;
    private static final int START_DELAY = 3000;
    private static final int TURN_OFF_SPEAKER_DELAY = 5000;
    public AudioManager mAudioManager;
    public ICallback mCallback;
    public Runnable mTurnOffSpeakerRunnable;
    public Handler mHandler;

    /**
     * Adds connected devices not yet in mBluetoothDevices; it only adds, leaving disconnections to
     * the broadcast receiver. It reschedules itself only while the proxy is non-null, so after the
     * proxy is closed the polling ends at its next run.
     */
    public Runnable mCheckBluetoothRunnable = new Runnable() {
        @Override
        public void run() {
            if (mBluetoothHeadset != null) {
                JCLog.info(TAG, "mCheckBluetoothRunnable");
                List<BluetoothDevice> devices = mBluetoothHeadset.getConnectedDevices();
                for(BluetoothDevice device: devices) {
                    if(!mBluetoothDevices.contains(device)) {
                        mBluetoothDevices.add(device);
                        onHeadsetConnected(device.getAddress(), device.getName());
                    }
                }
                mHandler.postDelayed(mCheckBluetoothRunnable, CHECK_DELAY);
            }
        }
    };

    /**
     * Any kind of focus gain reapplies the communication mode; focus losses are ignored.
     */
    public AudioManager.OnAudioFocusChangeListener onAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int i) {
            switch (i) {
                case AudioManager.AUDIOFOCUS_GAIN:
                case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
                case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK:
                case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE:
                    AndroidAudioManager.this.guaranteeCommunicationMode();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Create an AndroidAudioManager object.
     *
     * @param context Application's context.
     */
    public AndroidAudioManager(Context context, ICallback callback) {
        mContext = context;
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        mHandler = new Handler();
        mCallback = callback;
    }

    /**
     * Passes the same listener instance given to requestAudioFocus, which is how AudioManager
     * matches the request being abandoned.
     */
    private void abandonAudioFocus() {
        mAudioManager.abandonAudioFocus(onAudioFocusChangeListener);
    }

    /**
     * Start or stop polling the headset profile for connected devices.
     */
    private void enableBluetoothCheck(boolean enable) {
        // Removing first keeps at most one poll pending even when enabled twice.
        mHandler.removeCallbacks(mCheckBluetoothRunnable);
        if (enable) {
            mHandler.postDelayed(mCheckBluetoothRunnable, START_DELAY);
        }
    }

    /**
     * Returns null when nothing is linked; startScoIfNeed then falls back to the first address.
     */
    private String getCurrentDeviceAddress() {
        return mConnectedHeadset != null ? mConnectedHeadset.getAddress() : null;
    }

    /**
     * Priority is Bluetooth, then wired headset, then speaker, then receiver. Example: no
     * Bluetooth, wired plugged in, speaker on gives TYPE_HEADSET. Speaker is chosen only when
     * checkSpeakerOn is true and the system speaker is already on, so setSpeakerphoneOn passes
     * false to never land back on the speaker.
     */
    private int getDefaultAudio(boolean checkSpeakerOn) {
        if (bluetoothDeviceAvailable()) {
            return AudioInfo.TYPE_BLUETOOTH_HEADSET;
        }
        if (isHeadsetPlugin()) {
            return AudioInfo.TYPE_HEADSET;
        }
        if (checkSpeakerOn && isSpeakerphoneOn()) {
            return AudioInfo.TYPE_SPEAKER;
        }
        return AudioInfo.TYPE_RECEIVER;
    }

    /**
     * Sets the mode only when it differs; any exception from getMode or setMode is swallowed.
     */
    public void guaranteeCommunicationMode() {
        try {
            if (mAndroidAudioMode != mAudioManager.getMode())
                mAudioManager.setMode(mAndroidAudioMode);
        } catch (Exception e) {
            // Ignored.
        }
    }

    public void guaranteeNormalMode(){
        try {
            if (mAudioManager.getMode() != AudioManager.MODE_NORMAL) {
                mAudioManager.setMode(AudioManager.MODE_NORMAL);
            }
        } catch (Exception e) {
            JCLog.info(TAG, ", " + e.getMessage());
        }
    }

    /**
     * A repeated event with the same state is ignored. Plugging in always moves the route to the
     * wired headset, even away from Bluetooth or speaker; unplugging picks a new default only when
     * the wired headset was the route. get(0) cannot fail here because getDefaultAudio returns
     * Bluetooth only when the address list is non-empty.
     */
    private void headsetPluginChanged(boolean isPlug) {
        JCLog.info(TAG, "headsetPluginChanged, isHeadsetPlugin = " + isHeadsetPlugin + ", plugin = " + isPlug);
        if (isHeadsetPlugin == isPlug) {
            return;
        }
        isHeadsetPlugin = isPlug;
        if (isHeadsetPlugin) {
            setAudio(AudioInfo.TYPE_HEADSET);
        } else if (mAudioType == AudioInfo.TYPE_HEADSET){
            int audioType = getDefaultAudio(true);
            setAudio(audioType, audioType == AudioInfo.TYPE_BLUETOOTH_HEADSET ? mBluetoothAddressList.get(0) : null,
                    audioType == AudioInfo.TYPE_BLUETOOTH_HEADSET ? mBluetoothNameList.get(0) : null);
        }
    }

    /**
     * Availability follows the address list, which is what getDefaultAudio and the get(0)
     * fallbacks rely on.
     */
    private boolean bluetoothDeviceAvailable() {
        return !mBluetoothAddressList.isEmpty();
    }

    private boolean isOnHeadsetSco() {
        return mIsOnHeadsetSco;
    }

    /**
     * Connect to a headset.
     *
     * @param address Address of headset to request connection.
     */
    private boolean link(String address) {
        // Relinking the current headset is a no-op returning true; a different headset is unlinked
        // first, which cancels its countdown and stops its SCO.
        if (mConnectedHeadset != null) {
            if (mConnectedHeadset.getAddress().equals(address)) {
                JCLog.info(TAG, "link(" + address + ") succeed, same with the current connected headset.");
                return true;
            }
            unlink();
        }
        // Only a device already in mBluetoothDevices can be linked. An unknown address, or a
        // countdown still running, returns false and leaves mConnectedHeadset null; on success the
        // timer's ticks drive startSco.
        if (!mIsCountDownOn) {
            for (BluetoothDevice device : mBluetoothDevices) {
                if (TextUtils.equals(device.getAddress(), address)) {
                    mConnectedHeadset = device;
                    mIsCountDownOn = true;
                    mCountDown.start();
                    JCLog.info(TAG, "Link(" + address + ") ok, start to count down.");
                    return true;
                }
            }
        }
        JCLog.info(TAG, "Link(" + address + ") failed, mIsCountDownOn is " + mIsCountDownOn);
        return false;
    }

    /**
     * A new address differs from the linked one, so setAudio switches the route to each newly
     * connected headset unless the address is empty.
     */
    private void onHeadsetConnected(String address, String name) {
        mBluetoothAddressList.add(address);
        mBluetoothNameList.add(name);
        JCLog.info(TAG, "onHeadsetConnected:" + name + ", " + address);
        setAudio(AudioInfo.TYPE_BLUETOOTH_HEADSET, address, name);
    }

    /**
     * An unknown address is ignored. If audio was on Bluetooth, a replacement is chosen: the
     * remaining headset now at index 0, which setAudio relinks because its address differs, or
     * else wired, speaker or receiver.
     */
    private void onHeadsetDisconnected(String address) {
        JCLog.info(TAG, "onHeadsetDisconnected:" + address);
        int index = mBluetoothAddressList.indexOf(address);
        if (index == -1) {
            return;
        }
        mBluetoothAddressList.remove(index);
        mBluetoothNameList.remove(index);
        if (mAudioType == AudioInfo.TYPE_BLUETOOTH_HEADSET) {
            int audioType = getDefaultAudio(true);
            setAudio(audioType, audioType == AudioInfo.TYPE_BLUETOOTH_HEADSET ? mBluetoothAddressList.get(0) : null,
                    audioType == AudioInfo.TYPE_BLUETOOTH_HEADSET ? mBluetoothNameList.get(0) : null);
        }
    }

    private void onScoAudioConnected() {
        JCLog.info(TAG, "onScoAudioConnected");
    }

    private void onScoAudioDisconnected() {
        JCLog.info(TAG, "onScoAudioDisconnected");
    }

    /**
     * Compares first so the speaker state is only written when it actually changes.
     */
    private void onSetSpeaker(boolean on) {
        JCLog.info(TAG, "onSetSpeaker: " + on);
        if (mAudioManager.isSpeakerphoneOn() != on) {
            mAudioManager.setSpeakerphoneOn(on);
        }
    }

    /**
     * Register bluetooth headset profile listener.
     *
     * @return True if bluetooth is supported.
     */
    private boolean registerBluetoothHeadset() {
        // True only means the proxy request was accepted; the proxy itself arrives later in
        // onServiceConnected. A SecurityException, such as from a missing Bluetooth permission,
        // yields false.
        JCLog.info(TAG, "registerBluetoothHeadset");
        if (mBluetoothAdapter != null) {
            if (mAudioManager.isBluetoothScoAvailableOffCall()) {
                try {
                    if (mBluetoothAdapter.getProfileProxy(mContext, mHeadsetProfileListener,
                            BluetoothProfile.HEADSET)) {
                        return true;
                    }
                } catch (SecurityException e) {
                    // ignore
                }
            } else {
                JCLog.info(TAG, "bluetooth SCO cannot be used for audio when not in call");
            }
        } else {
            JCLog.info(TAG, "BluetoothAdapter is null");
        }
        return false;
    }

    /**
     * Register broadcast for connection state changed.
     */
    private void registerHeadsetBroadcastReceiver() {
        // Guards against double registration, since onServiceConnected can run more than once.
        if (mHeadsetBroadcastReceiver != null) {
            return;
        }
        mHeadsetBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED.equals(action)) {
                    // Bluetooth headset connection state changed.
                    int state = intent.getIntExtra(BluetoothHeadset.EXTRA_STATE,
                            BluetoothHeadset.STATE_DISCONNECTED);
                    // The device is the subject of the state change; its address feeds the
                    // parallel lists.
                    BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    if (state == BluetoothProfile.STATE_CONNECTED) {
                        JCLog.info(TAG, "BluetoothHeadset.STATE_CONNECTED");
                        if(!mBluetoothDevices.contains(device)) {
                            mBluetoothDevices.add(device);
                            onHeadsetConnected(device.getAddress(), device.getName());
                        }
                    } else if (state == BluetoothProfile.STATE_DISCONNECTED) {
                        JCLog.info(TAG, "BluetoothHeadset.STATE_DISCONNECTED");
                        // Unlinking before the removal stops SCO for the lost headset and clears
                        // mConnectedHeadset before onHeadsetDisconnected picks a new route.
                        if (device.equals(mConnectedHeadset)) {
                            unlink();
                        }
                        if(mBluetoothDevices.contains(device)) {
                            mBluetoothDevices.remove(device);
                            onHeadsetDisconnected(device.getAddress());
                        }
                    }
                } else if (BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED.equals(action)) {
                    // SCO audio coming up cancels the retry countdown. The flag flips only on real
                    // transitions, so each connect or disconnect hook runs once per change.
                    int audioState = intent.getIntExtra(BluetoothHeadset.EXTRA_STATE, BluetoothHeadset.STATE_AUDIO_DISCONNECTED);
                    if (audioState == BluetoothHeadset.STATE_AUDIO_CONNECTED) {
                        JCLog.info(TAG, "BluetoothHeadset.STATE_AUDIO_CONNECTED");
                        stopConnectToSco();
                        if (!mIsOnHeadsetSco) {
                            mIsOnHeadsetSco = true;
                            onScoAudioConnected();
                        }
                    } else if (audioState == BluetoothHeadset.STATE_AUDIO_DISCONNECTED) {
                        JCLog.info(TAG, "BluetoothHeadset.STATE_AUDIO_DISCONNECTED");
                        if (mIsOnHeadsetSco) {
                            mIsOnHeadsetSco = false;
                            onScoAudioDisconnected();
                        }
                    }
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
        filter.addAction(BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED);
        // Polling starts START_DELAY ms after the receiver is registered.
        mContext.registerReceiver(mHeadsetBroadcastReceiver, filter);
        enableBluetoothCheck(true);
    }

    /**
     * Mode goes back to normal first, then audio focus is released.
     */
    private void releaseTalkingMode() {
        guaranteeNormalMode();
        abandonAudioFocus();
    }

    /**
     * Remove all the headset.
     */
    private void removeAllHeadsets() {
        // Each device goes through the normal disconnect path so the route falls back; the device
        // list is cleared afterwards, and the unlink stops any SCO still linked.
        for(BluetoothDevice device: mBluetoothDevices) {
            onHeadsetDisconnected(device.getAddress());
        }
        mBluetoothDevices.clear();
        unlink();
    }

    /**
     * Asks for permanent focus on the voice-call stream; later focus changes arrive at
     * onAudioFocusChangeListener.
     */
    private void requestAudioFocus() {
        mAudioManager.requestAudioFocus(onAudioFocusChangeListener, AudioManager.STREAM_VOICE_CALL, AudioManager.AUDIOFOCUS_GAIN);
    }

    /**
     * Start to listen headset's profile or connection state changing,
     * and create a count down timer used to guarantee connecting
     * to a headset via SCO.
     */
    private void startBluetoothHeadset() {
        JCLog.info(TAG, "startBluetoothHeadset");
        // Null when the device has no Bluetooth; registerBluetoothHeadset checks this.
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        mHeadsetProfileListener = new BluetoothProfile.ServiceListener() {
            @Override
            public void onServiceConnected(int profile, BluetoothProfile proxy) {
                JCLog.info(TAG, "HeadsetProfileListener, onServiceConnected");
                // A different proxy simply replaces the old reference, and its connected devices
                // are reconciled again.
                if (mBluetoothHeadset != null && mBluetoothHeadset != proxy) {
                    JCLog.info(TAG, "BluetoothHeadset changed");
                }
                mBluetoothHeadset = (BluetoothHeadset) proxy;
                List<BluetoothDevice> devices = mBluetoothHeadset.getConnectedDevices();
                for(BluetoothDevice device: devices) {
                    if(!mBluetoothDevices.contains(device)) {
                        mBluetoothDevices.add(device);
                        onHeadsetConnected(device.getAddress(), device.getName());
                    }
                }
                registerHeadsetBroadcastReceiver();
            }

            @Override
            public void onServiceDisconnected(int profile) {
                JCLog.info(TAG, "HeadsetProfileListener, onServiceDisconnected");
                removeAllHeadsets();
                unregisterHeadsetBroadcastReceiver();
            }
        };
        // Longer SCO retry interval on Android P and later.
        int timerDelay = AndroidSdkUtils.hasP() ? 10 * 1000 : 4 * 1000;
        mCountDown = new CountDownTimer(timerDelay * 10, timerDelay) {
            @Override
            public void onTick(long l) {
                startSco();
            }

            @Override
            public void onFinish() {
                JCLog.info(TAG, "onFinish fail to start sco");
                mIsCountDownOn = false;      // Failed to start SCO.
            }
        };
        registerBluetoothHeadset();
    }

    private void startHeadsetPluginReceiver() {
        if (mHeadSetPluginReceiver == null) {
            // Reads the current wired state up front. The sticky plug broadcast delivered on
            // registration then matches isHeadsetPlugin and is ignored by headsetPluginChanged.
            isHeadsetPlugin = mAudioManager.isWiredHeadsetOn();
            if (isHeadsetPlugin && getDefaultAudio(true) != AudioInfo.TYPE_BLUETOOTH_HEADSET) {
                setAudio(AudioInfo.TYPE_HEADSET);
            }
            IntentFilter filter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
            mHeadSetPluginReceiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    // State extra 1 means plugged in; a missing extra defaults to 0, which is
                    // treated as unplugged.
                    int state = intent.getIntExtra("state", 0);
                    headsetPluginChanged(state == 1);
                }

            };
            mContext.registerReceiver(mHeadSetPluginReceiver, filter);
        }
    }

    /**
     * Connect to a SCO.
     */
    private void startSco() {
        // Needs both the proxy and a linked device; it is called on every countdown tick.
        if (mBluetoothHeadset == null || mConnectedHeadset == null) {
            JCLog.info(TAG, "startSco fail, profile valid:" + (mBluetoothHeadset != null) + ", device valid:" + (mConnectedHeadset != null));
            return;
        }
        // SCO that is already on is stopped first, so each tick restarts it from off.
        if (mAudioManager.isBluetoothScoOn()) {
            JCLog.info(TAG, "startSco, SCO is on");
            stopSco();
        }
        mAudioManager.setBluetoothScoOn(true);
        // Only on API 21, and not 22, is an NPE from startBluetoothSco caught; other versions call
        // it directly.
        if (AndroidSdkUtils.hasLollipop() && !AndroidSdkUtils.hasLollipopMr1()) {
            try {
                mAudioManager.startBluetoothSco();
            } catch (NullPointerException e) {
                JCLog.info(TAG, "throw NPE on Lollipop when startBluetoothSco");
            }
        } else {
            mAudioManager.startBluetoothSco();
        }
        // From API 18, the hidden startScoUsingVirtualVoiceCall is called by reflection.
        // getDeclaredMethod only finds methods declared on the proxy's runtime class, and any
        // lookup or invocation failure is logged and ignored.
        if (AndroidSdkUtils.hasJellyBeanMr2()) {
            try {
                Method method = mBluetoothHeadset.getClass().getDeclaredMethod("startScoUsingVirtualVoiceCall", BluetoothDevice.class);
                method.invoke(mBluetoothHeadset, mConnectedHeadset);
            } catch (Exception e) {
                JCLog.info(TAG, "startScoUsingVirtualVoiceCall failed, " + e.getMessage());
            }
        }
    }

    /**
     * Acts only when the route is Bluetooth, a headset is listed and SCO is not up. Unlinking then
     * linking the current or first address forces a fresh countdown.
     */
    private void startScoIfNeed() {
        if (mAudioType == AudioInfo.TYPE_BLUETOOTH_HEADSET && bluetoothDeviceAvailable() && !isOnHeadsetSco()) {
            String deviceAddress = getCurrentDeviceAddress();
            if (TextUtils.isEmpty(deviceAddress)) {
                deviceAddress = mBluetoothAddressList.get(0);
            }
            unlink();
            link(deviceAddress);
        }
    }

    /**
     * At most one task is pending. After TURN_OFF_SPEAKER_DELAY it sets the receiver route and
     * clears itself; start cancels it through stopSpeakerOffTaskIfNeed. Since it runs after
     * mIsStart is cleared, setAudio logs its not-started error but still proceeds.
     */
    private void startSpeakerOffTask() {
        if (mTurnOffSpeakerRunnable == null) {
            mTurnOffSpeakerRunnable = new Runnable() {
                @Override
                public void run() {
                    setAudio(AudioInfo.TYPE_RECEIVER);
                    mTurnOffSpeakerRunnable = null;
                }
            };
            mHandler.postDelayed(mTurnOffSpeakerRunnable, TURN_OFF_SPEAKER_DELAY);
        }
    }

    /**
     * Stop listening headset's profile or connection state changing,
     * Disconnect current headset.
     */
    private void stopBluetoothHeadset() {
        // Headsets are removed first so the route falls back and SCO stops while the proxy still
        // exists; then the receiver and the proxy are closed.
        JCLog.info(TAG, "stopBluetoothHeadset");
        removeAllHeadsets();
        unregisterHeadsetBroadcastReceiver();
        unregisterBluetoothHeadset();
    }

    /**
     * Cancels pending startSco retries and frees link to start a new countdown.
     */
    private void stopConnectToSco() {
        if (mIsCountDownOn) {
            mIsCountDownOn = false;
            mCountDown.cancel();
        }
    }

    private void stopHeadsetPluginReceiver() {
        if (mHeadSetPluginReceiver != null) {
            mContext.unregisterReceiver(mHeadSetPluginReceiver);
            mHeadSetPluginReceiver = null;
            // Resets the plugged flag so the next start reads the wired state again.
            isHeadsetPlugin = false;
        }
    }

    /**
     * Stop SCO.
     */
    private void stopSco() {
        // Returns early when AudioManager reports SCO off. When the reflective stop fails,
        // stopVoiceRecognition is tried on the same headset.
        if (!mAudioManager.isBluetoothScoOn()) {
            JCLog.info(TAG, "stopSco failed, SCO is off");
            return;
        }
        mAudioManager.stopBluetoothSco();
        mAudioManager.setBluetoothScoOn(false);
        if (AndroidSdkUtils.hasJellyBeanMr2() && mBluetoothHeadset != null && mConnectedHeadset != null) {
            try {
                Method method = mBluetoothHeadset.getClass().getDeclaredMethod("stopScoUsingVirtualVoiceCall", BluetoothDevice.class);
                method.invoke(mBluetoothHeadset, mConnectedHeadset);
            } catch (Exception e) {
                JCLog.info(TAG, "stopScoUsingVirtualVoiceCall failed, " + e.getMessage());
                // Can not turn off SCO as usual, just stop voice recognition.
                if (!mBluetoothHeadset.stopVoiceRecognition(mConnectedHeadset)) {
                    JCLog.info(TAG, "stopVoiceRecognition failed");
                }
            }
            return;
        }
        JCLog.info(TAG, "stopSco, profile valid:" + (mBluetoothHeadset != null) + ", device valid:"
                + (mConnectedHeadset != null));
    }

    private void stopSpeakerOffTaskIfNeed() {
        if (mTurnOffSpeakerRunnable != null) {
            mHandler.removeCallbacks(mTurnOffSpeakerRunnable);
            mTurnOffSpeakerRunnable = null;
        }
    }

    /**
     * Disconnect from current connected headset.
     *
     * @return True if has a device to disconnect.
     */
    private boolean unlink() {
        if (mConnectedHeadset != null) {
            // The flag is captured first because stopConnectToSco clears it.
            boolean wasCountingDown = mIsCountDownOn;
            stopConnectToSco();
            // SCO is stopped if the broadcast reported it connected or a countdown was requesting it.
            if (mIsOnHeadsetSco || wasCountingDown) {
                stopSco();
            }
            mConnectedHeadset = null;
            return true;
        }
        return false;
    }

    /**
     * Unregister default adapter profile proxy.
     */
    private void unregisterBluetoothHeadset() {
        // stopSco runs before the proxy is closed because its reflective call needs
        // mBluetoothHeadset.
        if (mBluetoothHeadset != null) {
            stopSco();
            mBluetoothAdapter.closeProfileProxy(BluetoothProfile.HEADSET, mBluetoothHeadset);
            mBluetoothHeadset = null;
        }
    }

    /**
     * Unregister headset broadcast receiver.
     */
    private void unregisterHeadsetBroadcastReceiver() {
        // The SCO flag is reset because no audio-state broadcasts will arrive any more; polling
        // also stops.
        if (mHeadsetBroadcastReceiver != null) {
            mContext.unregisterReceiver(mHeadsetBroadcastReceiver);
            mHeadsetBroadcastReceiver = null;
            mIsOnHeadsetSco = false;
            enableBluetoothCheck(false);
        }
    }

    /**
     * Returns the first listed name, which need not be the linked headset's name.
     */
    public String getAudioDeviceName() {
        if (mAudioType == AudioInfo.TYPE_BLUETOOTH_HEADSET && !mBluetoothNameList.isEmpty()) {
            return mBluetoothNameList.get(0);
        }
        return null;
    }

    public int getAudioType() {
        return mAudioType;
    }

    /**
     * Speaker always comes first; the receiver is replaced by the wired headset when one is
     * plugged in; then one entry per Bluetooth headset. Example: wired headset plus two Bluetooth
     * headsets gives speaker, headset, bt0, bt1.
     */
    public List<AudioInfo> getOptionalAudioTypes() {
        List<AudioInfo> audioInfoList = new ArrayList<>();
        audioInfoList.add(new AudioInfo(AudioInfo.TYPE_SPEAKER, null, null));
        if (isHeadsetPlugin()) {
            audioInfoList.add(new AudioInfo(AudioInfo.TYPE_HEADSET, null, null));
        } else {
            audioInfoList.add(new AudioInfo(AudioInfo.TYPE_RECEIVER, null, null));
        }
        if (bluetoothDeviceAvailable()) {
            for (int i = 0; i < mBluetoothAddressList.size(); ++i) {
                audioInfoList.add(new AudioInfo(AudioInfo.TYPE_BLUETOOTH_HEADSET, mBluetoothNameList.get(i),
                        mBluetoothAddressList.get(i)));
            }
        }
        return audioInfoList;
    }

    /**
     * Order: communication mode, then focus, then SCO for a Bluetooth route.
     */
    public void guaranteeTalkingMode() {
        guaranteeCommunicationMode();
        requestAudioFocus();
        startScoIfNeed();
    }

    /**
     * A Bluetooth route is available only for a non-empty address present in the address list;
     * null or empty gives false.
     */
    public boolean isAudioTypeAvailable(int type, String address) {
        switch (type) {
            case AudioInfo.TYPE_SPEAKER:
            case AudioInfo.TYPE_RECEIVER:
                return true;
            case AudioInfo.TYPE_HEADSET:
                return isHeadsetPlugin();
            case AudioInfo.TYPE_BLUETOOTH_HEADSET:
                if(!TextUtils.isEmpty(address)) {
                    for(String addr:mBluetoothAddressList) {
                        if(TextUtils.equals(address, addr))
                            return true;
                    }
                }
                return false;
            default:
                return false;
        }
    }

    /**
     * Bluetooth headset is connected.
     *
     * @return True if is connected.
     */
    public boolean isHeadsetConnected() {
        // Follows mBluetoothDevices, not the address list used for routing.
        return !mBluetoothDevices.isEmpty();
    }

    public boolean isHeadsetPlugin() {
        return isHeadsetPlugin;
    }

    public boolean isReceiverOn() {
        return mAudioType == AudioInfo.TYPE_RECEIVER;
    }

    /**
     * Check if device own speaker is turned on.
     *
     * @return True if is turned on.
     */
    public boolean isSpeakerphoneOn() {
        try {
            return mAudioManager.isSpeakerphoneOn();
        } catch (Exception e) {
            JCLog.info(TAG, "isSpeakerphoneOn fail, " + e.getMessage());
            return false;
        }
    }

    /**
     * Set current audio type.
     *
     * @param audioType Audio type to set.
     * @param address   Address to link, only for headset.
     */
    public void setAudio(int audioType, String address, String name) {
        // Calling before start only logs an error; the route change still proceeds.
        if (!mIsStart) {
            JCLog.error(TAG, "audio not start");
        }
        JCLog.info(TAG, "old audio: " + mAudioType + ", new audio: " + audioType + ", name: " + name + ", new address: " + address + ", old address: " + getCurrentDeviceAddress());
        boolean shouldChangeAudio;
        // A different type always changes, except Bluetooth with an empty address. The same type
        // changes only for Bluetooth with a non-empty address other than the linked one. Examples:
        // receiver to speaker changes; Bluetooth with null from receiver does not; Bluetooth A
        // while A is linked does not; Bluetooth B does.
        if (mAudioType != audioType) {
            shouldChangeAudio = audioType != AudioInfo.TYPE_BLUETOOTH_HEADSET || !TextUtils.isEmpty(address);
        } else {
            shouldChangeAudio = (audioType == AudioInfo.TYPE_BLUETOOTH_HEADSET
                    && !TextUtils.isEmpty(address) && !TextUtils.equals(address, getCurrentDeviceAddress()));
        }
        if (!shouldChangeAudio) {
            return;
        }
        // The old type is kept so its route can be torn down after mAudioType moves to the new
        // one.
        int oldAudioType = mAudioType;
        mAudioType = audioType;
        /* Turn off old audio type. */
        switch (oldAudioType) {
            case AudioInfo.TYPE_SPEAKER:
                onSetSpeaker(false);
                break;
            case AudioInfo.TYPE_BLUETOOTH_HEADSET:
                // Unlink is skipped when no address is listed; the disconnect and removal paths
                // call unlink themselves.
                if (bluetoothDeviceAvailable()) {
                    unlink();
                }
                break;
            case AudioInfo.TYPE_RECEIVER:
            case AudioInfo.TYPE_HEADSET:
                break;
            default:
                JCLog.info(TAG, "setAudio, unknown audio type, oldType = " + oldAudioType);
                break;
        }
        /* Turn on new audio type. */
        switch (mAudioType) {
            case AudioInfo.TYPE_SPEAKER:
                onSetSpeaker(true);
                break;
            case AudioInfo.TYPE_BLUETOOTH_HEADSET:
                // The speaker is turned off before the headset is linked.
                if (bluetoothDeviceAvailable()) {
                    onSetSpeaker(false);
                    link(address);
                }
                break;
            case AudioInfo.TYPE_RECEIVER:
            case AudioInfo.TYPE_HEADSET:
                break;
            default:
                JCLog.info(TAG, "setAudio, unknown audio type, audioType = " + mAudioType);
                break;
        }
        // Reports after both the teardown and setup switches have run.
        mCallback.onAudioRouteChange(mAudioType);
    }

    /**
     * Turn on or turn off speakerphone.
     *
     * @param on True if turn on, false if turn off.
     */
    public void setSpeakerphoneOn(boolean on) {
        // Turning on always routes to the speaker. Turning off matters only when the speaker is
        // the route; getDefaultAudio(false) keeps the system speaker state from choosing the
        // speaker again.
        if (on) {
            setAudio(AudioInfo.TYPE_SPEAKER);
        } else if (mAudioType == AudioInfo.TYPE_SPEAKER){
            int audioType = getDefaultAudio(false);
            setAudio(audioType, audioType == AudioInfo.TYPE_BLUETOOTH_HEADSET ? mBluetoothAddressList.get(0) : null,
                    audioType == AudioInfo.TYPE_BLUETOOTH_HEADSET ? mBluetoothNameList.get(0) : null);
        }
    }

    /**
     * The mode is stored before guaranteeCommunicationMode uses it. Because getProfileProxy
     * answers asynchronously, headsets found later still reach setAudio through
     * onHeadsetConnected. Example: speaker requested with a wired headset plugged in keeps the
     * headset route. Always returns true.
     */
    public boolean start(boolean speaker, int mode) {
        if (!mIsStart) {
            JCLog.info(TAG, "start");
            mIsStart = true;
            mAndroidAudioMode = mode;
            startBluetoothHeadset();
            startHeadsetPluginReceiver();
            stopSpeakerOffTaskIfNeed();
            guaranteeCommunicationMode();
            mAudioType = getDefaultAudio(true);
            mAudioManager.setMicrophoneMute(false);
            if (mAudioType == AudioInfo.TYPE_BLUETOOTH_HEADSET || mAudioType == AudioInfo.TYPE_HEADSET || !speaker) {
                mCallback.onAudioRouteChange(mAudioType);
            } else {
                setAudio(AudioInfo.TYPE_SPEAKER);
            }
        }
        return true;
    }

    /**
     * Schedules the speaker-off task, releases mode and focus, tears down Bluetooth and the wired
     * receiver, then clears both lists. Always returns true.
     */
    public boolean stop() {
        if (mIsStart) {
            JCLog.info(TAG, "stop");
            mIsStart = false;
            startSpeakerOffTask();
            releaseTalkingMode();
            stopBluetoothHeadset();
            stopHeadsetPluginReceiver();
            mBluetoothAddressList.clear();
            mBluetoothNameList.clear();
        }
        return true;
    }

    public void setAudio(int audioType) {
        setAudio(audioType, null, null);
    }

    /**
     * Its type constants are the values held in mAudioType and passed to setAudio.
     */
    public static class AudioInfo {
        public static final int TYPE_RECEIVER = 0;
        public static final int TYPE_SPEAKER = 1;
        public static final int TYPE_HEADSET = 2;
        public static final int TYPE_BLUETOOTH_HEADSET = 3;

        public int audioType;
        public String audioName;
        public String audioAddress;

        /**
         * Argument order is type, name, address; getOptionalAudioTypes passes them in that order.
         */
        public AudioInfo(int type, String name, String address) {
            audioType = type;
            audioName = name;
            audioAddress = address;
        }

        public String getAudioAddress() {
            return audioAddress;
        }

        public String getAudioName() {
            return audioName;
        }

        public int getAudioType() {
            return audioType;
        }

        @Override
        public String toString() {
            return "AudioInfo{" +
                    "audioType=" + audioType +
                    ", audioName='" + audioName + '\'' +
                    ", audioAddress='" + audioAddress + '\'' +
                    '}';
        }
    }

    /**
     * Receives the new AudioInfo.TYPE_* value each time the route changes or start reports its
     * starting route.
     */
    public interface ICallback {
        void onAudioRouteChange(int type);
    }
}
