package app.contract

import com.cydetra.hbx.pro.wear.mvp.contract.BindAndUnbindContract

/**
 * 绑定签名 (Binding signature)
 */
typealias BindModel = BindAndUnbindContract.Model
