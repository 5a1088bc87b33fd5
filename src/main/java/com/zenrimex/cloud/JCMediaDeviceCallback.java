package com.zenrimex.cloud;

/**
 * Told by JCMediaDevice when the audio route changes.
 */
public interface JCMediaDeviceCallback {

    /** type: an AndroidAudioManager.AudioInfo.TYPE_* value. */
    void onAudioRouteChange(int type);
}
