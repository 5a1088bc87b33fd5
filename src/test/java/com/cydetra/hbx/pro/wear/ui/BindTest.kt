/*
 * Binds a watch from the main screen of a newly logged-in account, either by the scanner reading
 * the watch's QR code or by typing its bind code, then entering the relation. For the QR path the
 * test fires the preview surface's callbacks by hand, reads the Camera out of CameraManager by
 * reflection and feeds it a preview frame built from the bind code. Each test gets its watch and
 * accounts from StandIn. Results are checked on screen, in DeviceBiz's device list or in the
 * groups list. tapShown picks the only visible view with a label, since both bind steps carry
 * buttons.
 */
package com.cydetra.hbx.pro.wear.ui

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.hardware.Camera
import android.view.SurfaceView
import android.view.View
import android.widget.TextView
import app.util.QrCodeUtils
import com.cydetra.hbx.pro.wear.R
import com.cydetra.hbx.pro.wear.StandIn
import com.cydetra.hbx.pro.wear.biz.DeviceBiz
import com.cydetra.hbx.pro.wear.scan.camera.CameraManager
import androidx.recyclerview.widget.RecyclerView
import com.cydetra.hbx.pro.wear.ui.activity.DeviceBindActivity
import com.cydetra.hbx.pro.wear.ui.activity.DeviceInfoDetailActivity
import com.cydetra.hbx.pro.wear.ui.activity.GroupsActivity
import com.cydetra.hbx.pro.wear.ui.activity.UserLoginActivity
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Binding watches, through the scanner and by typing the code.
 */
@RunWith(RobolectricTestRunner::class)
class BindTest {

    @After
    fun tearDown() = Ui.closeAll()

    @Test
    fun bindByScanningTheWatchsQrCode() {
        val watch = StandIn.newWatch()
        val capture = scanner(mainWithoutWatch())
        val surface = capture.findViewById<SurfaceView>(R.id.preview_view)
        // The fake surface never reports a surface on its own, so the callbacks registered on its
        // holder are called here before the camera is read.
        shadowOf(surface).fakeSurfaceHolder.callbacks.forEach { it.surfaceCreated(surface.holder) }
        // The camera field is private, so reflection is the only way to reach the Camera object
        // that the scanner holds.
        val camera = CameraManager::class.java.getDeclaredField("camera").apply { isAccessible = true }
            .get(CameraManager.getInstance(capture)) as Camera
        // The frame is sized from the camera's own preview size, so the decoder reads it at the
        // dimensions it expects.
        shadowOf(camera).invokePreviewCallback(frame(watch.getString("bind_code"), camera.parameters.previewSize))
        val bind = Ui.openNext()
        chooseRelation(bind)
        assertTrue(Ui.openNext() is DeviceInfoDetailActivity)
        // Binding must have put the watch, matched by device_id, into the local device list.
        assertTrue(DeviceBiz.getDeviceInfoList().any { it.device_id == watch.getString("device_id") })
    }

    @Test
    fun bindByTypingTheCodeAfterAWrongOneAndTheWatchsGroupExists() {
        val watch = StandIn.newWatch()
        val capture = scanner(mainWithoutWatch())
        Ui.tap(capture, R.id.tv_manual_input)
        val bind = Ui.openNext()
        // ab-12 holds a hyphen, so the next step is refused with a dialog saying the code may only
        // be letters or digits.
        Ui.type(bind, R.id.et_bind_code, "ab-12")
        tapShown(bind, "下一步")
        Ui.inDialog("绑定码只能是字母或数字")
        Ui.type(bind, R.id.et_bind_code, watch.getString("bind_code"))
        tapShown(bind, "下一步")
        chooseRelation(bind)
        assertTrue(Ui.openNext() is DeviceInfoDetailActivity)

        val groups = Ui.open(GroupsActivity::class.java).findViewById<RecyclerView>(R.id.recyclerView)
        // The groups list must reach exactly one entry, the group of the watch just bound.
        StandIn.waitFor { groups.adapter!!.itemCount == 1 }
    }

    @Test
    fun aRecreatedBindScreenShowsOneStep() {
        val steps = Ui.fragmentsWhenRecreated(DeviceBindActivity::class.java)
        assertEquals(2, steps.size)
        // After recreation both step fragments exist again, but only one of them may be visible.
        assertEquals(1, steps.count { !it.isHidden })
    }

    @Test
    fun bindingAWatchWithAnAdminSendsTheAdminAnApplication() {
        val admin = StandIn.newAccount("Dad")
        // The watch is already bound to the admin, so a second account's bind becomes an
        // application to that admin.
        val watch = StandIn.bindWatch(admin)
        mainWithoutWatch()
        // as the scanner opens it with the code it read
        val bind = Ui.open(Intent(RuntimeEnvironment.getApplication(), DeviceBindActivity::class.java)
            .putExtra("bindCode", watch.getString("bind_code")))
        chooseRelation(bind)
        // The dialog must name the admin the application went to.
        Ui.inDialog("申请绑定信息已经发送至$admin")
    }

    private fun mainWithoutWatch(): Activity {
        // Every call logs in a fresh account, so the main screen that follows has no watch yet.
        Ui.logIn(Ui.open(UserLoginActivity::class.java), StandIn.newAccount("Dad"))
        return Ui.openNext()
    }

    private fun scanner(main: Activity): Activity {
        // The camera permission is granted up front, so the scanner opens without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        Ui.tap(main, R.id.btn_device_bind)
        return Ui.openNext()
    }

    /** What the camera sees when the watch's QR code fills its view: the frame's brightness. */
    private fun frame(text: String, size: Camera.Size): ByteArray {
        val picture = QrCodeUtils.createQrCode(text, size.width, size.height)
        // The frame follows the NV21 layout: width×height luma bytes, then half as many
        // interleaved chroma bytes, all set to 128, the neutral chroma value. For a 640×480
        // preview that is 307200 + 153600 = 460800 bytes.
        val frame = ByteArray(size.width * size.height * 3 / 2) { 128.toByte() }
        for (y in 0 until size.height) for (x in 0 until size.width) {
            // Only the luma plane is drawn: a black QR module becomes 0 and anything else 255.
            frame[y * size.width + x] = (if (picture.getPixel(x, y) == Color.BLACK) 0 else 255).toByte()
        }
        return frame
    }

    private fun chooseRelation(bind: Activity) {
        // The relation 爸爸 is typed, then the last step is confirmed with 完成.
        Ui.type(bind, R.id.et_relation, "爸爸")
        tapShown(bind, "完成")
    }

    /** Taps the shown view with this text. */
    private fun tapShown(activity: Activity, text: String) {
        val views = ArrayList<View>()
        // FIND_VIEWS_WITH_TEXT collects views whose text contains the given text, ignoring case,
        // hidden views included.
        activity.window.decorView.findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT)
        // single fails if no matching view is visible or if more than one is.
        views.single { it.isShown }.performClick()
        Ui.idle()
    }
}
