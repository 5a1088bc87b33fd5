/*
 * Maps the stored integer codes 0, 1 and 2 to sex values. It converts them to localized display
 * text, to the numeric code, or to that code as a decimal string.
 */
package com.cydetra.hbx.pro.wear.bean

import android.content.Context
import com.cydetra.hbx.pro.wear.R

enum class Sex(private val value: Int) {
    Unknown(0), Man(1), Woman(2);

    /**
     * 获取性别的String值
     */
    fun toString(context: Context): String {
        // Unknown takes the else branch.
        return when (this) {
            Man -> context.getString(R.string.man)
            Woman -> context.getString(R.string.woman)
            else -> context.getString(R.string.unknown)
        }
    }

    /**
     * 获取String类型的值
     */
    fun toIntString(): String {
        return "$value"
    }

    /**
     * 获取int类型的值
     */
    fun toIntValue(): Int {
        return value
    }

    companion object {
        /**
         * This overloads the generated valueOf(String). Any code other than 1 or 2, for example 5
         * or -1, becomes Unknown, so valueOf(x).toIntValue() equals x only for 0 to 2.
         */
        fun valueOf(value: Int): Sex {
            return when (value) {
                0 -> Unknown
                1 -> Man
                2 -> Woman
                else -> Unknown
            }
        }
    }
}
