package app.contract

import app.mvp.ToastView

/**
 * 申请列表 (Apply list)
 */
interface ApplyListView : ToastView{
}
