/*
 * Keeps an in-memory list of watch device records in step with a database table, along with two
 * preference-backed values: whether any device exists and which device id is current. On first
 * access, a background coroutine loads the table into the list. setDeviceInfoList replaces the
 * table and the list together and chooses a current device. It then posts a DeviceListChangeEvent
 * and notifies MqttServicePresenter on the main thread. The update methods rewrite one setting
 * string on the current record and store it through updateDeviceInfoList. Writers lock the list
 * object itself.
 */
package com.cydetra.hbx.pro.wear.biz

import android.text.TextUtils
import app.ipc.push.MqttServicePresenter
import com.cydetra.hbx.pro.wear.event.DeviceListChangeEvent
import app.util.LogUtils
import com.cydetra.hbx.pro.wear.bean.DeviceBean
import com.cydetra.hbx.pro.wear.bean.QuickSwitchesInfo
import com.cydetra.hbx.pro.wear.bean.TimingSwitchInfo
import com.cydetra.hbx.pro.wear.common.db.AppDataBase
import com.cydetra.hbx.pro.wear.utils.Preference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus

object DeviceBiz {


    var hasDevices: Boolean by Preference("key_has_device", false)
    var currentDeviceId: String by Preference("key_current_device_id", "")


    /**
     *
     * 方法描述：当前设备信息
     */
    fun getCurrentWatchInfo(): DeviceBean.DeviceInfo? {
        // Returns the first record whose device_id equals currentDeviceId. If currentDeviceId is
        // empty, no record matches and the result is null.
        device_info_list.forEach {
            if (currentDeviceId.isNotEmpty()) {
                if (it.device_id == currentDeviceId) {
                    return it
                }
            }
        }
        return null
    }

    /**
     * 方法描述：设备列表信息
     */
    fun getDeviceInfoList() = device_info_list

    private var device_info_list: MutableList<DeviceBean.DeviceInfo> = mutableListOf()   //设备信息列表


    /**
     * Loading runs in the background, so getDeviceInfoList can return an empty list until initData
     * finishes.
     */
    init {
        GlobalScope.launch {
            initData()
        }
    }

    /**
     * The Boolean is the result of addAll. For example, an empty table leaves the list unchanged,
     * so the result is false.
     */
    suspend fun initData(): Boolean = withContext(Dispatchers.IO) {
        val list = AppDataBase.getInstance().deviceInfoDao().getAll()
        synchronized(device_info_list) {
            device_info_list.clear()
            device_info_list.addAll(list)
        }
    }

    fun setDeviceInfoList(deviceInfoList: List<DeviceBean.DeviceInfo>) {
        // Returns early when a non-empty incoming list holds the same elements as the stored list,
        // in any order. For example, [B, A] against a stored [A, B] returns here. An empty input
        // always goes on and clears the table.
        if (deviceInfoList.isNotEmpty() && deviceInfoList.containsAll(this.device_info_list) && this.device_info_list.containsAll(deviceInfoList)) {
            return
        }
        // The table is deleted and refilled on the IO dispatcher first. The list, the preferences
        // and the notifications are updated afterwards on the main thread.
        GlobalScope.launch(Dispatchers.IO) {
            AppDataBase.getInstance().deviceInfoDao().deleteAll()
            AppDataBase.getInstance().deviceInfoDao().insertAll(deviceInfoList)
            withContext(Dispatchers.Main) {
                synchronized(this@DeviceBiz.device_info_list) {

                    this@DeviceBiz.device_info_list.clear()
                    this@DeviceBiz.device_info_list.addAll(deviceInfoList)

                    if (this@DeviceBiz.device_info_list.isNotEmpty()) {
                        hasDevices = true

                        LogUtils.log("setDeviceInfoList: currentDeviceId = [${currentDeviceId}]")
                        // If the current id is missing from the new list, the first record becomes
                        // current. For example, current "x" with list [a, b] becomes "a".
                        var exist = false
                        for (deviceInfo in this@DeviceBiz.device_info_list) {
                            if (TextUtils.equals(deviceInfo.device_id, currentDeviceId)) {
                                exist = true
                            }
                        }
                        if (!exist) {
                            currentDeviceId = this@DeviceBiz.device_info_list[0].device_id
                        }
                    } else {
                        hasDevices = false
                        currentDeviceId = ""
                    }
                }


                // The event is posted after the lock is released and carries the live list object.
                EventBus.getDefault().post(DeviceListChangeEvent(this@DeviceBiz.device_info_list))

                MqttServicePresenter.onDeviceListChange()
            }


        }

    }

    suspend fun updateDeviceInfoList(deviceInfoNew: DeviceBean.DeviceInfo) {

        withContext(Dispatchers.IO) {
            synchronized(device_info_list) {
                for (deviceInfo in device_info_list) {
                    if (deviceInfo.device_id == deviceInfoNew.device_id) {
                        // Replaces the entry by position and writes the new record to the table
                        // while the lock is held.
                        device_info_list[device_info_list.indexOf(deviceInfo)] = deviceInfoNew
                        AppDataBase.getInstance().deviceInfoDao().update(deviceInfoNew)
                    }
                }

                LogUtils.log("updateDeviceInfoList:  device_list = [${device_info_list.toList()}]")
            }
            EventBus.getDefault()
                    .post(DeviceListChangeEvent(device_info_list))
        }

    }

    /**
     * 方法描述：更新定时信息
     */
    suspend fun updateTimingSwitchInfo(timingSwitchInfo: TimingSwitchInfo) {
        // Does nothing when there is no current device. The record held in the list is changed in
        // place before it is stored.
        getCurrentWatchInfo()?.let {
            // Joins the four timing fields in the order poweron_state, poweron_time,
            // shutdown_state, shutdown_time, separated by commas.
            it.timing_switch = timingSwitchInfo.poweron_state.toString() + "," + timingSwitchInfo.poweron_time + "," + timingSwitchInfo.shutdown_state + "," + timingSwitchInfo.shutdown_time
            updateDeviceInfoList(it)
        }
    }

    /**
     * 方法描述：更新开关信息
     */
    suspend fun updateQuickSwitchesInfo(quickSwitchesInfo: QuickSwitchesInfo) {
        getCurrentWatchInfo()?.let {
            // Joins the eight switch fields in a fixed order, separated by commas. Code that reads
            // this string back depends on that order.
            it.switches = (quickSwitchesInfo.strange_call
                    + "," + quickSwitchesInfo.flow_control
                    + "," + quickSwitchesInfo.reserved_power
                    + "," + quickSwitchesInfo.call_location
                    + "," + quickSwitchesInfo.no_shutdown
                    + "," + quickSwitchesInfo.auto_answer
                    + "," + quickSwitchesInfo.power_saving_mode
                    + "," + quickSwitchesInfo.auto_delete)
            updateDeviceInfoList(it)
        }
    }

}
