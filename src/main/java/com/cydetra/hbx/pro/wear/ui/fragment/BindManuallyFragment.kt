/*
 * Lets the user type a device bind code by hand, with the toolbar's right-hand text acting as the
 * submit button. On submit the code is trimmed and checked. Empty input shows a toast, and input
 * that is not alphanumeric shows a dialog. Valid input is stored on the host DeviceBindActivity's
 * dataRequest, and the activity then switches to fragment index 1. The toolbar back button closes
 * the host activity.
 */
package com.cydetra.hbx.pro.wear.ui.fragment

import android.view.View
import android.widget.EditText
import com.dialogs.alert.AlertDialogHelper
import app.util.StringUtils
import app.util.Toaster
import com.cydetra.hbx.pro.wear.R
import com.cydetra.hbx.pro.wear.base.BaseFragment
import com.cydetra.hbx.pro.wear.ui.activity.DeviceBindActivity
import com.cydetra.hbx.pro.wear.view.wight.ToolBarView

class BindManuallyFragment : BaseFragment() {

    override fun getLayoutId(): Int {
        return R.layout.fragment_bind_manually
    }

    override fun initView(view: View) {
        // Each line looks up the same toolbar again; all three calls set up that one view.
        requireView().findViewById<ToolBarView>(R.id.toolbarView).showToolbarTitle("手动绑定")
        requireView().findViewById<ToolBarView>(R.id.toolbarView).showToolbarRightText("下一步")
        requireView().findViewById<ToolBarView>(R.id.toolbarView).setOnComponentClickListenter(object : ToolBarView.OnComponentClickListenter {
            override fun onRightIconClick() {

            }

            override fun onRightTextClick() {
                // Trimming first means input made only of spaces counts as empty and hits the
                // toast below.
                val code = requireView().findViewById<EditText>(R.id.et_bind_code).text.trim().toString()
                if (code.isEmpty()) {
                    Toaster.showShort("请输入设备绑定码")
                    return
                }
                // This check runs only on a non-empty trimmed code.
                if(!StringUtils.isAlphanumeric(code)){
                    AlertDialogHelper.create(requireActivity(), this@BindManuallyFragment.getString(R.string.device_code_limit), null).show()
                    return
                }
                // If the fragment is not hosted by DeviceBindActivity, a valid code is dropped and
                // nothing happens.
                if (activity is DeviceBindActivity) {
                    val activity = activity as DeviceBindActivity
                    activity.dataRequest.bind_code = code
                    // bind_code is set before switching, so it already holds the code when
                    // fragment 1 is shown.
                    activity.switchFragment(1)
                }
            }

            override fun onBackClick() {
                // The safe call skips finishing when the fragment is no longer attached.
                activity?.finish()
            }
        })
    }

    override fun lazyLoad() {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


}
