package com.cydetra.hbx.pro.wear.ui

import android.app.Activity
import android.view.ViewGroup
import android.widget.TextView
import app.util.DateUtils
import com.amap.api.maps.MapView
import com.cydetra.hbx.pro.wear.R
import com.cydetra.hbx.pro.wear.StandIn
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.Locale

/**
 * The location tab: it asks the watch for its position while it shows, and shows where the
 * watch says it is.
 */
@RunWith(RobolectricTestRunner::class)
class LocationTest {

    private val app = RuntimeEnvironment.getApplication()
    private val mobile get() = Ui.mobile
    private val watch get() = Ui.watch

    @After
    fun tearDown() = Ui.closeAll()

    @Test
    fun theTabAsksTheWatchWhileItShowsAndMarksItsNewPosition() {
        val main = Ui.mainWithWatch()
        listening(main)
        tab(main, 1)
        // the tab asks once a minute while it shows; each answer comes by push and moves the marker
        Ui.idleFor(60_000)
        StandIn.waitFor { marker(main) == position() }
        val first = status()
        assertEquals(DateUtils.formatTimestamp(first.getLong("loc_time").toString(), DateUtils.dateTimeFormat),
            main.findViewById<TextView>(R.id.tv_loc_time).text)
        StandIn.waitFor { main.findViewById<TextView>(R.id.tv_address_belike).text == address(first) }

        Ui.idleFor(60_000)
        StandIn.waitFor { status().getDouble("lat") != first.getDouble("lat") && marker(main) == position() }

        tab(main, 0)
        val last = status()
        Ui.idleFor(120_000)
        Thread.sleep(500)
        assertEquals("no more asking once the tab is left", last.getLong("loc_time"), status().getLong("loc_time"))
    }


    /**
     * The app's MQTT service started as MainActivity asks Android to, and the watch's topic
     * subscribed: the watch is switched on until the app hears it, as what comes before is lost.
     */
    private fun listening(main: Activity) {
        Ui.startPush()
        StandIn.repeatUntil({ StandIn.stub("online", JSONObject().put("device_id", watch.getString("device_id")).put("online", true)) }) {
            shadowOf(app).broadcastIntents.any { it.getStringExtra("content")?.contains("MANUAL_STARTUP") == true }
        }
    }

    /** The bottom bar's tab: 0 home, 1 the centre button (location), 2 mine. */
    private fun tab(main: Activity, index: Int) {
        (main.findViewById<ViewGroup>(R.id.space).getChildAt(0) as ViewGroup).getChildAt(index).performClick()
        Ui.idle()
    }

    /** Where the map's one marker stands. */
    private fun marker(main: Activity): Pair<Double, Double>? =
        main.findViewById<MapView>(R.id.mapview).map.mapScreenMarkers.singleOrNull()?.position?.let { it.latitude to it.longitude }

    /** The watch's position, as the backend has it. */
    private fun status(): JSONObject = StandIn.post("devicestatus", JSONObject().put("device_id", watch.getString("device_id")),
        StandIn.token(mobile)).getJSONObject("data")

    private fun position(): Pair<Double, Double> = status().let { it.getString("lat").toDouble() to it.getString("lon").toDouble() }

    /** What the map's geocoder calls the position. */
    private fun address(status: JSONObject) = String.format(Locale.CHINA, "北纬%.4f°, 东经%.4f°附近",
        status.getString("lat").toDouble(), status.getString("lon").toDouble())
}
