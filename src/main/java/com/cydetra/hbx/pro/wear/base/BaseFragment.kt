/*
 * Sets up a fragment in a fixed order: inflate the layout, call initView, register with EventBus,
 * then call lazyLoad. lazyLoad waits until both the view exists and the fragment is marked visible
 * to the user, whichever happens last, and runs once per view. Permission results go to
 * EasyPermissions, which calls back the two empty handlers that subclasses may override.
 */
package com.cydetra.hbx.pro.wear.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import org.greenrobot.eventbus.EventBus
import pub.devrel.easypermissions.EasyPermissions

/**
 * A fragment built from getLayoutId(): initView runs once its view exists, and lazyLoad once per
 * view when the fragment is first visible. It takes EventBus events while its view lives when
 * useEventBus() says so, and gets permission results through EasyPermissions.
 */
abstract class BaseFragment : Fragment(), EasyPermissions.PermissionCallbacks {

    private var viewPrepared = false
    /**
     * Set when lazyLoad has run for the current view and cleared along with the view, so a new
     * view loads again.
     */
    private var loaded = false

    abstract fun getLayoutId(): Int

    abstract fun initView(view: View)

    abstract fun lazyLoad()

    open fun useEventBus(): Boolean {
        return false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The view is not attached here; the fragment manager adds it to container.
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
        if (useEventBus()) {
            EventBus.getDefault().register(this)
        }
        // Set only after initView, so lazyLoad never runs before the views have been found.
        viewPrepared = true
        loadWhenVisible()
    }

    @Suppress("DEPRECATION")
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // In a pager the hint can arrive before the view exists; in that case onViewCreated does
        // the load later.
        loadWhenVisible()
    }

    @Suppress("DEPRECATION")
    private fun loadWhenVisible() {
        if (viewPrepared && userVisibleHint && !loaded) {
            loaded = true
            lazyLoad()
        }
    }

    override fun onDestroyView() {
        // useEventBus must give the same answer here as it did at registration.
        if (useEventBus()) {
            EventBus.getDefault().unregister(this)
        }
        viewPrepared = false
        loaded = false
        super.onDestroyView()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
    }

    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {
    }
}
