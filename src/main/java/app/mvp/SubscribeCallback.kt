/*
 * Callback that receives an RxJava Disposable in onSubscribe, plus a no-argument onStart hook.
 */
package app.mvp

import io.reactivex.disposables.Disposable

interface SubscribeCallback {
    fun onSubscribe(disposable: Disposable)

    fun onStart()
}
