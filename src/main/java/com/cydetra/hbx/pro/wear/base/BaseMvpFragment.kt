package com.cydetra.hbx.pro.wear.base

import android.view.View
import app.mvp.PresenterCallback
import app.mvp.ToastView

/**
 * A fragment with a presenter: created and attached in initView, which subclasses call first,
 * and detached with the fragment's view.
 */
abstract class BaseMvpFragment<V : ToastView, P : PresenterCallback<V>> : BaseFragment() {

    protected var presenter: P? = null

    abstract fun createPresenter(): P

    @Suppress("UNCHECKED_CAST")
    override fun initView(view: View) {
        presenter = createPresenter()
        presenter?.onViewAttached(this as V)
    }

    override fun onDestroyView() {
        presenter?.onCreate()
        presenter = null
        super.onDestroyView()
    }
}
