/*
 * Drives the watch's screens through Ui as a person would, and checks each change against what the
 * backend returns through StandIn. Each test makes fresh accounts and a bound watch, then reaches
 * the screens by tapping from the main screen: first device information, then the profile. It
 * edits there, then reloads by closing every screen, clearing the stored login and logging in
 * again. The helpers at the end walk the screens, and those that read list rows lay the screen out
 * first, because rows exist only after layout.
 */
package com.cydetra.hbx.pro.wear.ui

import android.app.Activity
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.DatePicker
import android.widget.EditText
import android.widget.ImageView
import android.widget.NumberPicker
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.settings.UserPrefs
import com.cydetra.hbx.pro.wear.R
import com.cydetra.hbx.pro.wear.StandIn
import com.cydetra.hbx.pro.wear.biz.DeviceBiz
import com.cydetra.hbx.pro.wear.ui.activity.MainActivity
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The watch's screens: the child's profile, device information, the bound users.
 */
@RunWith(RobolectricTestRunner::class)
class DeviceTest {

    /**
     * Closes every screen the test opened, so no test starts on another test's screens.
     */
    @After
    fun tearDown() = Ui.closeAll()

    @Test
    fun editTheChildsProfileAndSeeItKeptAfterAReload() {
        val mobile = StandIn.newAccount("Dad")
        StandIn.bindWatch(mobile)
        val profile = profile(Ui.logInWithWatch(mobile))
        // Row 1 of the profile takes the typed text; its dialog closes with the button of that
        // label.
        Ui.tapRow(profile, R.id.rv_device_info, 1)
        Ui.dialogView<EditText>().setText("小明")
        Ui.inDialog("完成").performClick()
        pick(profile, 2, 2)            // 男
        Ui.tapRow(profile, R.id.rv_device_info, 3)
        // DatePicker months count from 0, so (2016, 5, 1) is the first of June and reads back as
        // "2016-06-01".
        Ui.dialogView<DatePicker>().updateDate(2016, 5, 1)
        Ui.inDialog("确定").performClick()
        // The picker index is the value less 80 here: index 40 reads back as "120cm".
        pick(profile, 4, 120 - 80)     // 120 cm
        // Weight counts from 20, so index 5 reads back as "25kg".
        pick(profile, 5, 25 - 20)      // 25 kg
        // The avatar image need not take clicks itself, so touch climbs to the nearest view that
        // does.
        touch(profile.findViewById<View>(R.id.iv_baby_avatar)!!)
        val pictures = Ui.openNext()
        Ui.tapRow(pictures, R.id.rv_head_image_system, 0)
        // The picture screen finishes after a pick, but its result reaches the profile only when
        // Ui.returnResult hands it over.
        StandIn.waitFor { pictures.isFinishing }
        Ui.returnResult(pictures, profile)
        // The upload runs in the background; the backend's path for the picture starts with
        // "avatar/" once it is stored.
        StandIn.waitFor { watchPicture(mobile).startsWith("avatar/") }

        // Closing every screen and clearing the stored login makes the next login fetch the watch
        // again, so the assertions read what was kept and not what the open screens held.
        Ui.closeAll()
        UserPrefs.clearLoginData()
        val reloaded = profile(Ui.logInWithWatch(mobile))
        // Rows 1 to 5 in the order they were set above.
        assertEquals(listOf("小明", "男", "2016-06-01", "120cm", "25kg"), (1..5).map { value(reloaded, it) })
        // DeviceBiz holds the current watch as the app loaded it at the new login.
        assertTrue(DeviceBiz.getCurrentWatchInfo()!!.headimageurl.startsWith("avatar/"))
    }

    @Test
    fun deviceInformationRenamesSetsTheNumberAndPictureAndShowsTheQrCode() {
        val mobile = StandIn.newAccount("Dad")
        val watch = StandIn.bindWatch(mobile)
        val info = information(Ui.logInWithWatch(mobile))
        Ui.tap(info, R.id.tv_device_name)
        Ui.dialogView<EditText>().setText("小红")
        Ui.inDialog("完成").performClick()
        Ui.tap(info, R.id.ll_device_phone_number)
        Ui.dialogView<EditText>().setText("13800001111")
        Ui.inDialog("完成").performClick()
        Ui.tap(info, R.id.iv_headimage)
        val pictures = Ui.openNext()
        Ui.tapRow(pictures, R.id.rv_head_image_system, 1)
        StandIn.waitFor { pictures.isFinishing }
        Ui.returnResult(pictures, info)
        // An empty value means the backend has no picture for the watch yet.
        StandIn.waitFor { watchPicture(mobile).isNotEmpty() }
        // Kept so that it can be compared after the reload.
        val picture = watchPicture(mobile)
        Ui.tap(info, R.id.ll_device_bind_code)
        // The bind code row opens a screen that shows the code, the IMEI and a QR image drawn as a
        // bitmap.
        val code = Ui.openNext()
        assertEquals("绑定码:" + watch.getString("bind_code"), code.findViewById<TextView>(R.id.tv_watch_bind_code).text)
        assertEquals("IMEI:" + watch.getString("imei"), code.findViewById<TextView>(R.id.tv_device_imei).text)
        assertTrue(code.findViewById<ImageView>(R.id.iv_qr_code).drawable is BitmapDrawable)

        Ui.closeAll()
        UserPrefs.clearLoginData()
        val reloaded = information(Ui.logInWithWatch(mobile))
        assertEquals("小红", reloaded.findViewById<TextView>(R.id.tv_device_name).text)
        assertEquals("13800001111", reloaded.findViewById<TextView>(R.id.tv_device_phone_number).text)
        assertEquals(picture, DeviceBiz.getCurrentWatchInfo()!!.headimageurl)
        // The stored picture is served: a GET of files/ followed by its path answers HTTP 200.
        assertEquals(200, StandIn.get("files/$picture").code())
    }

