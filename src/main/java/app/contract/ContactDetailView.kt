package app.contract

import app.mvp.ToastView

/**
 * 联系人列表 (Contact list)
 */
interface ContactDetailView : ToastView{
}
