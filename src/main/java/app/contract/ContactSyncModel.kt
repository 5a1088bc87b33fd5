package app.contract

import app.mvp.SubscribeCallback
import com.cydetra.hbx.pro.wear.sdk.net.HttpResult
import io.reactivex.Observable
import okhttp3.RequestBody

/**
 * 联系人同步和保存或修改 (Contacts synchronized and saved or modified)
 */
interface ContactSyncModel : SubscribeCallback{
    /**
     * The result is untyped, so only success or failure of the sync is usable.
     */
    fun syncContacts(body: RequestBody): Observable<HttpResult<Any>>
}
