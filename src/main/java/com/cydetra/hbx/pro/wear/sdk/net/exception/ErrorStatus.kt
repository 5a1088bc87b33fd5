/*
 * Defines integer status codes, zero for success and four-digit codes for token, binding, unknown,
 * server, network and API failures.
 */
package com.cydetra.hbx.pro.wear.sdk.net.exception

object ErrorStatus {
    // 请求成功
    @JvmField
    val SUCCESS = 0
    //登录过期，请重新登录
    const val TOKEN_INVALID = 5013
    const val BOUND_ERROR = 5017
    //未知错误
    @JvmField
    val UNKNOWN_ERROR = 1002
    //服务器内部错误
    @JvmField
    val SERVER_ERROR = 1003
    //网络连接错误
    @JvmField
    val NETWORK_ERROR = 1004
    // API错误
    @JvmField
    val API_ERROR = 1005
}
