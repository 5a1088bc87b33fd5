package app.contract

import app.mvp.PresenterCallback

/**
 * 群聊列表 (Group chat list)
 */
interface GroupListPresenter : PresenterCallback<GroupListView>{
    /**
     * Takes no arguments and reports to GroupListView.
     */
    fun loadGroups()
}
