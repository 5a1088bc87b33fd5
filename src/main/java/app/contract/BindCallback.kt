/*
 * Gives QuickSwitchContract.View the shorter alias BindCallback, usable anywhere in app.contract.
 */
package app.contract

import com.cydetra.hbx.pro.wear.mvp.contract.QuickSwitchContract

typealias BindCallback = QuickSwitchContract.View
