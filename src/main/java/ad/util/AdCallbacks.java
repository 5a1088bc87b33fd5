/*
 * Delivers an ad status to a listener as an AdEvent with code 101 and a one-element argument
 * array. The listener is always called on the main thread, directly or by posting through the
 * Activity's runOnUiThread. Any exception is reported under code 20012 instead of being thrown.
 * cancelTimerAndCallback first calls cancelTimer, which also sets AdSettings enabled again.
 */
package ad.util;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import app.config.AdEvent;
import app.config.AdEventListener;
import app.config.AdSettings;

import java.util.Timer;

public final class AdCallbacks {

    public static void invokeAdCallback(final int status, final AdEventListener adEventListener,
                                        Context activity) {
        try{
        // On the main looper, the listener runs at once and any exception it throws is caught
        // below. From another thread the call is queued, and an exception from the queued Runnable
        // is thrown later, outside this try.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            adEventListener.onAdEvent(new AdEvent(101,
                    new Object[]{status}));

        } else {
            ((Activity) activity).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adEventListener.onAdEvent(new AdEvent(101, new Object[]{status}));
                }
            });
        }

        }catch(Exception e) {
            Logger.reportLog(String.format("set ads callback caused exception, info: %s",
                    e.toString()), 20012,
                    AdSettings.getInstance().getStartTime(),
                    2);
        }

    }


    public static void cancelTimer(Timer timer) {
        // A null timer is ignored and leaves the enabled flag untouched.
        if(timer != null) {
            AdSettings.getInstance().setEnabled(true);
            timer.cancel();
        }
    }

    public static void cancelTimerAndCallback(Timer timer, final int status, final AdEventListener adEventListener,
                                              Context context) {
        try{
            // The timer is cancelled first, so its scheduled tasks are discarded before the
            // listener is told the status.
            cancelTimer(timer);
            if (Looper.myLooper() == Looper.getMainLooper()) {
                adEventListener.onAdEvent(new AdEvent(101,
                        new Object[]{status}));

            } else {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adEventListener.onAdEvent(new AdEvent(101,
                                new Object[]{status}));
                    }
                });
            }

        }catch(Exception e) {
            Logger.reportLog(String.format("set ads callback caused exception, info: %s",
                    e.toString()), 20012,
                    AdSettings.getInstance().getStartTime(),
                    2);
        }

    }
}
