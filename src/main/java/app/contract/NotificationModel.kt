package app.contract

import com.cydetra.hbx.pro.wear.mvp.contract.CommonContract

/**
 * 通知列表 (Notification list)
 */
typealias NotificationModel = CommonContract.Model
