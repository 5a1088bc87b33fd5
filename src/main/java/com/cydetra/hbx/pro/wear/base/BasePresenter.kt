/*
 * Binds a view and an optional model: onViewAttached stores the view, builds the model, adds both
 * to the view's lifecycle when the view is a LifecycleOwner, and joins EventBus if enabled.
 * onCreate undoes this by unregistering, clearing disposables and dropping references.
 */
package com.cydetra.hbx.pro.wear.base

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import app.mvp.PresenterCallback
import app.mvp.SubscribeCallback
import app.mvp.ToastView
import org.greenrobot.eventbus.EventBus
import io.reactivex.disposables.CompositeDisposable

abstract class BasePresenter<M : SubscribeCallback, V : ToastView> : PresenterCallback<V>, LifecycleObserver {
    private var compositeDisposable: CompositeDisposable? = null
    var model: M? = null
        private set
    var view: V? = null
        private set

    override fun onCreate() {
        // Mirrors the registration condition in onViewAttached, so useEventBus() must return the
        // same value both times.
        if (useEventBus()) {
            EventBus.getDefault().unregister(this)
        }
        showRegisterSuccess()
        model?.onStart()
        // References are cleared only after model?.onStart() has run.
        model = null
        view = null
        compositeDisposable = null
    }

    override fun onViewAttached(mView: V) {
        view = mView
        // The model comes from createModel(), which returns null unless overridden.
        model = createModel()
        if (mView is LifecycleOwner) {
            mView.lifecycle.addObserver(this)
            // The model follows the view's lifecycle when it can observe it
            if (model is LifecycleObserver) {
                val lifecycle: Lifecycle = mView.lifecycle
                lifecycle.addObserver(model as LifecycleObserver)
            }
        }
        if (useEventBus()) {
            EventBus.getDefault().register(this)
        }
    }

    open fun createModel(): M? {
        return null
    }

    /**
     * Overriding this to return true registers the presenter with the default EventBus on attach.
     */
    open fun useEventBus(): Boolean {
        return false
    }

    fun showRegisterSuccess() {
        compositeDisposable?.clear()
        compositeDisposable = null
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy(owner: LifecycleOwner) {
        // Removes only the presenter; a model added as an observer stays registered.
        owner.lifecycle.removeObserver(this)
    }
}
