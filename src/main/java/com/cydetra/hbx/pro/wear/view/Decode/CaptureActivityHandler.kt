/*
 * Drives a scan loop across two threads: this handler runs on the main looper, and decodeHandler
 * runs on its own HandlerThread. Each camera frame goes to decodeHandler, which decodes it with
 * ZXing and posts success or failure back here. A failure asks the camera for the next frame. A
 * success stops the loop and passes the result to the activity. The running flag ends the loop
 * after the first result or after quit.
 */
package com.cydetra.hbx.pro.wear.view.Decode

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import com.cydetra.hbx.pro.wear.R
import com.cydetra.hbx.pro.wear.scan.camera.CameraManager
import com.cydetra.hbx.pro.wear.ui.activity.CaptureActivity
import com.google.zxing.BarcodeFormat
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.MultiFormatReader
import com.google.zxing.PlanarYUVLuminanceSource
import com.google.zxing.ReaderException
import com.google.zxing.common.HybridBinarizer
import java.util.EnumMap
import java.util.Vector

/**
 * Runs the scan of a CaptureActivity: asks the camera for a preview frame, decodes it with ZXing
 * on a worker thread, and asks again until a code is read; the result goes to
 * activity.handleDecode on the main thread.
 */
class CaptureActivityHandler(
    private val activity: CaptureActivity,
    decodeFormats: Vector<BarcodeFormat>?,
    characterSet: String?
) : Handler(Looper.getMainLooper()) {

    private val camera = CameraManager.getInstance(activity)
    private val decodeThread = HandlerThread("decode").apply { start() }
    private val decodeHandler: Handler
    /**
     * Cleared by the first successful decode and by quit; once false, handleMessage ignores every
     * message.
     */
    private var running = true

    init {
        val hints = EnumMap<DecodeHintType, Any>(DecodeHintType::class.java)
        // With no formats given, only QR codes are looked for.
        hints[DecodeHintType.POSSIBLE_FORMATS] = decodeFormats ?: listOf(BarcodeFormat.QR_CODE)
        characterSet?.let { hints[DecodeHintType.CHARACTER_SET] = it }
        val reader = MultiFormatReader().apply { setHints(hints) }
        // Runs on the decode thread, so the slow decode never blocks the UI; the reader is used
        // only on that thread.
        decodeHandler = Handler(decodeThread.looper) { message ->
            if (message.what == R.id.decode) {
                val data = message.obj as ByteArray
                // The frame bytes arrive in obj, the width in arg1 and the height in arg2. The
                // whole frame is scanned, starting at corner 0,0, without mirroring.
                val source = PlanarYUVLuminanceSource(data, message.arg1, message.arg2, 0, 0, message.arg1, message.arg2, false)
                try {
                    val result = reader.decodeWithState(BinaryBitmap(HybridBinarizer(source)))
                    obtainMessage(R.id.decode_succeeded, result).sendToTarget()
                } catch (e: ReaderException) {
                    obtainMessage(R.id.decode_failed).sendToTarget()
                } finally {
                    // Reset after every attempt, so no state from one frame carries into the next.
                    reader.reset()
                }
            }
            true
        }
        // decodeHandler is already assigned at this point, and the first frame request needs it.
        camera.startPreview()
        restartPreviewAndDecode()
    }

    override fun handleMessage(message: Message) {
        if (!running) return
        when (message.what) {
            R.id.decode_succeeded -> {
                running = false
                activity.handleDecode(message.obj as com.google.zxing.Result, null)
            }
            R.id.decode_failed -> camera.requestPreviewFrame(decodeHandler, R.id.decode)
        }
    }

    private fun restartPreviewAndDecode() {
        camera.requestPreviewFrame(decodeHandler, R.id.decode)
        activity.drawViewfinder()
    }

    fun quit() {
        running = false
        camera.stopPreview()
        decodeThread.quit()
        // Results already posted are dropped, so none reaches the activity after quitting.
        removeMessages(R.id.decode_succeeded)
        removeMessages(R.id.decode_failed)
    }
}
