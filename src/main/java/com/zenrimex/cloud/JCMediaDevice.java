package com.zenrimex.cloud;

/**
 * The speaker and camera switches of the in-call screen. The speaker is routed through
 * AndroidAudioManager; no media flows, so the camera is only a switch.
 */
public class JCMediaDevice implements AndroidAudioManager.ICallback {

    private final AndroidAudioManager mAudioManager;
    private final JCMediaDeviceCallback mCallback;
    private boolean mCameraOpen;

    private JCMediaDevice(JCClient client, JCMediaDeviceCallback callback) {
        mAudioManager = new AndroidAudioManager(client.getContext(), this);
        mCallback = callback;
    }

    /** callback may be null. */
    public static JCMediaDevice create(JCClient client, JCMediaDeviceCallback callback) {
        return new JCMediaDevice(client, callback);
    }

    public boolean enableSpeaker(boolean enable) {
        mAudioManager.setSpeakerphoneOn(enable);
        return true;
    }

    public boolean isSpeakerOn() {
        return mAudioManager.isSpeakerphoneOn();
    }

    public boolean startCamera() {
        mCameraOpen = true;
        return true;
    }

    public boolean stopCamera() {
        mCameraOpen = false;
        return true;
    }

    public boolean isCameraOpen() {
        return mCameraOpen;
    }

    @Override
    public void onAudioRouteChange(int type) {
        if (mCallback != null) {
            mCallback.onAudioRouteChange(type);
        }
    }
}
