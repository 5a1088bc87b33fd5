/*
 * Room access to tb_devices: read all rows, bulk upsert, update one row, or clear the table.
 */
package app.activity.chat

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.cydetra.hbx.pro.wear.bean.DeviceBean

@Dao
interface DeviceDao {
    @Query("SELECT * FROM tb_devices")
    fun getAll(): List<DeviceBean.DeviceInfo>

    /**
     * REPLACE deletes any row whose key clashes and inserts the new one, so saving a list again
     * never throws on duplicates.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(devices: List<DeviceBean.DeviceInfo>)

    @Update
    fun update(device: DeviceBean.DeviceInfo)

    @Query("DELETE FROM tb_devices")
    fun deleteAll()
}
