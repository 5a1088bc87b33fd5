package com.cydetra.hbx.pro.wear.base

import app.mvp.SubscribeCallback
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * Keeps the model's running requests; onStart, called when the presenter detaches, cancels them.
 */
abstract class BaseModel : SubscribeCallback {

    private val disposables = CompositeDisposable()

    override fun onSubscribe(disposable: Disposable) {
        disposables.add(disposable)
    }

    override fun onStart() {
        disposables.clear()
    }
}
