package com.cydetra.hbx.pro.wear.mvp.presenter

import com.cydetra.hbx.pro.wear.base.BasePresenter
import com.cydetra.hbx.pro.wear.mvp.contract.MineContract
import com.cydetra.hbx.pro.wear.mvp.model.MineModel

/**
 * Binds MineContract's model and view by creating a MineModel, adding nothing beyond what
 * BasePresenter already does.
 */
class MinePresenter : BasePresenter<MineContract.Model, MineContract.View>(), MineContract.Presenter {


    override fun createModel(): MineContract.Model {

        return MineModel()
    }

}
