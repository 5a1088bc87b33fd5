/*
 * Answers content queries on tb_devices. It builds SQL from the caller's projection, selection,
 * arguments and sort order, and runs it on the Room database's readable connection.
 */
package app.provider

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import androidx.sqlite.db.SupportSQLiteQueryBuilder
import com.cydetra.hbx.pro.wear.common.db.AppDataBase

/**
 * The user's watches (the Room table tb_devices) for the MQTT service, at
 * app.provider.uri.DeviceUri.contentUri. Read only.
 */
class DeviceProvider : ContentProvider() {

    /**
     * Nothing is opened here; the database is reached only when query runs.
     */
    override fun onCreate(): Boolean = true

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?,
                       selectionArgs: Array<out String>?, sortOrder: String?): Cursor {
        // The uri is ignored, so every query reads tb_devices. A null projection selects all
        // columns, and the string arrays are copied into the types the builder takes.
        val query = SupportSQLiteQueryBuilder.builder("tb_devices")
            .columns(projection?.let { arrayOf(*it) })
            .selection(selection, selectionArgs?.let { arrayOf<Any?>(*it) })
            .orderBy(sortOrder)
            .create()
        return AppDataBase.getInstance().openHelper.readableDatabase.query(query)
    }

    override fun getType(uri: Uri): String? = null

    /**
     * Insert, delete and update change nothing and report no rows.
     */
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int = 0

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int = 0
}
