package app.contract

import com.cydetra.hbx.pro.wear.bean.ChatGroupBean
import com.cydetra.hbx.pro.wear.bean.DeviceBean
import com.cydetra.hbx.pro.wear.sdk.net.HttpResult
import io.reactivex.Observable
import okhttp3.RequestBody

/**
 * 设备列表基类 (Device list base class)
 */
interface DeviceListModel : NotificationModel {
    /**
     * Extends NotificationModel, so implementations also provide fetchApplyList and
     * fetchNotifications. removeChat takes no body, unlike fetchMessageList.
     */
    fun fetchDeviceList(): Observable<HttpResult<List<DeviceBean.DeviceInfo>>>
    fun fetchChatGroups(): Observable<HttpResult<List<ChatGroupBean.GroupInfo>>>
    fun fetchMessageList(body: RequestBody): Observable<HttpResult<List<ChatGroupBean.ChatMsg>>>
    fun removeChat(): Observable<HttpResult<Any>>
}
