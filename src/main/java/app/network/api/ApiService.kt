/*
 * Declares the Retrofit endpoints the app calls. Each path has no leading slash, so it resolves
 * against the base URL of the Retrofit instance built from this interface. Most calls post a
 * RequestBody built by the caller, so this interface does not fix the body's format; the GET calls
 * send no body. Every method returns an RxJava Observable of HttpResult around the payload type,
 * or Any where no type is given. No request goes out until the Observable is subscribed. Retrofit
 * builds the implementation from these annotations at runtime, so changing a path string or return
 * type changes the request and its parsing directly.
 */
package app.network.api

import com.cydetra.hbx.pro.wear.bean.BindAndUnBind
import com.cydetra.hbx.pro.wear.bean.ChatGroupBean
import com.cydetra.hbx.pro.wear.bean.ContactsBean
import com.cydetra.hbx.pro.wear.bean.DeviceBean
import com.cydetra.hbx.pro.wear.bean.DeviceStatusInfo
import com.cydetra.hbx.pro.wear.bean.LoginInfoBean
import com.cydetra.hbx.pro.wear.bean.MsgNotificationBean
import com.cydetra.hbx.pro.wear.bean.ScheduleBean
import com.cydetra.hbx.pro.wear.sdk.net.HttpResult
import io.reactivex.Observable
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

/**
 * API接口列表
 */
interface ApiService {
    //用户注册
    @POST("register")
    fun register(@Body body: RequestBody): Observable<HttpResult<Any>>

    //用户登陆
    @POST("login")
    fun login(@Body body: RequestBody): Observable<HttpResult<LoginInfoBean.LoginStatusInfo>>

    //用户注销
    @GET("logout")
    fun logout(): Observable<HttpResult<Any>>

    //获取验证码
    @POST("code")
    fun requestCode(@Body body: RequestBody): Observable<HttpResult<Any>>

    //绑定
    @POST("bind")
    fun bindDevice(@Body body: RequestBody): Observable<HttpResult<DeviceBean.DeviceInfo>>

    //解除绑定
    @POST("unbind")
    fun unbind(@Body body: RequestBody): Observable<HttpResult<Any>>

    //获取绑定用户
    @POST("getbindusers")
    fun getBindUsers(@Body body: RequestBody): Observable<HttpResult<List<BindAndUnBind.BindUser>>>

    //获取绑定申请
    @GET("applymessage")
    fun getApplyMessages(): Observable<HttpResult<List<BindAndUnBind.ApplyBindInfo>>>

    //获取设备状态
    @POST("devicestatus")
    fun getDeviceStatus(@Body body: RequestBody): Observable<HttpResult<DeviceStatusInfo>>


    //执行设备开关机等状态
    @POST("switches")
    fun switchSettings(@Body body: RequestBody): Observable<HttpResult<Any>>

    //编辑和添加闹钟
    @POST("editalarm")
    fun editAlarm(@Body body: RequestBody): Observable<HttpResult<ScheduleBean.ScheduleIds>>

    //获取闹钟
    @POST("getalarm")
    fun getAlarms(@Body body: RequestBody): Observable<HttpResult<List<ScheduleBean.ScheduleInfo>>>

    //删除闹钟
    @POST("delalarm")
    fun deleteAlarm(@Body body: RequestBody): Observable<HttpResult<Any>>

    //重置密码
    @POST("resetpwd")
    fun resetPassword(@Body body: RequestBody): Observable<HttpResult<Any>>

    //获取通讯录
    @POST("getcontacts")
    fun getContacts(@Body body: RequestBody): Observable<HttpResult<List<ContactsBean.Contact>>>

    //保存通讯录
    @POST("savecontacts")
    fun saveContacts(@Body body: RequestBody): Observable<HttpResult<Any>>

    //删除联系人
    @POST("delcontact")
    fun deleteContact(@Body body: RequestBody): Observable<HttpResult<Any>>

    //获取消息通知
    @POST("message")
    fun getMessages(@Body body: RequestBody): Observable<HttpResult<List<MsgNotificationBean.MsgInfo>>>

    //设置设备关机重启的定时开关
    @POST("timingswitch")
    fun setTimingSwitch(@Body body: RequestBody): Observable<HttpResult<Any>>

    //设备关机
    @POST("shutdown")
    fun shutdown(@Body body: RequestBody): Observable<HttpResult<Any>>

    //获取用户设备列表
    @GET("devicelist")
    fun getDeviceList(): Observable<HttpResult<List<DeviceBean.DeviceInfo>>>

    //更新设备信息
    @POST("upatedevice")
    fun updateDevice(@Body body: RequestBody): Observable<HttpResult<Any>>

    //更新用户信息
    @POST("userinfo")
    fun updateUserInfo(@Body body: RequestBody): Observable<HttpResult<Any>>

    //获取当前状态
    @POST("getcurrentstate")
    fun getCurrentState(@Body body: RequestBody): Observable<HttpResult<Any>>

    //检查用户是否绑定了设备
    @POST("checkbind")
    fun checkBind(@Body body: RequestBody): Observable<HttpResult<Any>>


    //获取群列表
    @GET("getgroups")
    fun getGroups(): Observable<HttpResult<List<ChatGroupBean.GroupInfo>>>


    /**
     * Posts one chat message. The payload is typed as ChatGroupBean.ResponseDataBySendMsg rather
     * than Any, so the response's fields can be read after sending.
     */
    @POST("sendchatmessage")
    fun sendChatMessage(@Body body: RequestBody): Observable<HttpResult<ChatGroupBean.ResponseDataBySendMsg>>

    /**
     * Returns ChatGroupBean.ChatMsg, the same type ChatMsgDao stores in tb_chat, so fetched
     * messages can go straight to insert or insertAll without conversion.
     */
    @POST("getchatmessage")
    fun getChatMessages(@Body body: RequestBody): Observable<HttpResult<List<ChatGroupBean.ChatMsg>>>

    /**
     * Posts to the handleapply path. The payload is typed Any, so callers get no typed data beyond
     * the HttpResult wrapper.
     */
    @POST("handleapply")
    fun handleApply(@Body body: RequestBody): Observable<HttpResult<Any>>
}
