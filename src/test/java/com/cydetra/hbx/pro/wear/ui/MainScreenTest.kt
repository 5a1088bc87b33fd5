/*
 * Checks the main screen after login: the watch drop-down, the home tiles, and the page an account
 * with no watch sees. Each test builds its own account on the backend through StandIn and logs in
 * through Ui. The home card's serial text is read as the watch's IMEI.
 */
package com.cydetra.hbx.pro.wear.ui

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cydetra.hbx.pro.wear.R
import com.cydetra.hbx.pro.wear.StandIn
import com.cydetra.hbx.pro.wear.ui.activity.UserLoginActivity
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The main screen: the user's watches, the home card and tiles, the page for no watch.
 */
@RunWith(RobolectricTestRunner::class)
class MainScreenTest {

    @After
    fun tearDown() = Ui.closeAll()

    @Test
    fun watchesInTheDropDownAndSwitchingChangesTheHomeCard() {
        val mobile = StandIn.newAccount("Dad")
        val first = StandIn.bindWatch(mobile)
        val second = StandIn.bindWatch(mobile)
        val main = Ui.logInWithWatch(mobile)
        // The first bound watch is the one the home card shows after login.
        assertEquals(first.getString("imei"), serial(main))

        Ui.tap(main, R.id.menu_title)
        val menu = Ui.laidOut(main).findViewById<RecyclerView>(R.id.menu_recyclerView)
        assertEquals("two watches and the add row", 3, menu.adapter!!.itemCount)
        // Position 1 is the second watch, after the first at 0.
        menu.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        Ui.idle()
        assertEquals(second.getString("imei"), serial(main))
    }

    @Test
    fun homeTilesOpenTheirScreens() {
        val main = Ui.mainWithWatch()
        val tiles = Ui.laidOut(main).findViewById<RecyclerView>(R.id.recyclerview_menus)
        // A tile's click only starts an intent; next() pops one intent per click, so each tile
        // maps to the screen it asked for without that screen being opened.
        val opened = (0 until tiles.adapter!!.itemCount).map {
            tiles.findViewHolderForAdapterPosition(it)!!.itemView.performClick()
            Ui.next()!!.component!!.shortClassName.substringAfterLast('.')
        }
        assertEquals(listOf("GroupsActivity", "ContactsActivity", "ClassTimeActivity", "CallReadyActivity",
            "ScheduleActivity", "MoreActivity"), opened)
    }

    @Test
    fun withNoWatchTheMainScreenShowsItsNoDevicePage() {
        // Ui.logIn and not logInWithWatch, because logInWithWatch waits for the drop-down, which
        // stays hidden when there is no watch.
        Ui.logIn(Ui.open(UserLoginActivity::class.java), StandIn.newAccount("Dad"))
        val main = Ui.openNext()
        // With no watch, the no-device page shows and the drop-down is gone.
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.layout_unbound).visibility)
        assertEquals(View.GONE, main.findViewById<View>(R.id.dropDownMenu).visibility)
    }

    private fun serial(main: Activity) = main.findViewById<TextView>(R.id.tv_serial_number).text.toString()
}
