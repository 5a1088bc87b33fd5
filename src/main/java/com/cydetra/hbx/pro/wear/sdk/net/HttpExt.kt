package com.cydetra.hbx.pro.wear.sdk.net

import app.mvp.SubscribeCallback
import app.mvp.ToastView
import com.cydetra.hbx.pro.wear.R
import com.cydetra.hbx.pro.wear.sdk.net.exception.ErrorStatus
import com.cydetra.hbx.pro.wear.utils.Utils
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * Runs a backend call off the main thread and hands a successful reply (errno 0) to onSuccess on
 * the main thread. The model keeps the subscription, so detaching the presenter cancels it; the
 * view shows loading meanwhile. Any other errno shows the server's message, and a failed call the
 * app's, unless showErrorToast is false; 5013 and 5017 show none, as their events are posted.
 */
fun <T> Observable<HttpResult<T>>.ss(
    model: SubscribeCallback?,
    view: ToastView?,
    showErrorToast: Boolean = true,
    onSuccess: (HttpResult<T>) -> Unit
) {
    subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(object : Observer<HttpResult<T>> {
            override fun onSubscribe(d: Disposable) {
                model?.onSubscribe(d)
                view?.showLoading()
            }

            override fun onNext(result: HttpResult<T>) {
                view?.hideLoading()
                when {
                    result.isOk -> onSuccess(result)
                    result.errno == ErrorStatus.TOKEN_INVALID || result.errno == ErrorStatus.BOUND_ERROR -> Unit
                    showErrorToast -> view?.showToast(result.errmsg ?: "")
                }
            }

            override fun onError(e: Throwable) {
                view?.hideLoading()
                if (showErrorToast) {
                    view?.showToast(Utils.getApp().getString(R.string.network_unavailable_tip))
                }
            }

            override fun onComplete() {
            }
        })
}

/**
 * The same as [Observable.ss], with the call as the first argument.
 */
@JvmName("ssCall")
fun <T> ss(
    observable: Observable<HttpResult<T>>,
    model: SubscribeCallback?,
    view: ToastView?,
    showErrorToast: Boolean = true,
    onSuccess: (HttpResult<T>) -> Unit
) = observable.ss(model, view, showErrorToast, onSuccess)
