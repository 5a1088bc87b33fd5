package app.badge

import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import androidx.annotation.ColorInt

/**
 * Sets a color filter for a [Drawable].
 *
 * @param color [ColorInt] Resolved value of color.
 */
internal fun Drawable.setColorFilter(@ColorInt color: Int) {
    // SRC_ATOP keeps the drawable's alpha and paints the given colour over its opaque pixels.
    setColorFilter(color, PorterDuff.Mode.SRC_ATOP)
}
