/*
 * Lets the user start an audio or video call to the currently selected watch and reacts to
 * call-client events. initData logs the call client in with the user's id, reads the watch IMEI,
 * builds a ticket string and wires the two start views to call(). call() publishes an MQTT command
 * to a topic derived from the IMEI, then dials that IMEI through JCDuoManager, passing the same
 * ticket in the call parameters. Events arrive on the main thread through EventBus. They report
 * failures, open InCallActivity when exactly one call exists, and stop both video streams when a
 * call is removed.
 */
package com.cydetra.hbx.pro.wear.ui.activity

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.os.Build
import android.view.View
import android.widget.Toast

import app.settings.UserPrefs
import app.wear.zenrimex.event.JCDuoEvent
import com.cydetra.hbx.pro.wear.sdk.zenrimex.JCDuoManager

import com.zenrimex.cloud.JCCall
import com.zenrimex.cloud.JCNet
import com.cydetra.hbx.pro.wear.R
import com.cydetra.hbx.pro.wear.base.BaseActivity
import com.cydetra.hbx.pro.wear.base.MyAppliaction
import com.cydetra.hbx.pro.wear.biz.DeviceBiz
import com.cydetra.hbx.pro.wear.view.wight.ToolBarView

import app.ipc.push.MqttServicePresenter

import kotlinx.android.synthetic.main.activity_call_ready.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

import pub.devrel.easypermissions.EasyPermissions

class CallReadyActivity : BaseActivity() {
    private val PERMISSION_REQUEST_CODE = 301
    private val permissions = arrayOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
    /**
     * Built once in initData, so every call placed from this activity instance reuses it; for
     * example, user id "u1", IMEI "867" and time 1000 give "u1_867_1000".
     */
    private var ticket= ""
    private var device_imei = ""

    override fun layoutId(): Int {
        return R.layout.activity_call_ready
    }
    override fun start() {}

    override fun initView() {

        toolbarView.showToolbarTitle("视频通话")
        toolbarView.setOnComponentClickListenter(object : ToolBarView.OnComponentClickListenter{
            override fun onBackClick() {
                finish()
            }
            override fun onRightTextClick() {
            }
            override fun onRightIconClick() {
            }
        })
    }

    override fun initData() {

        checkPermission()

        JCDuoManager.getInstance().login(UserPrefs.userInfo.user_id)

        // The IMEI is read once here and then serves both as the number dialled and as part of the
        // MQTT topic.
        device_imei = DeviceBiz.getCurrentWatchInfo()?.imei!!

        ticket= "${UserPrefs.userInfo.user_id}_${device_imei}_${System.currentTimeMillis()}"

        tv_audio_title.text = "语音通话 - ${DeviceBiz.getCurrentWatchInfo()?.name}"
        tv_video_title.text = "视频通话 - ${DeviceBiz.getCurrentWatchInfo()?.name}"
        //发起音频通话
        tv_audio_title.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                call(device_imei,false)
            }
        })

        //发起视频通话
        ll_video_start.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                call(device_imei,true)

            }
        })
    }

    @SuppressLint("NewApi")
    fun checkPermission(){

        // Runtime permissions start at API 23; below that, permissions are granted at install, so
        // the granted path runs directly.
        if (Build.VERSION.SDK_INT >= 23) {
            if (EasyPermissions.hasPermissions(this,*permissions)) {
                //具有权限
                onPermissionGranted();
            } else {
                EasyPermissions.requestPermissions(this, "应用需要相机和麦克风必要权限，请检查是否全部开启",
                        PERMISSION_REQUEST_CODE, *permissions);
            }
        } else {
            //系统低于6.0直接执行
            onPermissionGranted();
        }
    }

    fun onPermissionGranted() {
        // 权限允许之后的操作
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        super.onPermissionsDenied(requestCode, perms)
        when (requestCode) {
            PERMISSION_REQUEST_CODE ->
                onPermissionGranted()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: JCDuoEvent) {
        // Binding event.event to jcEvent lets each branch smart-cast and read that subtype's own
        // fields.
        when (val jcEvent = event.event) {
            is JCDuoEvent.Login -> {
                if (!jcEvent.result) {
                    Toast.makeText(this, "client login failed, reason = " + jcEvent.reason, Toast.LENGTH_SHORT).show()
                }
            }
            is JCDuoEvent.CallAdd -> {
                jcEvent.callItem?.run {
                    // For a call item whose direction is 0, the peer's userId is sent to
                    // queryServerUid; its outcome arrives later as a QueryServerUidResult event.
                    if (direction == 0) {
                        val uids = ArrayList<String>()
                        uids.add(this.userId)
                        JCDuoManager.getInstance().account.queryServerUid(uids)
                    }
                }
                //检查是否只有一路通话
                val callItems = JCDuoManager.getInstance().call.callItems
                // Only exactly one call item counts; a null list, zero items or two or more items
                // leave this screen in place.
                var hasCall = callItems != null && callItems.size == 1
                //有呼叫且不在视频通话页面则跳转到视频通话页面
                if (hasCall && !MyAppliaction.getInstance().isVideoInCall) {
                    startActivity(Intent(this, InCallActivity::class.java))
                }
            }
            is JCDuoEvent.CallUpdate -> { }

            is JCDuoEvent.CallRemove -> {
                //自己，对方停掉视频
                jcEvent.callItem?.stopSelfVideo()
                jcEvent.callItem?.stopOtherVideo()
            }
            is JCDuoEvent.Logout -> { }

            is JCDuoEvent.NetChange -> { }

            is JCDuoEvent.QueryServerUidResult -> {
                if (!jcEvent.result) {
                    Toast.makeText(this, "queryServerUidResult failed", Toast.LENGTH_SHORT).show()
                    return
                }
            }
            else -> { }
        }
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        super.onPermissionsGranted(requestCode, perms)
    }

    /**
     * Returning true opts this activity into EventBus delivery, which is how onEvent gets called.
     */
    override fun useEventBus(): Boolean {
        return true;
    }

    private fun call(phone:String,video: Boolean){
        // Only one call at a time is allowed: an active call item blocks any new dial.
        if (JCDuoManager.getInstance().call.activeCallItem != null) {
            Toast.makeText(this, "您正在通话中，请通话结束后再拨打", Toast.LENGTH_SHORT).show()
            return
        }
        if (JCNet.getInstance().hasNet()) {
            // The value is trimmed before the emptiness check, so an IMEI made only of spaces
            // takes the error branch.
            if(phone.trim().isNotEmpty()){

                // In this payload, type is 1 for video and 0 for audio. The ticket is the same
                // value passed to JCCall.CallParam below.
                val jo = JSONObject(mapOf(
                    "ticket" to ticket,
                    "cmd" to "VIDEO_CALL_CMD",
                    "type" to if (video) 1 else 0,
                    "oimei" to UserPrefs.userInfo.user_id,
                    "oname" to DeviceBiz.getCurrentWatchInfo()?.relation!!
                ))

                var key = "cydetra_${device_imei}"
                // The topic is "cydetra_" plus the IMEI, and the command is published before the
                // call is placed.
                MqttServicePresenter.publish(key,jo.toString())

                // The dialled target is the IMEI passed in as phone, and the video flag selects a
                // video or audio call.
                JCDuoManager.getInstance().call.call(phone, video, JCCall.CallParam("", ticket))
            }else{
                Toast.makeText(this, "请输入正确手机号", Toast.LENGTH_SHORT).show()
            }
        } else {
            Toast.makeText(this, "无网络", Toast.LENGTH_SHORT).show()
        }
    }

    companion object

}
