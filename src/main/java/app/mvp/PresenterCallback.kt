/*
 * Generic callback bound to a ToastView subtype, with a no-argument onCreate and an onViewAttached
 * that receives the view.
 */
package app.mvp

interface PresenterCallback<V : ToastView> {
    fun onCreate()
    fun onViewAttached(mvpView: V)
}
