package app.util

import java.security.MessageDigest

/**
 * Passwords go to the server as the lowercase hex MD5 of their text.
 */
object MD5Utils {

    @JvmStatic
    fun GetMD5Code(text: String): String {
        val digest = MessageDigest.getInstance("MD5").digest(text.toByteArray(Charsets.UTF_8))
        return digest.joinToString("") { String.format("%02x", it) }
    }
}
