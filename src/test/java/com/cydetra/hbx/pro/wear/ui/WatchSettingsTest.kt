/*
 * Drives the watch's settings screens through the app's UI on Robolectric. Each change is checked
 * on screen, and some are also checked in the backend's answers to getcontacts and devicestatus.
 * Screens are reached by position: tile picks a home tile, more picks a row under the More tile,
 * and openRow picks a row of a list, each returning Ui.openNext's result for the steps that
 * follow. Checks that depend on a save are written as StandIn.waitFor conditions rather than plain
 * asserts. Persistence is proven through reload, which calls Ui.closeAll, clears UserPrefs login
 * data and logs in again.
 */
package com.cydetra.hbx.pro.wear.ui

import android.app.Activity
import android.view.View
import android.widget.TimePicker
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.settings.UserPrefs
import com.cydetra.hbx.pro.wear.R
import com.cydetra.hbx.pro.wear.StandIn
import com.cydetra.hbx.pro.wear.biz.DeviceBiz
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The watch's settings from the home tiles and More: contacts, class times, reminders, switches,
 * timed power, shutting it down.
 */
@RunWith(RobolectricTestRunner::class)
class WatchSettingsTest {

    private val mobile get() = Ui.mobile
    private val watch get() = Ui.watch

    @After
    fun tearDown() = Ui.closeAll()

    @Test
    fun contactsOfEachKindAreAddedEditedAndDeleted() {
        // Home tile positions used in this class: 1 for contacts here, 2 for class times, 4 for
        // reminders and 5 for More.
        val contacts = tile(Ui.mainWithWatch(), 1)
        addContact(contacts, "奶奶", "13800000001", R.id.iv_switch_normal)
        addContact(contacts, "爷爷", "13800000002", R.id.iv_switch_emergency)
        addContact(contacts, "舅舅", "13800000003", R.id.iv_switch_monitor)
        // Worked mapping from the kind switch to the stored type: normal gives "2,", emergency
        // "1,", monitor "3". The backend returns the contacts in the order they were added.
        assertEquals(listOf("奶奶" to "2,", "爷爷" to "1,", "舅舅" to "3"),
            watchContacts().map { it.getString("name") to it.getString("type") })

        // a name that, trimmed, is another contact's is merged into that contact when confirmed
        Ui.tap(contacts, R.id.btn_add_contact)
        val clash = Ui.openNext()
        Ui.type(clash, R.id.et_nickname, "奶奶 ")
        Ui.type(clash, R.id.et_phone_number, "13800000004")
        Ui.tap(clash, R.id.iv_switch_normal)
        Ui.tap(clash, R.id.tv_toolbar_right_text)
        Ui.inDialog("确定").performClick()
        Ui.returnResult(clash, contacts)
        // Only the phone list is checked. The clashing entry's number 13800000004 replaces the
        // first contact's, and the count stays at three, so no fourth contact was made.
        StandIn.waitFor { watchContacts().map { it.getString("phone") } == listOf("13800000004", "13800000002", "13800000003") }

        // Row 0 is the merged contact, still first after the merge; its new name must show at the
        // top with the other two unchanged.
        val edit = openRow(contacts, 0)
        Ui.type(edit, R.id.et_nickname, "外婆")
        done(edit, contacts)
        StandIn.waitFor { texts(contacts, R.id.tv_contact_name) == listOf("外婆", "爷爷", "舅舅") }
        // Row 2 is the monitor contact. Deleting it must drop it both from the shown list and from
        // the backend's list read afterwards.
        val delete = openRow(contacts, 2)
        Ui.tap(delete, R.id.btn_delete_contact)
        Ui.returnResult(delete, contacts)
        StandIn.waitFor { texts(contacts, R.id.tv_contact_name) == listOf("外婆", "爷爷") }
        assertEquals(listOf("外婆", "爷爷"), watchContacts().map { it.getString("name") })
    }

    @Test
    fun aKindPastItsCapAndAnEmptyNumberAreRefused() {
        val main = Ui.mainWithWatch()
        // Five contacts of type "1,", the type the emergency switch gives in the test above, are
        // posted straight to savecontacts with numbers 13900000001 to 13900000005. This fills that
        // kind before the contacts screen opens.
        StandIn.post("savecontacts", JSONArray((1..5).map {
            JSONObject().put("device_id", watch.getString("device_id")).put("name", "家人$it").put("number", "1390000000$it").put("type", "1,")
        }), StandIn.token(mobile))
        val contacts = tile(main, 1)
        // All five rows must be shown before a sixth contact is tried, so the screen works from
        // the full list.
        StandIn.waitFor { texts(contacts, R.id.tv_contact_name).size == 5 }
        Ui.tap(contacts, R.id.btn_add_contact)
        val add = Ui.openNext()
        Ui.tap(add, R.id.iv_switch_emergency)
        assertEquals("紧急联系人不能超过5个", Ui.toast())
        // The refused switch must stay unselected, not only raise the toast.
        assertFalse(add.findViewById<View>(R.id.iv_switch_emergency).isSelected)
        // A name with the normal kind but no phone number: saving must raise the number toast and
        // leave the screen open.
        Ui.type(add, R.id.et_nickname, "叔叔")
        Ui.tap(add, R.id.iv_switch_normal)
        Ui.tap(add, R.id.tv_toolbar_right_text)
        assertEquals("请填写电话号码。", Ui.toast())
        assertFalse(add.isFinishing)
    }

