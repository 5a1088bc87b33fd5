package app.util

import com.google.gson.Gson

/**
 * Reads JSON text into beans, and writes beans as JSON text.
 */
object JsonUtils {

    private val gson = Gson()

    @JvmStatic
    fun <T> fromJson(json: String, type: Class<T>): T = gson.fromJson(json, type)

    @JvmStatic
    fun toJson(value: Any?): String = gson.toJson(value)
}
