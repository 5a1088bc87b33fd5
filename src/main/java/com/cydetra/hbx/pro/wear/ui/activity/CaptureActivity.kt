/*
 * Scans a device bind code with the camera and passes it on to the device-binding screen. Whether
 * the preview surface exists decides when the camera opens: initCamera opens the shared
 * CameraManager driver and creates a CaptureActivityHandler, and onPause quits that handler and
 * closes the driver. Decoded results arrive in handleDecode, which shows a dialog for URL-shaped
 * or non-alphanumeric text and otherwise asks the presenter to check the code. A valid code
 * returns through getBindCodeValid to gotoNextStep, while manual entry opens the binding screen
 * without a code.
 */
package com.cydetra.hbx.pro.wear.ui.activity

import android.content.Intent
import android.graphics.Bitmap
import android.os.Handler
import android.view.SurfaceHolder
import android.view.SurfaceView
import com.dialogs.alert.AlertDialogHelper
import com.dialogs.alert.DialogCallback
import com.cydetra.hbx.pro.wear.scan.camera.CameraManager
import com.cydetra.hbx.pro.wear.mvp.contract.CaptureContract
import app.util.LogUtils
import app.util.StringUtils
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import com.cydetra.hbx.pro.wear.R
import com.cydetra.hbx.pro.wear.base.BaseMvpActivity
import com.cydetra.hbx.pro.wear.mvp.presenter.CapturePresenter
import com.cydetra.hbx.pro.wear.view.Decode.CaptureActivityHandler
import com.cydetra.hbx.pro.wear.view.ViewfinderView
import com.cydetra.hbx.pro.wear.view.wight.ToolBarView
import kotlinx.android.synthetic.main.activity_capture.*
import java.io.IOException
import java.util.Vector

class CaptureActivity : BaseMvpActivity<CaptureContract.View,CaptureContract.Presenter>(), CaptureContract.View,
    SurfaceHolder.Callback {

    private var handler:CaptureActivityHandler? = null
    private var viewfinderView:ViewfinderView? = null
    /**
     * Tracks whether the preview surface currently exists, so the camera opens from onResume when
     * it does and from surfaceCreated when it does not.
     */
    private var hasSurface:Boolean = false
    /**
     * Passed to CaptureActivityHandler when it is built; onResume sets both to null only after
     * initCamera has already used them.
     */
    private var decodeFormats:Vector<BarcodeFormat>? = null
    private var characterSet:String? = null

    override fun layoutId(): Int {
        return R.layout.activity_capture
    }

    fun drawViewfinder() { // 请求重绘取景框
        viewfinderView!!.drawViewfinder()
    }

    fun getHandler(): Handler? {
        return handler
    }

    fun getViewfinderView(): ViewfinderView? {
        return viewfinderView
    }

    override fun initData() {

    }

    override fun initView() {
        super.initView()
        toolbarView.showToolbarTitle("扫描设备绑定码")
        toolbarView.setOnComponentClickListenter(object : ToolBarView.OnComponentClickListenter {
            override fun onRightTextClick() {
                gotoNextStep("")
            }

            override fun onBackClick() {
                finish()
            }

            override fun onRightIconClick() {

            }
        })
        viewfinderView = findViewById<ViewfinderView>(R.id.viewfinder_view)
        hasSurface = false
        tv_manual_input.setOnClickListener {
            gotoNextStep("")
        }
    }

    /**
     * 相机初始化
     */
    private fun initCamera(surfaceHolder: SurfaceHolder?) {
        try {
            // If opening fails, the method returns before a handler exists, so no decoding runs
            // until the next resume or surface creation.
            CameraManager.getInstance(this).openDriver(surfaceHolder)
        } catch (e:IOException){
            LogUtils.logError("initCamera: IOException " + e.message)
            return
        }catch (e:RuntimeException){
            LogUtils.logError("initCamera: RuntimeException " + e.message)
            return
        }
        // onPause sets the handler to null, so each resume that opens the camera builds a fresh
        // handler here.
        if (handler == null) {
            handler = CaptureActivityHandler(
                this,
                decodeFormats,
                characterSet
            )
        }
    }

    override fun getBindCodeValid(bindCode: String) {
        gotoNextStep(bindCode)
    }

    fun gotoNextStep(txt:String?){
        val intent = Intent(this, DeviceBindActivity::class.java)
        // Manual entry passes "", so the "bindCode" extra is left out and the binding screen opens
        // without a code.
        if (!txt.isNullOrEmpty()) {
            intent.putExtra("bindCode", txt)
        }
        startActivity(intent)
        // The capture screen finishes after starting the binding screen.
        finish()
    }

    override fun onPause() {
        super.onPause()
        // The handler is dropped and the driver closed each time the activity leaves the
        // foreground, and initCamera rebuilds both later.
        handler?.quit()
        handler = null
        CameraManager.getInstance(this).closeDriver()
    }

    override fun onResume() {
        super.onResume()

        val surfaceView = findViewById<SurfaceView>(R.id.preview_view)
        val surfaceHolder = surfaceView.holder
        if (hasSurface) {
            initCamera(surfaceHolder)
        } else {
            // Without a surface yet, this activity registers as callback so surfaceCreated opens
            // the camera once the surface is ready.
            surfaceHolder.addCallback(this)
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS)
        }
        decodeFormats = null
        characterSet = null
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {

    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        hasSurface = false
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        // The guard stops a second surfaceCreated from reopening the camera while the flag is set;
        // surfaceDestroyed clears it.
        if (!hasSurface) {
            hasSurface = true
            initCamera(holder)
        }
    }

    override fun createPresenter(): CaptureContract.Presenter {
        return CapturePresenter()
    }

    override fun showLoading() {
    }

    override fun start() {

    }

    override fun hideLoading() {
    }

    /** 处理扫描结果 */
    fun handleDecode(obj: Result, barcode: Bitmap?) {
        val txt = obj.text
        if(txt.matches(Regex("[a-zA-z]+://[^\\s]*"))){
            AlertDialogHelper.create(this, getString(R.string.unbind_inotify),object :DialogCallback{
                override fun onButtonClick(data: Any?, which: Int) {
                    // Only the button with index 0 closes the activity.
                    if (which==0){
                        finish()
                    }
                }
            }).show()
        }else if(!StringUtils.isAlphanumeric(txt)){
            AlertDialogHelper.create(this, getString(R.string.tip_upload_not_right),object :DialogCallback{
                override fun onButtonClick(data: Any?, which: Int) {
                    if (which==0){
                        finish()
                    }
                }
            }).show()
        }else{
            // The presenter's check answers through getBindCodeValid; if presenter is null,
            // nothing happens.
            presenter?.requestCheckBind(txt)
        }
    }
}
