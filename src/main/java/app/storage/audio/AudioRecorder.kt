/*
 * Keeps one recorder per directory and drives a MediaRecorder through its required set-up order.
 * Each start names a new random .amr file and reports onStart or onError to the listener. stop and
 * cancel end the recording and free the recorder, and cancel also deletes the file. getVolume
 * scales the current peak amplitude.
 */
package app.storage.audio

import android.media.MediaRecorder
import java.io.File
import java.util.UUID

/**
 * Records the microphone to an AMR file in dir, one recording at a time, and tells how loud it is.
 */
class AudioRecorder private constructor(private val dir: String) {

    interface RecordListener {
        fun onStart()
        fun onError()
    }

    companion object {
        private var instance: AudioRecorder? = null

        @JvmStatic
        @Synchronized
        fun getInstance(dir: String): AudioRecorder {
            // The kept instance is reused only for the same dir; a different dir creates a new
            // one, which replaces it.
            return instance?.takeIf { it.dir == dir } ?: AudioRecorder(dir).also { instance = it }
        }
    }

    private var recorder: MediaRecorder? = null
    private var listener: RecordListener? = null
    var filePath: String = ""
        private set

    fun setListener(listener: RecordListener) {
        this.listener = listener
    }

    fun start() {
        File(dir).mkdirs()
        filePath = File(dir, UUID.randomUUID().toString() + ".amr").absolutePath
        try {
            // MediaRecorder needs source, format, encoder, file, prepare and start in this order.
            // If prepare or start throws, the catch frees the recorder before calling onError.
            recorder = MediaRecorder().apply {
                setAudioSource(MediaRecorder.AudioSource.MIC)
                setOutputFormat(MediaRecorder.OutputFormat.AMR_NB)
                setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB)
                setOutputFile(filePath)
                prepare()
                start()
            }
            listener?.onStart()
        } catch (e: Exception) {
            release()
            listener?.onError()
        }
    }

    fun stop() {
        try {
            recorder?.stop()
        } catch (e: RuntimeException) {
            // Stopping right after start leaves no audio; the file is what it is.
        }
        // Release runs even when stop threw, so the microphone is freed.
        release()
    }

    fun cancel() {
        stop()
        File(filePath).delete()
    }

    /**
     * The loudness now, from 1 to max.
     */
    fun getVolume(max: Int): Int {
        val amplitude = try {
            recorder?.maxAmplitude ?: 0
        } catch (e: IllegalStateException) {
            0
        }
        // Example: max 7 with amplitude 16384 gives 1 + 7·16384/32768 = 4. Silence gives 1, and
        // the peak 32767 gives 1 + 6 = 7; the clamp keeps the result within 1..max.
        return (1 + max * amplitude / 32768).coerceIn(1, max)
    }

    private fun release() {
        recorder?.release()
        recorder = null
    }
}
