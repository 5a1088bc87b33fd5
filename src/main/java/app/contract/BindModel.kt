package app.contract

import app.mvp.SubscribeCallback

/**
 * 绑定签名 (Binding signature)
 */
interface BindModel : SubscribeCallback{

}
