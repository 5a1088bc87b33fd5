/*
 * Owns the app's one set of cloud-call SDK objects and turns SDK callbacks into EventBus events.
 * init must run before login, disconnect or any field access. It creates the client with this
 * manager as the callback, builds the media device and call on that client, and registers for
 * network changes. Login, logout, call item changes, missed calls, network changes and server uid
 * query results are each posted wrapped in JCDuoEvent; the other callbacks are ignored.
 */
package com.cydetra.hbx.pro.wear.sdk.zenrimex

import app.wear.zenrimex.event.JCDuoEvent
import com.cydetra.hbx.pro.wear.base.MyAppliaction
import com.zenrimex.cloud.JCAccount
import com.zenrimex.cloud.JCAccountCallback
import com.zenrimex.cloud.JCAccountContact
import com.zenrimex.cloud.JCAccountItem
import com.zenrimex.cloud.JCCall
import com.zenrimex.cloud.JCCallCallback
import com.zenrimex.cloud.JCCallItem
import com.zenrimex.cloud.JCClient
import com.zenrimex.cloud.JCClientCallback
import com.zenrimex.cloud.JCMediaDevice
import com.zenrimex.cloud.JCNet
import com.zenrimex.cloud.JCNetCallback
import org.greenrobot.eventbus.EventBus

/**
 * The app's calls: the cloud SDK's client, account, media device and call, made once by init.
 * It logs the user in for calls (and out on logout) and posts what the SDK reports as JCDuoEvent.
 */
class JCDuoManager private constructor() : JCClientCallback, JCCallCallback, JCAccountCallback, JCNetCallback {

    /**
     * Assigned only by init; reading any of them before init throws
     * UninitializedPropertyAccessException.
     */
    lateinit var client: JCClient
    lateinit var account: JCAccount
    lateinit var mediaDevice: JCMediaDevice
    lateinit var call: JCCall

    fun init() {
        // The client must exist first, because the media device and call below are both built on
        // it.
        client = JCClient.create(MyAppliaction.context, "", this, null)
        account = JCAccount.create(this)
        mediaDevice = JCMediaDevice.create(client, null)
        call = JCCall.create(client, mediaDevice, this)
        // This registration is what routes network type changes to onNetChange.
        JCNet.getInstance().addCallback(this)
    }

    /** Logs userId in, unless a login is already done or under way. */
    fun login(userId: String) {
        // A login starts only from the idle state. In any other client state the call does
        // nothing, so repeated calls while logging in or logged in are ignored.
        if (client.state == JCClient.STATE_IDLE) {
            client.login(userId, "")
        }
    }

    /** Logs the user out, as the app's logout does. */
    fun disconnect() {
        // Throws if init has not run, since client is lateinit.
        client.logout()
    }

    /**
     * Subscribers receive the outer JCDuoEvent and must look inside it for the Login, CallAdd or
     * other event it carries.
     */
    private fun post(event: Any) = EventBus.getDefault().post(JCDuoEvent(event))

    /**
     * Client state changes are not posted; subscribers learn of login progress only through
     * onLogin and onLogout.
     */
    override fun onClientStateChange(state: Int, oldState: Int) {}

    override fun onLogin(result: Boolean, reason: Int) = post(JCDuoEvent.Login(result, reason))

    override fun onLogout(reason: Int) = post(JCDuoEvent.Logout(reason))

    override fun onCallItemAdd(item: JCCallItem) = post(JCDuoEvent.CallAdd(item))

    /**
     * description may be null and is passed through as is.
     */
    override fun onCallItemRemove(item: JCCallItem, reason: Int, description: String?) =
        post(JCDuoEvent.CallRemove(item, reason, description))

    override fun onCallItemUpdate(item: JCCallItem, changeParam: JCCallItem.ChangeParam?) =
        post(JCDuoEvent.CallUpdate(item, changeParam))

    override fun onMissedCallItem(item: JCCallItem) = post(JCDuoEvent.CallMissed(item))

    override fun onNetChange(newNetType: Int, oldNetType: Int) = post(JCDuoEvent.NetChange(newNetType, oldNetType))

    override fun onQueryServerUidResult(operationId: Int, result: Boolean, resultMap: Map<String, String>?) =
        post(JCDuoEvent.QueryServerUidResult(operationId, result, resultMap))

    /**
     * The remaining account query and contact callbacks are dropped; of the account results, only
     * onQueryServerUidResult is posted.
     */
    override fun onQueryUserIdResult(operationId: Int, result: Boolean, resultMap: Map<String, String>?) {}

    override fun onQueryUserStatusResult(operationId: Int, result: Boolean, accountItems: List<JCAccountItem>?) {}

    override fun onRefreshContacts(operationId: Int, result: Boolean, contacts: List<JCAccountContact>?, updateTime: Long, fullUpdate: Boolean) {}

    override fun onContactsChange(contacts: List<JCAccountContact>?) {}

    override fun onDealContact(operationId: Int, result: Boolean, reason: Int) {}

    override fun onSetContactDnd(operationId: Int, result: Boolean, reason: Int) {}

    companion object {
        /**
         * Created once, on the first getInstance. Kotlin's lazy is synchronized by default, so
         * concurrent first calls share one instance.
         */
        private val manager by lazy { JCDuoManager() }

        @JvmStatic
        fun getInstance(): JCDuoManager = manager
    }
}
