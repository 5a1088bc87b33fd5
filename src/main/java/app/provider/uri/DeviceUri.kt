/*
 * Builds the content URI for the tb_devices table under the devices provider authority.
 */
package app.provider.uri

import android.net.Uri

const val authorities = "com.cydetra.hbx.pro.wear.devices"

object DeviceUri {
    val contentUri: Uri = Uri.parse("content://$authorities/tb_devices")
}
