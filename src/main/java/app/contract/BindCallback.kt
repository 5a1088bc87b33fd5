package app.contract

import app.mvp.ToastView

interface BindCallback: ToastView {

    /**
     * Carries no details of what changed, so receivers cannot tell bind from unbind.
     */
    fun notifyBindChanged()

}
