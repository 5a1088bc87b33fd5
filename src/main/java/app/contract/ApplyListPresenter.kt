package app.contract

import app.mvp.PresenterCallback

/**
 * 申请列表 (Apply list)
 */
interface ApplyListPresenter : PresenterCallback<ApplyListView>{
}
