package app.contract

import com.cydetra.hbx.pro.wear.mvp.contract.RegisterContract

/**
 * 注册 (Register)
 */
typealias RegisterView = RegisterContract.View
