package com.cydetra.hbx.pro.wear.base

import android.os.Bundle
import app.mvp.PresenterCallback
import app.mvp.ToastView
import app.util.Toaster

/**
 * An activity with a presenter: created and attached before the init hooks run, so initData can
 * use it already, and detached in onDestroy. Messages show as toasts and loading as the activity's HUD unless the
 * activity shows them its own way.
 */
abstract class BaseMvpActivity<V : ToastView, P : PresenterCallback<V>> : BaseActivity(), ToastView {

    protected var presenter: P? = null

    abstract fun createPresenter(): P?

    @Suppress("UNCHECKED_CAST")
    override fun onCreate(savedInstanceState: Bundle?) {
        presenter = createPresenter()
        presenter?.onViewAttached(this as V)
        super.onCreate(savedInstanceState)
    }

    override fun initView() {
    }

    override fun onDestroy() {
        presenter?.onCreate()
        presenter = null
        super.onDestroy()
    }

    override fun showLoading() {
        startLoading()
    }

    override fun hideLoading() {
        super.hideLoading()
    }

    override fun showMessage(msg: String) {
        Toaster.showShort(msg)
    }

    override fun showToast(msg: String) {
        Toaster.showShort(msg)
    }
}
