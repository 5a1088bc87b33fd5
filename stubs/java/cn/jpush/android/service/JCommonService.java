/*
 * Stand-in for the JPush SDK (cn.jpush.android), which no registry here serves: push is a
 * service of the vendor, not rebuilt. Nothing arrives through it; the app gets its commands over
 * MQTT.
 */
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class JCommonService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
