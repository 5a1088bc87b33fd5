package com.cydetra.hbx.pro.wear.utils

import android.content.Context
import android.content.SharedPreferences
import android.util.Base64
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * A property kept in the app's SharedPreferences under key, read as default while unset. Strings,
 * numbers and booleans are stored as such; any other value must be Serializable and is stored as
 * its serialized form.
 */
class Preference<T>(private val key: String, private val default: T) : ReadWriteProperty<Any?, T> {

    companion object {
        /** The application's preferences file (the system keeps one instance of it per app). */
        val prefs: SharedPreferences
            get() = Utils.getApp().getSharedPreferences("app_preferences", Context.MODE_PRIVATE)

        fun clearPreference(key: String) {
            prefs.edit().remove(key).commit()
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: Any?, property: KProperty<*>): T {
        if (!prefs.contains(key)) {
            return default
        }
        return when (default) {
            is String -> prefs.getString(key, default)
            is Int -> prefs.getInt(key, default)
            is Long -> prefs.getLong(key, default)
            is Float -> prefs.getFloat(key, default)
            is Boolean -> prefs.getBoolean(key, default)
            else -> deserialize(prefs.getString(key, "")!!)
        } as T
    }

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        val editor = prefs.edit()
        when (value) {
            is String -> editor.putString(key, value)
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            is Float -> editor.putFloat(key, value)
            is Boolean -> editor.putBoolean(key, value)
            else -> editor.putString(key, serialize(value as Serializable))
        }
        editor.commit()
    }

    private fun serialize(value: Serializable): String {
        val bytes = ByteArrayOutputStream()
        ObjectOutputStream(bytes).use { it.writeObject(value) }
        return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP)
    }

    private fun deserialize(text: String): Any? {
        val bytes = Base64.decode(text, Base64.NO_WRAP)
        return ObjectInputStream(ByteArrayInputStream(bytes)).use { it.readObject() }
    }
}
