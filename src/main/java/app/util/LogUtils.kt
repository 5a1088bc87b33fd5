/*
 * Sends each message to Logger at the level of the method called, with Logger's default tag,
 * unless debug has been switched off.
 */
package app.util

import com.orhanobut.logger.Logger

/**
 * The app's log, written through the logger MyAppliaction sets up; setDebug(false) silences it.
 */
object LogUtils {

    /**
     * Logging stays on until setDebug(false) is called.
     */
    private var debug = true

    @JvmStatic
    fun setDebug(debug: Boolean) {
        this.debug = debug
    }

    @JvmStatic
    fun log(msg: String) = print(Logger.VERBOSE, msg)

    @JvmStatic
    fun d(msg: String) = print(Logger.DEBUG, msg)

    @JvmStatic
    fun i(msg: String) = print(Logger.INFO, msg)

    @JvmStatic
    fun w(msg: String) = print(Logger.WARN, msg)

    @JvmStatic
    fun logError(msg: String) = print(Logger.ERROR, msg)

    private fun print(priority: Int, msg: String) {
        if (debug) {
            Logger.log(priority, null, msg, null)
        }
    }
}
