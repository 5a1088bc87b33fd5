package app.contract

import app.mvp.PresenterCallback

/**
 * 联系人列表 (Contact list)
 */
interface ContactDetailPresenter : PresenterCallback<ContactDetailView>{
    /**
     * Takes no arguments, and ContactDetailView adds nothing beyond ToastView.
     */
    fun loadDetail()
}
