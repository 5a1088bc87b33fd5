/*
 * Starts the SDK. init stores the app key, listener and a new session id in AdSettings, opens
 * EventStore, starts watching the gyroscope, and sends any cached event again. The store must be
 * opened before uploadCached runs, because the background thread queries it right away. The sensor
 * listener keeps writing the latest gyroscope reading into AdSettings until an activity is
 * destroyed.
 */
package app.init;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ad.client.AdListener;
import ad.client.AdRequestManager;

import app.config.AdEventListener;
import app.config.AdSettings;
import app.event.store.EventBean;
import app.event.store.EventStore;

import ad.util.IdGenerator;
import ad.util.Logger;

import java.util.List;

public final class SdkInitializer {

    /**
     * Created eagerly when the class loads, so getInstance only returns it.
     */
    public static SdkInitializer INSTANCE = new SdkInitializer();

    public static synchronized SdkInitializer getInstance() {
        return INSTANCE;
    }


    /**
     * activity must be non-null, because it is dereferenced both for the database context and for
     * sensor registration.
     */
    public void init(String appKey, Activity activity, AdEventListener adEventListener) {
        // An empty or null key leaves any app id set earlier in place.
        if (!TextUtils.isEmpty(appKey)) {
            AdSettings.getInstance().setAppId(appKey);
            Logger.logDebug("set appkey success");
        }
        AdSettings.getInstance().setAdListener(adEventListener);
        // The application context is passed so the database helper does not keep the activity
        // alive.
        EventStore.getInstance().open(activity.getApplicationContext());
        Logger.logDebug("init database success");
        // A new session id is set on every init, so calling init again starts a new session.
        AdSettings.getInstance().setSessionId(IdGenerator.generateTrackId());
        Logger.logDebug("set trackid success");
        registerSensors(activity);
        // Called last, after the store has been opened above.
        uploadCached();
    }

    public final void uploadCached() {
        // The database read and the network resend run on a new thread, which keeps that work off
        // the calling thread, usually the main one.
        new Thread(new Runnable() {
            @Override
            public void run() {
                AdListener ads = new AdRequestManager();
                List<EventBean> events = EventStore.getInstance().queryLatest();
                // Since queryLatest returns at most one event, this loop resends at most one
                // cached event per call.
                if (events != null && events.size() > 0) {
                    for (int i = 0; i < events.size(); i++) {
                        ads.resendCachedEvent(events.get(i));
                    }
                }
            }
        }).start();
    }

    /**
     * Needs a non-null activity. Each call adds another lifecycle callback and another sensor
     * listener; both are removed when the first activity is destroyed.
     */
    public final void registerSensors(Activity activity) {
        SensorManager sensorManager;
        sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);

        // Stores the latest gyroscope reading, each axis scaled by 1000
        SensorEventListener sensorListener = new SensorEventListener() {
            @Override
            public void onSensorChanged(SensorEvent sensorEvent) {
                if (sensorEvent != null) {
                    // The reading time is stored next to the values, so readers can tell how old
                    // they are.
                    AdSettings.getInstance().setRequestTime(System.currentTimeMillis());
                    // The cast truncates toward zero: for example, 0.0123 becomes 12 and -0.0019
                    // becomes -1, so readings under 0.001 in size become 0.
                    AdSettings.getInstance().setRefreshInterval((int) (sensorEvent.values[0] * 1000));
                    AdSettings.getInstance().setRetryCount((int) (sensorEvent.values[1] * 1000));
                    AdSettings.getInstance().setCloseDelay((int)(sensorEvent.values[2] * 1000));
                } else {
                    Logger.logDebug("sensorevent is null");
                }
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int i) {

            }
        };
        // Without a sensor service, neither the listener nor the lifecycle callback is registered.
        if (sensorManager != null) {
            Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
            if (sensor != null) {
                // Devices without a gyroscope skip registration, but the lifecycle callback below
                // is still added, and unregistering a listener that was never registered has no
                // effect.
                sensorManager.registerListener(sensorListener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
            }
            // The application delivers lifecycle events for every activity, not only the one
            // passed in, so destroying any activity triggers the cleanup below.
            activity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle bundle) {

                }

                @Override
                public void onActivityStarted(@NonNull Activity activity) {

                }

                @Override
                public void onActivityResumed(@NonNull Activity activity) {

                }

                @Override
                public void onActivityPaused(@NonNull Activity activity) {

                }

                @Override
                public void onActivityStopped(@NonNull Activity activity) {
                }

                @Override
                public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {

                }

                @Override
                public void onActivityDestroyed(@NonNull Activity activity) {
                    if (sensorManager != null && sensorListener != null) {
                        sensorManager.unregisterListener(sensorListener);
                    }
                    // Removing the callback inside its own handler makes the cleanup run once; the
                    // parameter shadows the outer activity, but both return the same application.
                    activity.getApplication().unregisterActivityLifecycleCallbacks(this);
                }
            });
        } else {
            Logger.logDebug("sensormanager is null");
        }
    }
}
