package com.cydetra.hbx.pro.wear.mvp.contract

import app.mvp.PresenterCallback
import app.mvp.SubscribeCallback
import app.mvp.ToastView

/**
 * 我的 (Mine): no operations of its own.
 */
interface MineContract {

    interface Model : SubscribeCallback

    interface View : ToastView

    interface Presenter : PresenterCallback<View>
}
