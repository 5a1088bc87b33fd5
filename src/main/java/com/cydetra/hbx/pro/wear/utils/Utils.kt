package com.cydetra.hbx.pro.wear.utils

import android.app.Application

/**
 * Keeps the application for code that has no Context of its own; MyAppliaction calls init first.
 */
object Utils {

    private var app: Application? = null

    @JvmStatic
    fun init(application: Application) {
        app = application
    }

    @JvmStatic
    fun getApp(): Application {
        return app ?: throw IllegalStateException("Utils.init was not called")
    }
}
