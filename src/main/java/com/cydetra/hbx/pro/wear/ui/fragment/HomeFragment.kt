/*
 * Shows the watch app's home screen: a banner, a grid of menu entries that each open an activity,
 * a panel for the selected watch, and a button that places a voice or video call. initView builds
 * these in a fixed order, and the EventBus handlers below redraw parts of them when chat messages,
 * the selected device, the device list or the device status change. The unread-chat flag is
 * computed off the main thread and then read while the menu list is rebuilt. The adapter and this
 * fragment share one menu list object. A call first publishes an MQTT command to the watch's topic
 * and then dials through JCDuoManager, with the same ticket in both.
 */
package com.cydetra.hbx.pro.wear.ui.fragment

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.app.ActivityOptionsCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import cn.bingoogolapple.bgabanner.BGABanner
import cn.bingoogolapple.bgabanner.BGALocalImageSize
import com.bigkoo.alertview.AlertView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.zenrimex.cloud.JCCall
import com.zenrimex.cloud.JCNet
import com.cydetra.hbx.pro.wear.R
import com.cydetra.hbx.pro.wear.base.BaseFragment
import com.cydetra.hbx.pro.wear.bean.DeviceStatusInfo
import com.cydetra.hbx.pro.wear.biz.ChatBiz
import com.cydetra.hbx.pro.wear.biz.DeviceBiz
import com.cydetra.hbx.pro.wear.event.ChatMsgInfoListAddEvent
import com.cydetra.hbx.pro.wear.event.ChatMsgInfoListDeletedByGroupEvent
import com.cydetra.hbx.pro.wear.event.CurDeviceStatusInfoChangeEvent
import com.cydetra.hbx.pro.wear.event.CurrentDeviceIdChangeEvent
import com.cydetra.hbx.pro.wear.event.DeviceListChangeEvent
import com.cydetra.hbx.pro.wear.sdk.zenrimex.JCDuoManager
import app.ipc.push.MqttServicePresenter
import app.settings.UserPrefs
import com.cydetra.hbx.pro.wear.ui.activity.CallReadyActivity
import com.cydetra.hbx.pro.wear.ui.activity.ClassTimeActivity
import com.cydetra.hbx.pro.wear.ui.activity.ContactsActivity
import com.cydetra.hbx.pro.wear.ui.activity.DeviceInformationActivity
import com.cydetra.hbx.pro.wear.ui.activity.GroupsActivity
import com.cydetra.hbx.pro.wear.ui.activity.MoreActivity
import com.cydetra.hbx.pro.wear.ui.activity.ScheduleActivity
import com.cydetra.hbx.pro.wear.ui.adapter.HomeMenusAdapter
import com.cydetra.hbx.pro.wear.ui.item.MenuItem
import app.util.LogUtils
import com.cydetra.hbx.pro.wear.view.CircleImageView
import com.cydetra.hbx.pro.wear.view.recyclerview.CustomGridLayoutManager
import com.cydetra.hbx.pro.wear.view.recyclerview.RecyclerViewGridDecoration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

class HomeFragment : BaseFragment() {
    /**
     * Read only when initMenuItems builds the chat entry, so a new value shows up only after the
     * menu is rebuilt, as refreshChatMsgRedDot does.
     */
    private var hasUnreadMsgCount: Boolean = false

    /**
     * Cleared and refilled in place on every rebuild, holding six entries afterwards.
     */
    private val menuList = mutableListOf<MenuItem>()

    /**
     * These lazy properties are created on first use, which here is inside initView or later, so
     * they take the activity attached at that moment.
     */
    private val mAdapter: HomeMenusAdapter by lazy { HomeMenusAdapter(activity, menuList) }
    private val gridLayoutManager: CustomGridLayoutManager by lazy { CustomGridLayoutManager(activity, 3) }
    private val recyclerViewGridDecoration: RecyclerViewGridDecoration by lazy { RecyclerViewGridDecoration(activity, 0, 60) }

