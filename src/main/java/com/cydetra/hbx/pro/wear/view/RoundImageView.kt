package com.cydetra.hbx.pro.wear.view

import android.content.Context
import android.graphics.Path
import android.util.AttributeSet

/**
 * An image with rounded corners, a tenth of its shorter side.
 */
class RoundImageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : CircleImageView(context, attrs, defStyleAttr) {

    override fun shape(path: Path, width: Float, height: Float) {
        val radius = minOf(width, height) / 10
        path.addRoundRect(0f, 0f, width, height, radius, radius, Path.Direction.CW)
    }
}
