/*
 * Loads the group list through the GroupListModel built by createModel and routes the result to
 * the view. In the ss callback, a non-zero errno shows the group error, and errno 0 passes data to
 * showGroups as a mutable list.
 */
package com.cydetra.hbx.pro.wear.mvp.presenter

import com.cydetra.hbx.pro.wear.base.BasePresenter
import app.contract.GroupListModel
import app.contract.GroupListPresenter
import app.contract.GroupListView
import com.cydetra.hbx.pro.wear.mvp.model.GroupsModel
import com.cydetra.hbx.pro.wear.sdk.net.ss

class GroupsPresenter : BasePresenter<GroupListModel, GroupListView>(), GroupListPresenter {

    override fun loadGroups() {
        // Nothing is requested when model or fetchGroups() yields null.
        model?.run {
            fetchGroups()?.run {
                ss(this, model, view) {
                    if (it.errno != 0) {
                        view?.showGroupError()
                    } else {
                        view?.showGroups(it.data.toMutableList())
                    }
                }
            }
        }
    }

    override fun createModel(): GroupListModel {
        return GroupsModel()
    }
}
