/*
 * JCDuoEvent wraps a single untyped payload, alongside nested data classes for call, login,
 * logout, network and server-UID query outcomes.
 */
package app.wear.zenrimex.event

import com.zenrimex.cloud.JCCallItem

/**
 * The payload is Any? and may be null, so receivers must type-check it themselves.
 */
class JCDuoEvent(val event: Any?) {

    data class CallAdd(val callItem: JCCallItem?)

    data class CallMissed(val callItem: JCCallItem?)

    data class CallRemove(val callItem: JCCallItem?, val reason: Int, val description: String?)

    data class CallUpdate(val callItem: JCCallItem?, val changeParam: JCCallItem.ChangeParam?)

    data class Login(val result: Boolean, val reason: Int)

    data class Logout(val reason: Int)

    data class NetChange(val newNetType: Int, val oldNetType: Int)

    data class QueryServerUidResult(val operationId: Int, val result: Boolean, val resultMap: Map<String, String>?)

}