    private object BannerDelegate : BGABanner.Delegate<View, Any> {
        override fun onBannerItemClick(banner: BGABanner, drawable: View, model: Any, position: Int) {
        }
    }

    private fun initBanner() {
        // A design size of 660 by 300 is given for scaling, and the same drawable fills all three
        // banner pages.
        val designScaleConfig = BGALocalImageSize(660, 300, 660f, 300f)
        val view = requireView()
        view.findViewById<BGABanner>(R.id.banner_home).setData(designScaleConfig, ImageView.ScaleType.CENTER_CROP, R.drawable.icon_banner, R.drawable.icon_banner, R.drawable.icon_banner)
        view.findViewById<BGABanner>(R.id.banner_home).setDelegate(BannerDelegate)
    }

    private fun initMenuItems() {
        menuList.clear()
        // Only the chat entry takes hasUnreadMsgCount as its third argument, and the other entries
        // pass false; the flag's value is copied when the item is built.
        val weixinItem = MenuItem("微聊", R.drawable.icon_weixin, hasUnreadMsgCount, View.OnClickListener {
            startActivity(Intent(activity, GroupsActivity::class.java))
        })
        val tongxunluItem = MenuItem("通讯录", R.drawable.icon_tongxunlu, false, View.OnClickListener {
            startActivity(Intent(activity, ContactsActivity::class.java))
        })
        val setItem = MenuItem("上课禁用", R.drawable.icon_set, false, View.OnClickListener {
            startActivity(Intent(activity, ClassTimeActivity::class.java))
        })
        val videoItem = MenuItem("视频通话", R.drawable.icon_video, false, View.OnClickListener {
            startActivity(Intent(activity, CallReadyActivity::class.java))
        })
        val riChengItem = MenuItem("日程提醒", R.drawable.icon_rizhi, false, View.OnClickListener {
            startActivity(Intent(activity, ScheduleActivity::class.java))
        })
        val moreItem = MenuItem("更多功能", R.drawable.icon_more, false, View.OnClickListener {
            startActivity(Intent(activity, MoreActivity::class.java))
        })
        menuList.add(weixinItem)
        menuList.add(tongxunluItem)
        menuList.add(setItem)
        menuList.add(videoItem)
        menuList.add(riChengItem)
        menuList.add(moreItem)
        // 适配器持有 menuList 的引用，这里只能增删元素，不能把 menuList 指向其他集合
        mAdapter.replaceData(menuList)
    }