    @Test
    fun aClassTimeIsAddedEditedAndDeletedAndNeedsATitle() {
        val list = tile(Ui.mainWithWatch(), 2)
        Ui.tap(list, R.id.iv_toolbar_icon)
        val add = Ui.openNext()
        // Saving before any title gives the title toast and leaves the form open for the schedule
        // call below.
        Ui.tap(add, R.id.iv_toolbar_icon)
        assertEquals("请填写标题", Ui.toast())
        // Positions 0 to 4 of the week list, with 8:00 to 9:30 set by schedule, must show as one
        // combined week label rather than five names, and as the time "08:00 - 09:30".
        schedule(add, "语文课", (0..4).toList())
        StandIn.waitFor { texts(list, R.id.tv_title) == listOf("语文课") }
        assertEquals(listOf("周一至周五"), texts(list, R.id.tv_week))
        assertEquals(listOf("08:00 - 09:30"), texts(list, R.id.tv_time))

        val edit = openRow(list, 0)
        Ui.type(edit, R.id.tv_classtime_title, "数学课")
        // with every day taken off, nothing is saved until a day is chosen again
        Ui.tap(edit, R.id.ll_classtime_repeat)
        (0..4).forEach { Ui.tapRow(edit, R.id.rv_choose_week, it) }
        Ui.tap(edit, R.id.iv_toolbar_icon)
        assertEquals("请选择重复的星期", Ui.toast())
        // Choosing position 2 alone lets the save go through; the row then shows that single day's
        // label.
        Ui.tapRow(edit, R.id.rv_choose_week, 2)
        Ui.tap(edit, R.id.iv_toolbar_icon)
        StandIn.waitFor { texts(list, R.id.tv_title) == listOf("数学课") }
        assertEquals(listOf("周三"), texts(list, R.id.tv_week))
        // The delete button has the same id here as on the reminder screen.
        Ui.tap(openRow(list, 0), R.id.btn_delete_class_time)
        StandIn.waitFor { texts(list, R.id.tv_title).isEmpty() }
    }

    @Test
    fun aReminderIsAddedAndDeleted() {
        // Tile 4 opens the reminders list. The add screen is filled by the same schedule helper as
        // class times, here with only position 6 chosen.
        val list = tile(Ui.mainWithWatch(), 4)
        Ui.tap(list, R.id.iv_toolbar_icon)
        schedule(Ui.openNext(), "带水杯", listOf(6))
        StandIn.waitFor { texts(list, R.id.tv_title) == listOf("带水杯") }
        Ui.tap(openRow(list, 0), R.id.btn_delete_class_time)
        StandIn.waitFor { texts(list, R.id.tv_title).isEmpty() }
    }

    @Test
    fun quickSwitchesAreKeptAfterAReload() {
        // Row 1 under More holds the quick switches.
        val switches = more(Ui.mainWithWatch(), 1)
        // one at a time, each saved before the next, as a person taps them
        listOf("1,0,0,0,0,0,0,0", "1,0,0,0,0,1,0,0", "1,0,0,0,1,1,0,0").forEachIndexed { i, saved ->
            row(switches, R.id.rv_quick_switch, i).findViewById<View>(R.id.switch_state).performClick()
            // Worked trace of the saved switches string: tapping row 0 sets the first of eight
            // fields, row 1 the sixth and row 2 the fifth, so the rows do not follow the field
            // order. getCurrentWatchInfo() must not be null here, or !! throws.
            StandIn.waitFor { DeviceBiz.getCurrentWatchInfo()!!.switches == saved }
        }

        // All three rows are read from the freshly loaded screen and must still be selected.
        val reloaded = more(reload(), 1)
        assertEquals(listOf(true, true, true), (0..2).map {
            row(reloaded, R.id.rv_quick_switch, it).findViewById<View>(R.id.switch_state).isSelected })
    }

    @Test
    fun timedPowerIsSetOnAndOffAndKept() {
        // Row 5 under More is timed power.
        val timing = more(Ui.mainWithWatch(), 5)
        Ui.tap(timing, R.id.iv_on_switch)
        StandIn.waitFor { timing.findViewById<View>(R.id.iv_on_switch).isSelected }
        // The off time is set to 22:15 while the on switch is selected.
        Ui.tap(timing, R.id.ll_timing_switch_off)
        pickTime(22, 15)
        StandIn.waitFor { timing.findViewById<TextView>(R.id.tv_off_switch).text == "22:15" }
        // The on switch is turned off again; the checks after reload show that this does not clear
        // the off time.
        Ui.tap(timing, R.id.iv_on_switch)
        StandIn.waitFor { !timing.findViewById<View>(R.id.iv_on_switch).isSelected }

        val reloaded = more(reload(), 5)
        assertFalse(reloaded.findViewById<View>(R.id.iv_on_switch).isSelected)
        assertEquals("22:15", reloaded.findViewById<TextView>(R.id.tv_off_switch).text)
    }

