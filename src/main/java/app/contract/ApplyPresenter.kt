package app.contract

import app.mvp.PresenterCallback

/**
 * 申请基类 (Apply base class)
 */
interface ApplyPresenter<V : ApplyView> : PresenterCallback<V>{
    /**
     * V is bounded by ApplyView, so any view used here can show applies.
     */
    fun refreshApplies()
    fun hideLoading()
}
