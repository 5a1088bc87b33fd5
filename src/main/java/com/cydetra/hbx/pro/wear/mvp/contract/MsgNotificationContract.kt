package com.cydetra.hbx.pro.wear.mvp.contract

import com.cydetra.hbx.pro.wear.sdk.net.HttpResult
import io.reactivex.Observable
import okhttp3.RequestBody

/**
 * 消息通知 (Message notifications) and the answers to bind applications.
 */
interface MsgNotificationContract {

    /**
     * Extends CommonContract.Model, so bind implementations also fetch applies and notifications.
     */
    interface Model : CommonContract.Model {
        fun submitBind(body: RequestBody): Observable<HttpResult<Any>>
    }

    /**
     * Extends CommonContract.View, so this screen also shows applies.
     */
    interface View : CommonContract.View {
        fun showSettingSaved()
    }

    interface Presenter : CommonContract.Presenter<View> {
        fun requestHandleBindRequest(apply_user_id: String, device_id: String, relation: String, status: Int)
    }
}