    @Test
    fun theWatchIsShutDownFromMoreAfterConfirming() {
        // A null position keeps the More screen itself. Its row 7 starts the shutdown, which needs
        // the confirm dialog.
        val more = more(Ui.mainWithWatch(), null)
        Ui.tapRow(more, R.id.recyclerView, 7)
        Ui.inDialog("确定").performClick()
        // The devicestatus request sits inside the condition, so each check asks the backend again
        // rather than reusing one answer.
        StandIn.waitFor {
            StandIn.post("devicestatus", JSONObject().put("device_id", watch.getString("device_id")), StandIn.token(mobile))
                .getJSONObject("data").getInt("is_online") == 0
        }
    }


    /** Logged in again from the start: the main screen with what the backend keeps. */
    private fun reload(): Activity {
        Ui.closeAll()
        UserPrefs.clearLoginData()
        return Ui.logInWithWatch(mobile)
    }

    /**
     * The home menu uses R.id.recyclerview_menus, unlike R.id.recyclerView used by openRow, more
     * and texts.
     */
    private fun tile(main: Activity, position: Int): Activity {
        Ui.tapRow(main, R.id.recyclerview_menus, position)
        return Ui.openNext()
    }

    /** More, then the screen of its row at position (none for null). */
    private fun more(main: Activity, position: Int?): Activity {
        val more = tile(main, 5)
        // Worked cases: more(main, 5) taps tile 5 and then row 5 of the More list, while
        // more(main, null) returns the More screen untouched.
        return position?.let { Ui.tapRow(more, R.id.recyclerView, it); Ui.openNext() } ?: more
    }

    /**
     * findViewHolderForAdapterPosition gives null for a position with no bound view holder, so !!
     * throws rather than returning a missing row.
     */
    private fun row(screen: Activity, list: Int, position: Int): View =
        Ui.laidOut(screen).findViewById<RecyclerView>(list).findViewHolderForAdapterPosition(position)!!.itemView

    private fun openRow(screen: Activity, position: Int): Activity {
        Ui.tapRow(screen, R.id.recyclerView, position)
        return Ui.openNext()
    }

    /**
     * Reads the given text view from every adapter row of the screen's R.id.recyclerView, in
     * adapter order. Every row must be bound, or !! throws. An empty adapter gives an empty list,
     * which the delete checks rely on.
     */
    private fun texts(screen: Activity, id: Int): List<String> {
        val list = Ui.laidOut(screen).findViewById<RecyclerView>(R.id.recyclerView)
        return (0 until list.adapter!!.itemCount).map {
            list.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(id).text.toString()
        }
    }

    private fun addContact(contacts: Activity, name: String, phone: String, kind: Int) {
        Ui.tap(contacts, R.id.btn_add_contact)
        val edit = Ui.openNext()
        Ui.type(edit, R.id.et_nickname, name)
        Ui.type(edit, R.id.et_phone_number, phone)
        Ui.tap(edit, kind)
        done(edit, contacts)
        // Waiting for the name before returning lets the next addContact start from a list that
        // already holds this contact.
        StandIn.waitFor { texts(contacts, R.id.tv_contact_name).contains(name) }
    }

    private fun done(edit: Activity, contacts: Activity) {
        Ui.tap(edit, R.id.tv_toolbar_right_text)
        Ui.returnResult(edit, contacts)
    }

    /**
     * Asks the backend for this watch's contacts with the mobile token. The order is whatever data
     * holds, which the first test expects to match the order of adding.
     */
    private fun watchContacts(): List<JSONObject> {
        val list = StandIn.post("getcontacts", JSONObject().put("device_id", watch.getString("device_id")), StandIn.token(mobile))
            .getJSONArray("data")
        return (0 until list.length()).map { list.getJSONObject(it) }
    }

    /** Fills a schedule entry (8:00 to 9:30 on the weekdays at the positions given) and saves it. */
    private fun schedule(set: Activity, title: String, days: List<Int>) {
        Ui.type(set, R.id.tv_classtime_title, title)
        Ui.tap(set, R.id.ll_classtime_start)
        pickTime(8, 0)
        Ui.tap(set, R.id.ll_classtime_end)
        pickTime(9, 30)
        Ui.tap(set, R.id.ll_classtime_repeat)
        days.forEach { Ui.tapRow(set, R.id.rv_choose_week, it) }
        Ui.tap(set, R.id.iv_toolbar_icon)
        // The form must be finishing before the caller checks the list, so that check follows a
        // completed save.
        StandIn.waitFor { set.isFinishing }
    }

    private fun pickTime(hour: Int, minute: Int) {
        // hour and minute map to TimePicker's setHour and setMinute, available from API 23, before
        // the dialog's confirm button is clicked.
        Ui.dialogView<TimePicker>().apply { this.hour = hour; this.minute = minute }
        Ui.inDialog("确定").performClick()
        Ui.idle()
    }
}
