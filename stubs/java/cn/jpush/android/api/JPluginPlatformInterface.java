/*
 * Stand-in for the JPush SDK (cn.jpush.android), which no registry here serves: push is a
 * service of the vendor, not rebuilt. Nothing arrives through it; the app gets its commands over
 * MQTT.
 */
package cn.jpush.android.api;

import android.app.Activity;
import android.content.Context;

/** The vendor-channel plugin: there is no vendor channel here, so it has nothing to start. */
public class JPluginPlatformInterface {

    public JPluginPlatformInterface(Context context) {
    }

    public void onStart(Activity activity) {
    }

    public void onStop(Activity activity) {
    }
}
