/*
 * Shows either a home page or an unbound page in one container, picked by whether the device list
 * is empty. initView reads the list on an IO coroutine and switches pages on the main thread. A
 * device-list-change event reads the list again and switches. switchFragment hides the other page,
 * then shows a page already added under its tag or adds a cached or new instance, so each page
 * keeps one instance.
 */
package com.cydetra.hbx.pro.wear.ui.fragment

import android.view.View
import com.cydetra.hbx.pro.wear.R
import com.cydetra.hbx.pro.wear.base.BaseFragment
import com.cydetra.hbx.pro.wear.biz.DeviceBiz
import com.cydetra.hbx.pro.wear.event.DeviceListChangeEvent
import app.util.LogUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HomeShellFragment : BaseFragment() {

    private var homeFragment: HomeFragment? = null
    private var unboundFragment: UnboundFragment? = null
    /**
     * Kept so onDestroyView can cancel the initial load before it switches pages on a destroyed
     * view.
     */
    private var loadJob: Job? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_home_shell
    }

    override fun initView(view: View) {
        // Read the device list in the background, then switch pages on the main thread
        loadJob = GlobalScope.launch(Dispatchers.IO) {
            var deviceInfoList = DeviceBiz.getDeviceInfoList()
            withContext(Dispatchers.Main){
                switchFragment(deviceInfoList.isNotEmpty())
            }
        }

    }

    override fun onDestroyView() {
        // Cancelled before super so a pending main-thread switch does not reach
        // childFragmentManager after the view is gone.
        loadJob?.cancel()
        super.onDestroyView()
    }

    override fun useEventBus(): Boolean {
        return true
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshUiDeviceListChange(event: DeviceListChangeEvent) {
        LogUtils.d("refreshUiDeviceListChange")
        GlobalScope.launch(Dispatchers.IO) {
            val deviceList = DeviceBiz.getDeviceInfoList()
            withContext(Dispatchers.Main){
            }
        }
        // Reads the list synchronously on the main thread and switches at once.
        switchFragment(!DeviceBiz.getDeviceInfoList().isEmpty())
    }

    override fun lazyLoad() {
    }

    private fun switchFragment(hasDevice: Boolean) {
        LogUtils.d("switchFragment hasDevice=${hasDevice}")
        val transaction = childFragmentManager.beginTransaction()
        if (hasDevice) {  // 展示主页
            (unboundFragment ?: childFragmentManager.findFragmentByTag(UnboundFragment::class.java.simpleName))?.let {
                transaction.hide(it)
            }

            var homeFragment = childFragmentManager.findFragmentByTag(HomeFragment::class.java.simpleName)
            if (homeFragment != null && homeFragment.isAdded() ) {
                transaction.show(homeFragment)
            } else {
                // Reuses the cached instance, so repeated adds do not create new HomeFragment
                // objects.
                homeFragment = this.homeFragment ?: HomeFragment().also { this.homeFragment = it }
                transaction.add(R.id.container, homeFragment, HomeFragment::class.java.simpleName)
            }
        } else {  // 展示未绑定页
            (homeFragment ?: childFragmentManager.findFragmentByTag(HomeFragment::class.java.simpleName))?.let {
                transaction.hide(it)
            }

            var unboundFragment = childFragmentManager.findFragmentByTag(UnboundFragment::class.java.simpleName)
            if (unboundFragment != null  && unboundFragment.isAdded()) {
                transaction.show(unboundFragment)
            } else {
                unboundFragment = this.unboundFragment ?: UnboundFragment().also { this.unboundFragment = it }
                transaction.add(R.id.container, unboundFragment, UnboundFragment::class.java.simpleName)
            }
        }

        // Each switch adds a back stack entry, so Back undoes the last switch.
        transaction.addToBackStack(null)
        // Allows the commit after state is saved, for example when an event arrives in the
        // background, at the cost of losing this change on restore.
        transaction.commitAllowingStateLoss()
    }
}
