/*
 * Watches media volume changes and passes the new music-stream volume to a listener. register
 * subscribes a receiver to the volume-changed broadcast on the stored Context. The receiver holds
 * the monitor only weakly, keeps only music-stream events, reads the current level from
 * AudioManager and calls the listener. unregister removes the receiver and clears the listener.
 */
package sdk.volume;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import java.lang.ref.WeakReference;

public final class VolumeMonitor {

    public boolean registered = false;

    public Context context;

    public AudioManager audioManager;

    public VolumeListener listener;

    public VolumeReceiver receiver;

    public VolumeMonitor(Context context) {
        this.context = context;
        // The AudioManager comes from the application context, while register and unregister use
        // the Context that was passed in.
        audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    }

    public int getVolume() {
        // Returns -1 when no AudioManager is available, and the receiver treats negative values as
        // no reading.
        return null != audioManager ? audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) : -1;
    }

    public void setListener(VolumeListener listener) {
        this.listener = listener;
    }

    public VolumeListener getListener() {
        return listener;
    }

    public void register() {
        receiver = new VolumeReceiver(this);
        final IntentFilter volumeFilter = new IntentFilter();
        volumeFilter.addAction("android.media.VOLUME_CHANGED_ACTION");
        context.registerReceiver(receiver, volumeFilter);
        registered = true;
    }

    public void unregister() {
        if (registered) {
            try {
                context.unregisterReceiver(receiver);
                // The listener and flag are cleared only after a successful unregister; if
                // unregisterReceiver throws, the stack trace is printed and both stay as they
                // were.
                listener = null;
                registered = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static class VolumeReceiver extends BroadcastReceiver {
        public WeakReference<VolumeMonitor> volumeRef;

        public VolumeReceiver(VolumeMonitor monitor) {
            // The weak reference lets the monitor be collected while the system still holds the
            // registered receiver; callbacks then stop without error.
            volumeRef = new WeakReference<>(monitor);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (!"android.media.VOLUME_CHANGED_ACTION".equals(intent.getAction())) {
                return;
            }

            // A broadcast without a stream type gives -1 and is dropped along with those for other
            // streams, so only music-stream changes reach the listener.
            int streamType = intent.getIntExtra("android.media.EXTRA_VOLUME_STREAM_TYPE", -1);
            if (streamType != AudioManager.STREAM_MUSIC) {
                return;
            }

            final VolumeMonitor monitor = volumeRef.get();
            if (null == monitor) {
                return;
            }
            VolumeListener listener = monitor.getListener();
            if (null == listener) {
                return;
            }
            // The volume is read from AudioManager rather than from the Intent, so the listener
            // gets the level at the time of the callback.
            int volume = monitor.getVolume();
            if (volume < 0) {
                return;
            }
            listener.onVolumeChanged(volume);
        }
    }

    public interface VolumeListener {
        void onVolumeChanged(int volume);
    }
}
