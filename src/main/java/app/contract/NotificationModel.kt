package app.contract

import app.mvp.SubscribeCallback
import com.cydetra.hbx.pro.wear.bean.BindAndUnBind
import com.cydetra.hbx.pro.wear.bean.MsgNotificationBean
import com.cydetra.hbx.pro.wear.sdk.net.HttpResult
import io.reactivex.Observable
import okhttp3.RequestBody

/**
 * 通知列表 (Notification list)
 */
interface NotificationModel : SubscribeCallback{
    /**
     * The apply list needs no request body, but notifications need one. Both results come wrapped
     * in HttpResult.
     */
    fun fetchApplyList(): Observable<HttpResult<List<BindAndUnBind.ApplyBindInfo>>>
    fun fetchNotifications(body: RequestBody): Observable<HttpResult<List<MsgNotificationBean.MsgInfo>>>
}
