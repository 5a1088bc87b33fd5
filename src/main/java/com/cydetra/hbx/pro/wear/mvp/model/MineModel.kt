package com.cydetra.hbx.pro.wear.mvp.model

import com.cydetra.hbx.pro.wear.base.BaseModel
import com.cydetra.hbx.pro.wear.mvp.contract.MineContract

/**
 * The Mine screen makes no requests of its own.
 */
class MineModel : BaseModel(), MineContract.Model
