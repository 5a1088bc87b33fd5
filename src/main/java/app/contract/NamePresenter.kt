package app.contract

import com.cydetra.hbx.pro.wear.mvp.contract.CaptureContract

/**
 * 名字设置 (Name setting)
 */
typealias NamePresenter = CaptureContract.Presenter
