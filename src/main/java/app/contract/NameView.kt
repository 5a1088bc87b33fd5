package app.contract

import app.mvp.ToastView

/**
 * 名字设置 (Name setting)
 */
interface NameView : ToastView{
    /**
     * Takes one String, named imei, to display.
     */
    fun showName(imei:String)
}