    private fun initRecyclerView() {
        val view = requireView()
        val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerview_menus)
        gridLayoutManager.setScrollEnabled(false)
        recyclerView.layoutManager = gridLayoutManager
        recyclerView.adapter = mAdapter
        recyclerView.addItemDecoration(recyclerViewGridDecoration)
        mAdapter.bindToRecyclerView(view.findViewById<RecyclerView>(R.id.recyclerview_menus))
        mAdapter.setOnItemClickListener { adapter, view, position ->
            if (menuList.size > position && position > 0) {
            }
        }
        // The avatar view is shared into DeviceInformationActivity under the name
        // "trans_watch_avatar", and a shared-element transition only links views that carry the
        // same transition name.
        view.findViewById<RelativeLayout>(R.id.ll_device_status).setOnClickListener {
            val intent = Intent(activity, DeviceInformationActivity::class.java)
            ContextCompat.startActivity(activity!!, intent, ActivityOptionsCompat.makeSceneTransitionAnimation(activity!!, requireView().findViewById<CircleImageView>(R.id.iv_headimage),
                    "trans_watch_avatar").toBundle())
        }
        view.findViewById<ImageView>(R.id.iv_video_call).setOnClickListener {
            // An action sheet with two choices: position 0 places a voice call and position 1 a
            // video call. Any other position, such as cancel, does nothing.
            val alertView = AlertView.Builder()
                    .setContext(activity)
                    .setStyle(AlertView.Style.ActionSheet)
                    .setTitle(null)
                    .setMessage(null as String?).setCancelText("取消")
                    .setDestructive("语音通话", "视频通话")
                    .setOthers(null as Array<String?>?)
                    .setOnItemClickListener { `object`, position ->
                        if (position == 0) {
                            call(false)
                        } else if (position == 1) {
                            call(true)
                        }
                    }
                    .build()
            alertView.show()
        }
    }

    private fun call(videoCall: Boolean) {
        // A call needs a selected watch. Without one a message is shown and nothing is placed.
        val imei = DeviceBiz.getCurrentWatchInfo()?.imei
        val relation = DeviceBiz.getCurrentWatchInfo()?.relation
        if (imei == null || relation == null) {
            Toast.makeText(activity, "请先选择设备", Toast.LENGTH_SHORT).show()
            return
        }

        // The ticket joins the user id, the IMEI and the current milliseconds, so user 42 with
        // IMEI 8600 gives "42_8600_<millis>". The same ticket goes into the push payload and into
        // the call parameters.
        val callTicket = UserPrefs.userInfo.user_id + "_" + imei + "_" + System.currentTimeMillis()
        val mCall = JCDuoManager.getInstance().call
        // A second call is refused while the call manager still reports an active call item.
        if (mCall.activeCallItem != null) {
            Toast.makeText(activity, "您正在通话中，请通话结束后再拨打", Toast.LENGTH_SHORT).show()
            return
        }
        if (JCNet.getInstance().hasNet()) {
            // An empty IMEI passes the null check above but places no call and shows no message.
            if (imei.length > 0) {
                // The caller fields take the user id as oimei and the current watch's relation as
                // oname.
                val payload = linkedMapOf(
                        "ticket" to callTicket, "cmd" to "VIDEO_CALL_CMD",
                        "type" to if (videoCall) 1 else 0,
                        "oimei" to UserPrefs.userInfo.user_id,
                        "oname" to relation
                )
                val jsonText = JSONObject(payload).toString()
                // The push goes to topic "cydetra_<imei>" before the call is placed. Type is 1 for
                // video and 0 for voice.
                MqttServicePresenter.publish("cydetra_$imei", jsonText)
                val param = JCCall.CallParam("", callTicket)
                mCall.call(imei, videoCall, param)
            }
        } else {
            Toast.makeText(activity, "无网络", Toast.LENGTH_SHORT).show()
        }
    }

    private fun refreshChatMsgRedDot() {
        // The unread count is read on the IO dispatcher. The flag is then set, and the menu
        // rebuilt, on Main, so that views and menuList change only on the main thread. The flag
        // must be set before initMenuItems, because each item copies it when built.
        GlobalScope.launch(Dispatchers.IO) {
            val count = ChatBiz.getAllUnreadCount()
            LogUtils.d("refreshChatMsgRedDot() called allUnreadCount = [${count}]")
            withContext(Dispatchers.Main) {
                hasUnreadMsgCount = count > 0
                initMenuItems()
            }
        }
    }

    private fun refreshDevicePanel() {
        val device = DeviceBiz.getCurrentWatchInfo()
        // Falls back to the default watch name when no device is selected or its name is empty.
        // When the device is null, the serial number, avatar and battery icon keep whatever they
        // showed before.
        if (device == null || device.name.isEmpty()) {
            requireView().findViewById<TextView>(R.id.tv_device_name).text = getString(R.string.wear_name)
        } else {
            requireView().findViewById<TextView>(R.id.tv_device_name).text = device.name
        }
        if (device != null) {
            requireView().findViewById<TextView>(R.id.tv_serial_number).text = device.imei
            // The avatar URL is the "wear.files.url" system property, or the built-in default
            // base, followed by the device's headimageurl. The default avatar shows while loading
            // and on error.
            Glide.with(this)
                    .load(System.getProperty("wear.files.url", "http://avatar-storage.example/") + device.headimageurl)
                    .apply(RequestOptions().placeholder(R.drawable.avatar_default).error(R.drawable.avatar_default))
                    .into(requireView().findViewById<CircleImageView>(R.id.iv_headimage))
            val electricity = device.electricity
            // Levels past the last icon are clamped, so electricity 7 becomes index 4 (battery_4),
            // while electricity 2 stays at battery_2.
            val electricityValue = if (electricity >= ARRAY_ELECTRICITY.size) ARRAY_ELECTRICITY.size - 1 else electricity
            val drawable = resources.getDrawable(ARRAY_ELECTRICITY[electricityValue])
            // setCompoundDrawables draws with the drawable's own bounds. Without this call the
            // icon would have empty bounds and would not appear.
            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            requireView().findViewById<TextView>(R.id.tv_device_name).setCompoundDrawables(null, null, drawable, null)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_home
    }

    /**
     * The views are wired first, then the menu is filled with the current flag, then the device
     * panel is drawn. The unread count arrives later and rebuilds the menu again.
     */
    override fun initView(view: View) {
        initBanner()
        initRecyclerView()
        initMenuItems()
        refreshDevicePanel()
        refreshChatMsgRedDot()
    }

    override fun onResume() {
        super.onResume()
        // The unread count is refreshed only while the fragment is shown, so a hidden instance
        // does not query it.
        if (isVisible) {
            refreshChatMsgRedDot()
        }
    }

    override fun lazyLoad() {

    }

    override fun useEventBus(): Boolean {
        return true
    }

    /**
     * MAIN thread mode lets these handlers touch views directly. Both chat events lead to a fresh
     * unread count and a menu rebuild.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshChatMsgInfoListAdd(event: ChatMsgInfoListAddEvent) {
        LogUtils.d("refreshChatMsgInfoListAdd: ")
        refreshChatMsgRedDot()
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshChatMsgInfoListDeletedByGroup(event: ChatMsgInfoListDeletedByGroupEvent) {
        LogUtils.d("refreshChatMsgInfoListDeletedByGroup: ")
        refreshChatMsgRedDot()
    }

    /**
     * Only the battery icon next to the device name changes here; the name, serial number and
     * avatar stay as they are.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshCurDeviceStatusInfo(event: CurDeviceStatusInfoChangeEvent) {
        refreshBatteryOnlineStatus(event.deviceStatusInfo)
    }

    /**
     * 切换当前设备，并刷新界面上的设备面板
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshUiDeviceIdChange(event: CurrentDeviceIdChangeEvent) {
        LogUtils.d("refreshUiDeviceIdChange() called with: event = [" + event + "]")
        refreshDevicePanel()
    }

    /**
     * 刷新界面上的设备面板
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshUiDeviceListChange(event: DeviceListChangeEvent) {
        LogUtils.d("refreshUiDeviceListChange")
        refreshDevicePanel()
    }

    /**
     * A null status leaves the panel unchanged. The clamping and the icon bounds follow the same
     * steps as refreshDevicePanel.
     */
    private fun refreshBatteryOnlineStatus(deviceStatusInfo: DeviceStatusInfo?) {
        if (deviceStatusInfo != null) {
            val electricity = deviceStatusInfo.electricity
            val onlineStatus = deviceStatusInfo.is_online()
            val electricityValue = if (electricity >= ARRAY_ELECTRICITY.size) ARRAY_ELECTRICITY.size - 1 else electricity
            val drawable = resources.getDrawable(ARRAY_ELECTRICITY[electricityValue])
            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            requireView().findViewById<TextView>(R.id.tv_device_name).setCompoundDrawables(null, null, drawable, null)
        }
    }

    /**
     * Five icons indexed by electricity level 0 to 4. Both battery refresh paths clamp higher
     * levels to the last entry.
     */
    private val ARRAY_ELECTRICITY = arrayOf(R.drawable.battery_0, R.drawable.battery_1, R.drawable.battery_2, R.drawable.battery_3, R.drawable.battery_4)

    override fun onDestroyView() {
        super.onDestroyView()

    }
}
