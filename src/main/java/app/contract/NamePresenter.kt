package app.contract

import app.mvp.PresenterCallback

/**
 * 名字设置 (Name setting)
 */
interface NamePresenter : PresenterCallback<NameView>{
    /**
     * A toast entry point on the presenter side, beside the view's own ToastView methods.
     */
    fun showToast(text: String)
}
