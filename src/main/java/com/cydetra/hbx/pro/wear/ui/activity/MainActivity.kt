/*
 * Main screen of the app: three fragments sit in a non-swipeable pager driven by a bottom
 * navigation bar, and both are placed inside a drop-down menu that lists the bound devices. When
 * DeviceBiz reports no devices, an unbound layout replaces the menu. EventBus subscribers keep the
 * device list, title, unread badge and bind status up to date, and JCDuoManager call events open
 * the in-call screen. While the activity is between onResume and onStop, a handler loop polls the
 * device list: startRefreshWatchListTimer runs the request at once, and each loadDeviceList reply
 * schedules the next one 60000 ms later.
 */
package com.cydetra.hbx.pro.wear.ui.activity

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import cn.jpush.android.api.JPluginPlatformInterface

import com.bigkoo.alertview.AlertView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.cydetra.hbx.pro.wear.R
import com.cydetra.hbx.pro.wear.base.BaseMvpActivity
import com.cydetra.hbx.pro.wear.base.MyAppliaction
import com.cydetra.hbx.pro.wear.bean.BindAndUnBind
import com.cydetra.hbx.pro.wear.bean.DeviceBean
import com.cydetra.hbx.pro.wear.biz.ChatBiz
import com.cydetra.hbx.pro.wear.biz.DeviceBiz
import com.cydetra.hbx.pro.wear.biz.MsgNotificationBiz
import com.cydetra.hbx.pro.wear.event.BindRequestInfoListChangeEvent
import com.cydetra.hbx.pro.wear.event.BindStatusEvent
import com.cydetra.hbx.pro.wear.event.CurrentDeviceIdChangeEvent
import com.cydetra.hbx.pro.wear.event.DeviceListChangeEvent
import com.cydetra.hbx.pro.wear.event.MsgNotifyListChangedEvent
import com.cydetra.hbx.pro.wear.event.NewChatMessageEvent
import app.activity.ActivityStack
import app.ipc.push.MqttServicePresenter
import com.cydetra.hbx.pro.wear.mvp.contract.MainContract
import com.cydetra.hbx.pro.wear.mvp.presenter.MainPresenter
import app.wear.zenrimex.event.JCDuoEvent
import com.cydetra.hbx.pro.wear.sdk.zenrimex.JCDuoManager
import com.cydetra.hbx.pro.wear.ui.adapter.MainPagerAdapter
import com.cydetra.hbx.pro.wear.ui.adapter.PopWinMenusAdapter
import com.cydetra.hbx.pro.wear.ui.fragment.HomeFragment
import com.cydetra.hbx.pro.wear.ui.fragment.LocationFragment
import com.cydetra.hbx.pro.wear.ui.fragment.MineFragment
import app.settings.UserPrefs
import app.util.LogUtils
import com.cydetra.hbx.pro.wear.util.PushPlatformUtils
import app.util.Toaster
import com.cydetra.hbx.pro.wear.view.CustomViewPager
import com.cydetra.hbx.pro.wear.view.MyDropDownMenu
import com.cydetra.hbx.pro.wear.view.recyclerview.RecyclerViewListDecoration
import com.dialogs.alert.AlertDialogHelper
import com.dialogs.alert.DialogCallback

import henry.co.bottom.navigtion.SpaceItem
import henry.co.bottom.navigtion.SpaceNavigationView
import henry.co.bottom.navigtion.SpaceOnClickListener

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import pub.devrel.easypermissions.EasyPermissions
import pub.devrel.easypermissions.PermissionRequest

class MainActivity : BaseMvpActivity<MainContract.View, MainContract.Presenter>(), MainContract.View {

    /**
     * Built on the first back press and reused for every later one.
     */
    private var appExitDialog: AlertView? = null
    private var customViewPager: CustomViewPager? = null
    private var spaceNavigationView: SpaceNavigationView? = null
    /**
     * Keeps the bundle given to onCreate so it can be passed to the bottom navigation's state
     * restore.
     */
    private var savedInstanceState: Bundle? = null
    /**
     * Cached by the bind-request handler so a notification-only change can reuse it without
     * recounting the apply list.
     */
    private var unHandleCount: Int = 0

    private var jPluginPlatformInterface: JPluginPlatformInterface? = null

    /**
     * Shared by both camera permission requests and matched again in onPermissionsGranted.
     */
    private val requestCodeCamera = 110
    /**
     * Backs the drop-down adapter; DeviceItemClickListener indexes it by click position, so it
     * must stay in the same order as the adapter's rows.
     */
    private val menuList = mutableListOf<DeviceBean.DeviceInfo>()
    /**
     * Created on first access, which happens in initPopWinMenu.
     */
    private val popWinMenusAdapter: PopWinMenusAdapter by lazy {
        PopWinMenusAdapter(this, menuList)
    }

