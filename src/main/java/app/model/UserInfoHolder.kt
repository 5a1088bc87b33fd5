/*
 * Holds one LoginInfoBean.UserInfo in a read-only property set at construction.
 */
package app.model

import com.cydetra.hbx.pro.wear.bean.LoginInfoBean

class UserInfoHolder(val userInfo: LoginInfoBean.UserInfo)
