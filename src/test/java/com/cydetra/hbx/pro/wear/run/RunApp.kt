package com.cydetra.hbx.pro.wear.run

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.ConnectivityManager
import android.os.Looper
import com.cydetra.hbx.pro.wear.ui.activity.SplashAdActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * Runs the app under Robolectric as a phone would: with the sticky connectivity broadcast a phone
 * holds, from the launcher, each screen the app starts is started in turn, and a picture of each is
 * written to target/screens/.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class RunApp {

    @Test
    fun run() {
        val dir = File("target/screens").apply { mkdirs() }
        RuntimeEnvironment.getApplication().sendStickyBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        var intent: Intent? = Intent(RuntimeEnvironment.getApplication(), SplashAdActivity::class.java)
        var n = 0
        while (intent != null && n < 10) {
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(intent.component!!.className) as Class<Activity>
            val activity = Robolectric.buildActivity(type, intent).setup().get()
            // the screen may go on by itself after a while (the splash ad): up to 10 s
            val end = System.currentTimeMillis() + 10_000
            do {
                shadowOf(Looper.getMainLooper()).idle()
                intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
                if (intent == null) Thread.sleep(100)
            } while (intent == null && System.currentTimeMillis() < end)
            save(activity, File(dir, "%02d-%s.png".format(++n, type.simpleName)))
        }
    }

    private fun save(activity: Activity, file: File) {
        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
