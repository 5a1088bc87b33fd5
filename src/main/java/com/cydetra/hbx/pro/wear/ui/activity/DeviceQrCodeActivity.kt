/*
 * Shows the current watch's bind code and IMEI as text and encodes its device id as a square QR
 * image, with a toolbar whose back button closes the screen. The bitmap is kept in a field so that
 * onDestroy can recycle it.
 */
package com.cydetra.hbx.pro.wear.ui.activity

import android.graphics.Bitmap
import android.text.TextUtils
import com.google.zxing.WriterException
import com.cydetra.hbx.pro.wear.R
import com.cydetra.hbx.pro.wear.base.BaseActivity
import com.cydetra.hbx.pro.wear.biz.DeviceBiz
import app.util.QrCodeUtils
import com.cydetra.hbx.pro.wear.view.wight.ToolBarView
import kotlinx.android.synthetic.main.activity_device_bind_code.*

class DeviceQrCodeActivity : BaseActivity() {

    private var qrBitmap: Bitmap? = null

    override fun layoutId(): Int {
        return R.layout.activity_device_bind_code
    }

    override fun initData() {
        toolbarView.showToolbarTitle("绑定码")
        toolbarView.setOnComponentClickListenter(object : ToolBarView.OnComponentClickListenter {
            override fun onBackClick() {
                finish()
            }

            override fun onRightTextClick() {
            }

            override fun onRightIconClick() {

            }
        })
    }

    override fun initView() {
        var deviceInfo = DeviceBiz.getCurrentWatchInfo()
        // With no current watch, or an empty device id, the method returns early and leaves the
        // text and image views as the layout defines them.
        if (deviceInfo == null || TextUtils.isEmpty(deviceInfo.device_id)) {
            return
        }


        tv_watch_bind_code.text = getString(R.string.text_11)+":"+deviceInfo.device_id
        tv_device_imei.text = getString(R.string.text_18).toString()+":"+deviceInfo.imei
        try {
            // The same dimension is used for width and height, so the code is square; getDimension
            // returns pixels as a float, which toInt() truncates.
            var width = resources.getDimension(R.dimen.qr_code_image_view_width_height).toInt()
            qrBitmap = QrCodeUtils.createQrCode(deviceInfo.device_id, width, width)
            iv_qr_code.setImageBitmap( qrBitmap)
        } catch (e: WriterException) {
            e.printStackTrace()
        }
    }

    override fun start() {
    }

    override fun onDestroy() {
        super.onDestroy()
        // Recycling frees the pixel memory at once, and nulling the field keeps it from being
        // recycled twice.
        qrBitmap?.let {
            it.recycle()

            qrBitmap = null
        }
    }
}