    @Test
    fun theAdminHandsOverAdminRightsAndRemovesAUser() {
        val admin = StandIn.newAccount("Dad")
        val watch = StandIn.bindWatch(admin)
        val mum = StandIn.newAccount("Mum")
        val granny = StandIn.newAccount("Granny")
        // Mum joins before Granny, so Mum is the first other user in the list.
        StandIn.joinWatch(mum, watch, admin)
        StandIn.joinWatch(granny, watch, admin)
        // Removing the first other user unbinds Mum, which leaves Granny as the only other user.
        bindUsers(information(Ui.logInWithWatch(admin)), "解除其他用户的绑定")
        // Each action ends with the app starting MainActivity; next() consumes that intent, so the
        // next line opens a MainActivity itself.
        StandIn.waitFor { Ui.next()?.component?.className == MainActivity::class.java.name }
        // Handing over to the first other user now makes Granny the admin.
        bindUsers(information(Ui.open(MainActivity::class.java)), "移交管理权给其他用户")
        StandIn.waitFor { Ui.next()?.component?.className == MainActivity::class.java.name }

        // Asked with Granny's token; the expected list has Dad still bound with is_admin 0, Granny
        // with 1, and Mum gone.
        val users = StandIn.post("getbindusers", JSONObject().put("device_id", watch.getString("device_id")), StandIn.token(granny))
            .getJSONArray("data")
        assertEquals(listOf("Dad" to 0, "Granny" to 1), (0 until users.length()).map {
            users.getJSONObject(it).run { getString("user_name") to getInt("is_admin") } })
    }

    @Test
    fun aUserUnbindsAWatchAndItLeavesTheList() {
        val admin = StandIn.newAccount("Dad")
        val watch = StandIn.bindWatch(admin)
        val mum = StandIn.newAccount("Mum")
        StandIn.joinWatch(mum, watch, admin)
        val info = information(Ui.logInWithWatch(mum))
        // Mum is not the admin, so the unbind button asks for a plain confirmation and not the
        // admin's action sheet.
        Ui.tap(info, R.id.btn_device_unbind)
        Ui.inDialog("确定").performClick()
        // After unbinding, the app goes back to the main screen.
        val main = Ui.openNext()
        StandIn.waitFor { !DeviceBiz.hasDevices }
        // Once DeviceBiz has no devices, idle lets the main screen switch to its page with the
        // bind button.
        Ui.idle()
        assertTrue(main.findViewById<View>(R.id.btn_device_bind).isShown)
    }

    /** On device information, as admin: the action sheet's option, then the first other user, confirmed. */
    private fun bindUsers(info: Activity, option: String) {
        // the screen fetches the bound users as it opens, as a person waits for it
        val fetched = info.javaClass.getDeclaredField("bindUsers").apply { isAccessible = true }
        // Reads the screen's private bindUsers field by reflection, because the list of users
        // stays empty until that fetch lands.
        StandIn.waitFor { (fetched.get(info) as List<*>).isNotEmpty() }
        Ui.tap(info, R.id.btn_device_unbind)
        Ui.inDialog(option).performClick()
        val users = Ui.openNext()
        Ui.tapRow(users, R.id.rv_bind_users, 0)
        Ui.inDialog("确定").performClick()
    }

    /** The picture the backend keeps for the account's watch. */
    private fun watchPicture(mobile: String) = StandIn.post("devicelist", JSONObject(), StandIn.token(mobile))
        .getJSONArray("data").getJSONObject(0).getString("headimageurl")

    /** From the main screen: the watch card, device information. */
    private fun information(main: Activity): Activity {
        // ll_device_status is the watch card on the main screen.
        Ui.tap(main, R.id.ll_device_status)
        return Ui.openNext()
    }

    /** From the main screen: the watch card, then its profile. */
    private fun profile(main: Activity): Activity {
        // From device information, ll_device_info opens the profile.
        Ui.tap(information(main), R.id.ll_device_info)
        return Ui.openNext()
    }

    /** A touch on view goes to the nearest view, itself or around it, that takes clicks. */
    private fun touch(view: View) {
        // generateSequence stops at the first parent that is not a View, as at the window's root;
        // first throws if no view on the way has a click listener.
        generateSequence(view) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
        Ui.idle()
    }

    /** Picks option index in the picker of the profile's row. */
    private fun pick(profile: Activity, row: Int, index: Int) {
        Ui.tapRow(profile, R.id.rv_device_info, row)
        // Setting value picks by index, not by the text shown; the row's offset turns the index
        // into a value, as in the height and weight calls.
        Ui.dialogView<NumberPicker>().value = index
        Ui.inDialog("完成").performClick()
        // idle lets the row's text update before the next row is tapped or read.
        Ui.idle()
    }

    /**
     * Rows have view holders only after layout, and !! fails on a row that is not bound or lies
     * below the 1280-pixel screen.
     */
    private fun value(profile: Activity, row: Int) = Ui.laidOut(profile).findViewById<RecyclerView>(R.id.rv_device_info)
        .findViewHolderForAdapterPosition(row)!!.itemView.findViewById<TextView>(R.id.tv_value).text.toString()
}
