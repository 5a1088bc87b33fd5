package com.cydetra.hbx.pro.wear.scan.camera

import android.annotation.SuppressLint
import android.content.Context
import android.hardware.Camera
import android.os.Handler
import android.view.SurfaceHolder
import java.io.IOException

/**
 * The back camera for scanning: opened onto the preview surface, it hands single preview frames
 * (NV21 bytes with the frame's width and height) to whoever asks for one.
 */
@Suppress("DEPRECATION")
class CameraManager private constructor() {

    private var camera: Camera? = null
    private var previewing = false

    @Throws(IOException::class)
    fun openDriver(holder: SurfaceHolder?) {
        if (camera == null) {
            camera = Camera.open() ?: throw IOException("no camera")
            camera!!.setPreviewDisplay(holder)
        }
    }

    fun closeDriver() {
        camera?.release()
        camera = null
        previewing = false
    }

    fun startPreview() {
        if (!previewing) {
            camera?.startPreview()
            previewing = true
        }
    }

    fun stopPreview() {
        if (previewing) {
            camera?.setOneShotPreviewCallback(null)
            camera?.stopPreview()
            previewing = false
        }
    }

    /** The next preview frame goes to handler as message `what` (arg1 width, arg2 height, obj the bytes). */
    fun requestPreviewFrame(handler: Handler, what: Int) {
        if (previewing) {
            camera?.setOneShotPreviewCallback { data, cam ->
                val size = cam.parameters.previewSize
                handler.obtainMessage(what, size.width, size.height, data).sendToTarget()
            }
        }
    }

    companion object {
        @SuppressLint("StaticFieldLeak")
        private val instance = CameraManager()

        @JvmStatic
        fun getInstance(context: Context): CameraManager = instance
    }
}
