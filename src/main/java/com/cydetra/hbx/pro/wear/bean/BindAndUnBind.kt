package com.cydetra.hbx.pro.wear.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * The users bound to a watch, and applications to bind one.
 */
class BindAndUnBind {

    /**
     * A user bound to the watch; is_admin is 1 for its admin.
     */
    class BindUser(
        var user_id: String? = "",
        var user_name: String = "",
        var relation: String = "",
        var head_image: String = "",
        var is_admin: Int = 0
    ) : Parcelable {

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(user_id)
            dest.writeString(user_name)
            dest.writeString(relation)
            dest.writeString(head_image)
            dest.writeInt(is_admin)
        }

        override fun describeContents(): Int = 0

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<BindUser> {
                override fun createFromParcel(source: Parcel) = BindUser(
                    source.readString(), source.readString() ?: "", source.readString() ?: "",
                    source.readString() ?: "", source.readInt()
                )

                override fun newArray(size: Int) = arrayOfNulls<BindUser>(size)
            }
        }
    }

    /**
     * Another user's application to bind a watch this user administers; status 0 is not
     * answered yet, 1 accepted, 2 refused.
     */
    class ApplyBindInfo(
        var apply_user_id: String = "",
        var user_name: String = "",
        var device_id: String = "",
        var relation: String = "",
        var status: Int = 0
    )
}
