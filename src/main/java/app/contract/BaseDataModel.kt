package app.contract

import app.mvp.SubscribeCallback

/**
 * 基类 (Base class)
 */
interface BaseDataModel : SubscribeCallback {
}