    /**
     * One instance, so removeCallbacks can cancel a pending run by identity.
     */
    private val refreshWatchListRunnable: Runnable = RefreshWatchListRunnable()
    /**
     * True only between startRefreshWatchListTimer and stopRefreshWatchListTimer; loadDeviceList
     * reads it to decide whether to schedule the next poll.
     */
    private var isRefreshingWatchList = false
    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity, so
     * posted runs execute on the main thread.
     */
    private val handler = Handler()

    override fun layoutId(): Int = R.layout.activity_main_new

    override fun createPresenter(): MainContract.Presenter {
        return MainPresenter()
    }

    override fun useEventBus(): Boolean = true

    /**
     * Inflates the content layout and hands it to MyDropDownMenu, so the pager and bottom bar live
     * inside the menu's content area. Both fields must be assigned from that view before the init
     * calls below use them.
     */
    override fun initView() {
        super.initView()
        val view = LayoutInflater.from(this)
                .inflate(R.layout.activity_main_content, null) as ConstraintLayout
        spaceNavigationView = view.findViewById(R.id.space)
        customViewPager = view.findViewById(R.id.viewpager)
        findViewById<MyDropDownMenu>(R.id.dropDownMenu).addContentLayoutView(view)

        initBottomNavigation(savedInstanceState)
        initViewPager()
        setListeners()
        initPopWinMenu()
        checkHasDeviceBind()
    }

    override fun start() {
        presenter?.requestGetNotification()
        presenter?.requestGetBindRequest()
    }

    /**
     * Shows exactly one of the two layouts, the device menu or the unbound prompt, based on
     * DeviceBiz.hasDevices.
     */
    private fun checkHasDeviceBind() {
        LogUtils.d("checkHasDeviceBind() called hasDevices = [" + DeviceBiz.hasDevices + "]")
        if (!DeviceBiz.hasDevices) {
            findViewById<MyDropDownMenu>(R.id.dropDownMenu).visibility = View.GONE
            findViewById<View>(R.id.layout_unbound).visibility = View.VISIBLE
        } else {
            findViewById<View>(R.id.layout_unbound).visibility = View.GONE
            findViewById<MyDropDownMenu>(R.id.dropDownMenu).visibility = View.VISIBLE
        }
    }

