/*
 * Parcelable form of an example comic: five strings written and read in one fixed order.
 */
package com.bl.twd.network.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * An example comic of the home list (1303); opened in the example detail screen.
 */
data class ComicListDataItem(
    var id: String = "",
    var title: String = "",
    var coverUrl: String = "",
    var videoUrl: String = "",
    var desc: String = "",
) : Parcelable {

    override fun describeContents() = 0

    /**
     * Adding or reordering a property means changing this and createFromParcel together, since all
     * five values are strings and a mismatch would silently swap them.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(title)
        dest.writeString(coverUrl)
        dest.writeString(videoUrl)
        dest.writeString(desc)
    }

    companion object CREATOR : Parcelable.Creator<ComicListDataItem> {
        /**
         * orEmpty turns a null string back into empty text, matching the defaults.
         */
        override fun createFromParcel(source: Parcel) = ComicListDataItem(
            source.readString().orEmpty(),
            source.readString().orEmpty(),
            source.readString().orEmpty(),
            source.readString().orEmpty(),
            source.readString().orEmpty(),
        )

        override fun newArray(size: Int) = arrayOfNulls<ComicListDataItem>(size)
    }
}
