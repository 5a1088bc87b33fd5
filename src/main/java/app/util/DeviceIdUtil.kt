package app.util

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings

/**
 * The phone's id that the server keeps with a login: its ANDROID_ID.
 */
object DeviceIdUtil {

    @SuppressLint("HardwareIds")
    fun getDeviceId(context: Context): String =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
}
