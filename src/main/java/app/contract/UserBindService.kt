/*
 * Makes RegisterContract.Model available as UserBindService through a plain type alias.
 */
package app.contract

import com.cydetra.hbx.pro.wear.mvp.contract.RegisterContract

typealias UserBindService = RegisterContract.Model
