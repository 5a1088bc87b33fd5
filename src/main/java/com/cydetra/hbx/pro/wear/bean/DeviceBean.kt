package com.cydetra.hbx.pro.wear.bean

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable

/**
 * A watch and the request that binds one.
 */
class DeviceBean {

    /**
     * A bound watch as the server sends it; kept in tb_devices. rowid is the local row key, 0 for
     * a watch not stored yet.
     */
    @Entity(tableName = "tb_devices")
    data class DeviceInfo(
        @PrimaryKey(autoGenerate = true) var rowid: Int = 0,
        var admin_phone: String = "",
        var age: Int = 0,
        var alias: String = "",
        var birthday_timestamp: String = "",
        var bluthmac: String = "",
        var device_id: String = "",
        var device_mac: String = "",
        var extra: String = "",
        var factory_type: String = "",
        var fw_version: String = "",
        @ColumnInfo(name = "head_image_url") var headimageurl: String = "",
        var height: String = "",
        var imei: String = "",
        var imsi: String = "",
        var name: String = "",
        var netstate: Int = 0,
        var owner_id: Long = 0,
        var phone: String = "",
        var product_type: String = "",
        var sex: Int = 0,
        var sub_factory: String = "",
        var weight: String = "",
        var timing_switch: String = "",
        var switches: String = "",
        var electricity: Int = 0,
        var relation: String = ""
    ) : Serializable

    /**
     * What the user enters to bind a watch: its bind code, number, the child's name and the
     * user's relation to the child.
     */
    class BindDataRequest {
        var bind_code: String = ""
        var device_phone: String = ""
        var nick_name: String = ""
        var relation: String = ""
    }
}
