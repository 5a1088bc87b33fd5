/*
 * Shows a bind button that opens CaptureActivity. When the camera permission is not yet held, it
 * first asks for it through EasyPermissions. The grant callback then starts the same activity, so
 * the user reaches capture either directly or right after granting.
 */
package com.cydetra.hbx.pro.wear.ui.fragment

import android.Manifest
import android.content.Intent
import android.view.View

import app.util.LogUtils

import com.cydetra.hbx.pro.wear.R
import com.cydetra.hbx.pro.wear.base.BaseFragment
import com.cydetra.hbx.pro.wear.ui.activity.CaptureActivity

import kotlinx.android.synthetic.main.fragment_unbound.*

import pub.devrel.easypermissions.EasyPermissions
import pub.devrel.easypermissions.PermissionRequest

class UnboundFragment : BaseFragment() {

    private val REQUEST_CODE_CAMERA = 110

    override fun getLayoutId() = R.layout.fragment_unbound

    override fun initView(view: View) {
        btn_device_bind.setOnClickListener {
            val context = context!!
            if (!EasyPermissions.hasPermissions(context, Manifest.permission.CAMERA)) {
                val requestCode = REQUEST_CODE_CAMERA
                EasyPermissions.requestPermissions(PermissionRequest.Builder(this, requestCode, Manifest.permission.CAMERA).build())
            } else {
                startActivity(Intent(activity, CaptureActivity::class.java))
            }
        }

    }

    override fun lazyLoad() {

    }

    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
        super.onPermissionsGranted(requestCode, perms)
        LogUtils.log("onPermissionsGranted() called with: requestCode = [$requestCode], perms = [$perms]")
        // Both the matching request code and CAMERA in the granted list are required, so grants
        // for other request codes do not open the capture screen.
        if (requestCode == REQUEST_CODE_CAMERA && perms.contains(Manifest.permission.CAMERA)) {
            startActivity(Intent(activity, CaptureActivity::class.java))
        }
    }

}