    /**
     * Sets up the device list inside the drop-down. Its footer works as an add-device entry: it
     * closes the menu and opens CaptureActivity, or requests the camera permission first. In that
     * case onPermissionsGranted finishes the flow.
     */
    private fun initPopWinMenu() {
        val dropDownMenuRecyclerView = findViewById<RecyclerView>(R.id.menu_recyclerView)
        dropDownMenuRecyclerView.setLayoutManager(LinearLayoutManager(this))
        dropDownMenuRecyclerView.setAdapter(popWinMenusAdapter)
        dropDownMenuRecyclerView.setHasFixedSize(true)
        dropDownMenuRecyclerView.addItemDecoration(RecyclerViewListDecoration(this, LinearLayoutManager.VERTICAL, true))
        popWinMenusAdapter.bindToRecyclerView(findViewById<RecyclerView>(R.id.menu_recyclerView))
        val bottomMenuContainerView = layoutInflater.inflate(R.layout.item_menu_container_layout, findViewById<RecyclerView>(R.id.menu_recyclerView), false)
        bottomMenuContainerView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                findViewById<MyDropDownMenu>(R.id.dropDownMenu).closeMenu(false)

                if (!EasyPermissions.hasPermissions(this@MainActivity, Manifest.permission.CAMERA)) {
                    LogUtils.d("EasyPermissions.hasPermissions: 没有摄像头权限")
                    EasyPermissions.requestPermissions(PermissionRequest
                            .Builder(this@MainActivity, requestCodeCamera,
                                    *arrayOf(Manifest.permission.CAMERA))
                            .build())
                    // Stops here without opening the scanner; the grant callback opens it later.
                    return
                }

                startActivity(Intent(this@MainActivity, CaptureActivity::class.java))
            }
        })
        popWinMenusAdapter.addFooterView(bottomMenuContainerView)
        popWinMenusAdapter.setOnItemClickListener(DeviceItemClickListener(popWinMenusAdapter, this))

        // Fills the list once from DeviceBiz; later changes arrive through refreshDeviceListUi.
        val list = DeviceBiz.getDeviceInfoList()
        popWinMenusAdapter.replaceData(list)
    }

    /**
     * Page order is 0 Home, 1 Mine, 2 Location, and the bottom bar callbacks rely on these
     * indices.
     */
    private fun initViewPager() {
        val supportFragmentManager = this.supportFragmentManager
        val fragmentList = arrayListOf<Fragment>(HomeFragment(), MineFragment(), LocationFragment())
        val pageAdapter = MainPagerAdapter(supportFragmentManager, fragmentList)
        customViewPager?.apply {
            adapter = pageAdapter
            // A limit equal to the page count keeps all three fragments alive instead of
            // recreating them on page switches.
            offscreenPageLimit = pageAdapter.count
            // Swiping is off, so only the bottom bar changes pages.
            setScrollEnabled(false)
            setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {}

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

                override fun onPageSelected(position: Int) {
                    // The top bar is hidden only on page 1, the Mine page.
                    this@MainActivity.findViewById<MyDropDownMenu>(R.id.dropDownMenu).showTopBarLayout(position != 1)
                }
            })
        }
    }

    /**
     * The list itself is not used here; the reply only keeps the poll loop going. Example: a start
     * at t=0 runs the request at once, the reply arrives, and the next request is queued for t=60
     * s. Removing first keeps at most one run pending.
     */
    override fun loadDeviceList(deviceInfoList: List<DeviceBean.DeviceInfo>) {
        LogUtils.d("loadDeviceList() called with: deviceInfo = [$deviceInfoList]")
        if (isRefreshingWatchList) {
            handler.removeCallbacks(refreshWatchListRunnable)
            handler.postDelayed(refreshWatchListRunnable, 60000)
        }
    }

    override fun getBindApplyMessageSuccess(bindApplyInfoList: MutableList<BindAndUnBind.ApplyBindInfo>) {
    }

    override fun getNotificationSuccess() {
    }

    override fun showLoading() {
        startLoading()
    }

    override fun hideLoading() {
        super.hideLoading()
    }


    /**
     * Does nothing when no current device is set.
     */
    private fun refreshTitle() {
        val currentDevice = DeviceBiz.getCurrentWatchInfo()
        currentDevice?.run {
            findViewById<MyDropDownMenu>(R.id.dropDownMenu).updateTopBarByItemSelected(headimageurl, name)
        }
    }

    /**
     * The two added items report indices 0 and 1, which map straight to the pager pages. The
     * centre button maps to page 2.
     */
    private fun initBottomNavigation(savedInstanceState: Bundle?) {
        spaceNavigationView?.run {
            initWithSaveInstanceState(savedInstanceState)
            setCentreButtonSelectable(true)
            addSpaceItem(SpaceItem("主页", R.drawable.watch_tab_home_icon))
            val item2 = SpaceItem("我的", R.drawable.watch_tab_my_icon)
            addSpaceItem(item2)
            setSpaceOnClickListener(object : SpaceOnClickListener {
                override fun onCentreButtonClick() {
                    customViewPager?.setCurrentItem(2, false)
                }

                override fun onItemClick(itemIndex: Int, itemName: String) {
                    customViewPager?.setCurrentItem(itemIndex, false)
                }

                override fun onItemReselected(itemIndex: Int, itemName: String) {
                }
            })
            setCentreButtonSelectable(true)
        }
    }

    private fun setListeners() {
        findViewById<TextView>(R.id.tv_switch_user).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Asks for logout, then clears the whole activity stack before opening the login
                // screen, so back cannot return here.
                presenter?.requestLogout()

                ActivityStack.getInstance().finishAllActivities()
                val intent = Intent(this@MainActivity, UserLoginActivity::class.java)
                startActivity(intent)
            }
        })

        findViewById<TextView>(R.id.tv_about_app).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                startActivity(Intent(this@MainActivity, AboutActivity::class.java))
            }
        })

        findViewById<Button>(R.id.btn_device_bind).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Same camera gate as the drop-down footer, sharing the request code.
                if (!EasyPermissions.hasPermissions(this@MainActivity, android.Manifest.permission.CAMERA)) {
                    LogUtils.d("EasyPermissions.hasPermissions: 没有摄像头权限")
                    EasyPermissions.requestPermissions(PermissionRequest
                            .Builder(this@MainActivity, requestCodeCamera,
                                    *arrayOf(android.Manifest.permission.CAMERA))
                            .build())
                    return
                }

                startActivity(Intent(this@MainActivity, CaptureActivity::class.java))
            }
        })

        findViewById<MyDropDownMenu>(R.id.dropDownMenu).setOnImageClick(object : MyDropDownMenu.OnImageClickListener {
            override fun onImageClick() {
                startActivity(Intent(this@MainActivity, MsgNotificationActivity::class.java))
            }
        })
    }

    /**
     * Does not call super; the default back action is replaced by an exit confirmation.
     */
    override fun onBackPressed() {
        if (appExitDialog == null) {
            appExitDialog = AlertDialogHelper.create(this, "确定要退出" + getString(R.string.app_name) + "?",
                    ExitDialogListener)
        }
        appExitDialog?.show()
    }

    /**
     * Only button index 0 is treated as confirm, and it closes every activity on the stack. As an
     * object it holds no reference to the activity.
     */
    private object ExitDialogListener : DialogCallback {
        override fun onButtonClick(alert: Any?, which: Int) {
            if (which == 0) {
                ActivityStack.getInstance().finishAllSafely()
            }
        }
    }

    /**
     * Resumes the scanner flow that was interrupted by the permission request. Other request
     * codes, and grants without CAMERA, are ignored.
     */
    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        super.onPermissionsGranted(requestCode, perms)
        LogUtils.d("onPermissionsGranted() called with: requestCode = [$requestCode], perms = [$perms]")
        if (requestCode == requestCodeCamera && perms.contains(Manifest.permission.CAMERA)) {
            startActivity(Intent(this, CaptureActivity::class.java))
        }
    }

    /**
     * Starts the MQTT service and logs the stored user into JCDuoManager.
     */
    override fun initData() {
        MqttServicePresenter.lunchMqttService()
        JCDuoManager.getInstance().login(UserPrefs.userInfo.user_id)
    }

    /**
     * Handles call-client events by their concrete type on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: JCDuoEvent) {
        when (event.event) {
            is JCDuoEvent.Login -> {
                if (!event.event.result) {
                    LogUtils.d("client login failed, reason = " + event.event.reason)
                }
            }
            is JCDuoEvent.CallAdd -> {
                val callAddEvent = event.event
                // For a call item with direction 0, the peer's user id is sent to queryServerUid.
                // Failures of that query show a toast below.
                if (callAddEvent.callItem != null && callAddEvent.callItem!!.direction == 0) {
                    val userIdList = ArrayList<String>()
                    userIdList.add(callAddEvent.callItem!!.userId)
                    JCDuoManager.getInstance().account.queryServerUid(userIdList)
                }

                val callItems = JCDuoManager.getInstance().call.callItems
                // The call screen opens only when exactly one call exists and the app is not
                // already flagged as in a video call, so a second concurrent call does not open
                // another screen.
                if (callItems != null && callItems.size == 1 && !MyAppliaction.getInstance().isVideoInCall) {
                    startActivity(Intent(this, InCallActivity::class.java))
                }
            }
            is JCDuoEvent.CallUpdate -> {
            }
            is JCDuoEvent.CallRemove -> {
                // Both local and remote video are stopped on the removed call item.
                val callRemoveEvent = event.event
                if (callRemoveEvent.callItem != null) {
                    callRemoveEvent.callItem?.stopSelfVideo()
                }
                if (callRemoveEvent.callItem != null) {
                    callRemoveEvent.callItem?.stopOtherVideo()
                }
            }
            is JCDuoEvent.Logout -> {
            }
            is JCDuoEvent.NetChange -> {
            }
            is JCDuoEvent.QueryServerUidResult -> {
                if (!event.event.result) {
                    Toast.makeText(this, "queryServerUidResult failed", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /**
     * Refreshes visibility and title first, then rebuilds the menu rows.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshDeviceListUi(event: DeviceListChangeEvent) {
        val deviceList = event.deviceList

        LogUtils.d("refreshDeviceListUi() called with: event = [$event], deviceList = [${deviceList.toString()}]")

        checkHasDeviceBind()
        refreshTitle()

        // Clearing and refilling keeps the same list instance that the adapter and
        // DeviceItemClickListener use. A null device list leaves it empty.
        menuList.clear()
        deviceList?.let { menuList.addAll(it) }
        popWinMenusAdapter.setNewData(menuList)
        presenter?.requestGetGroups()
    }

    /**
     * Counts bind applications with status 0 and stores the result for reuse. Example: statuses
     * [0, 1, 0] give 2.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshBindRequestInfoListChange(e: BindRequestInfoListChangeEvent) {
        val applyList = MsgNotificationBiz.bindApplyList
        unHandleCount = 0
        applyList.forEach {
            // status 0: apply not handled yet
            if (it.status == 0) {
                unHandleCount++
            }
        }

        refreshUnreadMessage(unHandleCount)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshMsgNotifyListChanged(e: MsgNotifyListChangedEvent) {

        // Only notifications changed, so the cached apply count is reused.
        refreshUnreadMessage(unHandleCount)

    }

    /**
     * Reads the unread notification count off the main thread, then sets the badge on the main
     * thread to the sum of both counts. Example: 2 pending applies plus 3 unread notifications
     * show 5.
     */
    private fun refreshUnreadMessage(bindApplyUnHandleCount: Int) {
        GlobalScope.launch(Dispatchers.IO) {
            val unreadMsgNotificationCount = MsgNotificationBiz.getUnreadMsgNotificationCount()
            withContext(Dispatchers.Main) {
                findViewById<MyDropDownMenu>(R.id.dropDownMenu).showMessageUnReadRedDot(bindApplyUnHandleCount + unreadMsgNotificationCount)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshUiDeviceIdChange(event: CurrentDeviceIdChangeEvent) {
        refreshTitle()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBindStatusChange(event: BindStatusEvent) {
        val status = event.code
        LogUtils.d("onBindStatusChange: status = [$status]")
        // Codes 0, 1 and 3 show fixed messages, and code 2 shows the event's own description.
        // Other codes show nothing.
        when (status) {
            0 -> Toaster.showLong("管理员已同意绑定请求")
            1 -> Toaster.showLong("管理员拒绝绑定请求")
            3 -> Toaster.showLong("有设备被管理员解绑")
            2 -> Toaster.showLong(event.description)
            else -> {
            }
        }

        // Every bind status change restarts the poll, so the device list is fetched right away.
        startRefreshWatchListTimer()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshNewChatMessage(event: NewChatMessageEvent) {
        // Passes 20 together with the group id and the last stored message id for that group.
        presenter?.requestChatMsg(20, event.groupId, ChatBiz.getLastMsgId(event.groupId))
    }

    override fun onResume() {
        super.onResume()
        refreshTitle()
        // Starts polling while visible; onStop cancels it.
        startRefreshWatchListTimer()
    }

    override fun onStart() {
        super.onStart()
        if (PushPlatformUtils.isPluginPlatform()) {
            // The interface exists only when the plugin platform check passed in onCreate, and the
            // same check guards each call.
            jPluginPlatformInterface?.onStart(this)
        }
    }

    override fun onStop() {
        super.onStop()
        if (PushPlatformUtils.isPluginPlatform()) {
            jPluginPlatformInterface?.onStop(this)
        }
        stopRefreshWatchListTimer()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.savedInstanceState = savedInstanceState

        if (PushPlatformUtils.isPluginPlatform()) {
            jPluginPlatformInterface = JPluginPlatformInterface(this)
        }
    }

    /**
     * Stopping first clears any pending run, so the immediate post does not add a second loop.
     */
    private fun startRefreshWatchListTimer() {
        stopRefreshWatchListTimer()
        isRefreshingWatchList = true
        handler.post(refreshWatchListRunnable)
    }

    private fun stopRefreshWatchListTimer() {
        isRefreshingWatchList = false
        handler.removeCallbacks(refreshWatchListRunnable)
    }

    /**
     * Holds the activity explicitly rather than being an inner class.
     */
    private class DeviceItemClickListener(private val popWinMenusAdapter: PopWinMenusAdapter,
                                          private val activity: MainActivity) : BaseQuickAdapter.OnItemClickListener {
        override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
            // Selects the device by position in menuList. Posting the event also triggers
            // refreshTitle through refreshUiDeviceIdChange.
            DeviceBiz.currentDeviceId = activity.menuList[position].device_id
            EventBus.getDefault().post(CurrentDeviceIdChangeEvent())
            popWinMenusAdapter.notifyDataSetChanged()
            val info = activity.popWinMenusAdapter.getItem(position)!!
            activity.findViewById<MyDropDownMenu>(R.id.dropDownMenu).updateTopBarByItemSelected(info.headimageurl, info.name)
            activity.findViewById<MyDropDownMenu>(R.id.dropDownMenu).closeMenu(false)
        }
    }

    /**
     * An inner class so that it can reach presenter of this activity.
     */
    private inner class RefreshWatchListRunnable : Runnable {
        /**
         * Only requests the list; rescheduling is done in loadDeviceList when the reply arrives.
         */
        override fun run() {
            presenter?.getDeviceList()
        }
    }
}
