package app.util

import com.google.gson.Gson

/**
 * Reads JSON text into beans.
 */
object JsonUtils {

    private val gson = Gson()

    @JvmStatic
    fun <T> fromJson(json: String, type: Class<T>): T = gson.fromJson(json, type)
}
