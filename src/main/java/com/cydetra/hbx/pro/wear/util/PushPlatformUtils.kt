package com.cydetra.hbx.pro.wear.util

import android.os.Build

/**
 * Which push channel the phone uses.
 */
object PushPlatformUtils {

    /** Whether pushes come through the phone maker's own channel, for which the push SDK needs its plugin. */
    @JvmStatic
    fun isPluginPlatform(): Boolean = Build.MANUFACTURER.equals("HUAWEI", ignoreCase = true)
}
