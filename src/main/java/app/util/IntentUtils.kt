package app.util

import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * Hands a file to another app: the intent carries the uri and its type, and the permission to
 * read it, and to write it when writable.
 */
object IntentUtils {

    fun setDataAndType(context: Context, intent: Intent, type: String, uri: Uri, writable: Boolean) {
        intent.setDataAndType(uri, type)
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        if (writable) {
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        }
    }
}
