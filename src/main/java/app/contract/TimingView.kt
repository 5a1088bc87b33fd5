package app.contract

import app.mvp.ToastView

/**
 * 设备计时 (Device timing)
 */
interface TimingView : ToastView{
    /**
     * A single success callback with no payload; other messages go through ToastView.
     */
    fun showTimingSaved()
}
