/*
 * Makes a script asset Parcelable so it can travel between screens; writeToParcel and CREATOR walk
 * the nine properties in the same fixed order.
 */
package com.bl.twd.network.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * A role (assetType 1), scene (2) or prop (3) of a script. status: 1 new, 2 generating, 3 image
 * confirmed (affirmAssetImg), 4 failed (reason). Identity is the id.
 */
data class ComicAsset(
    var id: String = "",
    var assetName: String = "",
    var assetAlias: String = "",
    var assetPrompt: String = "",
    var affirmAssetImg: String = "",
    var assetType: Int = 1,
    var status: Int = 1,
    val assetUrl: String = "",
    var reason: String? = null,
) : Parcelable {

    override fun describeContents() = 0

    /**
     * The order here must match createFromParcel exactly: two ints sit at positions six and seven,
     * and a shift would read text as numbers.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(assetName)
        dest.writeString(assetAlias)
        dest.writeString(assetPrompt)
        dest.writeString(affirmAssetImg)
        dest.writeInt(assetType)
        dest.writeInt(status)
        dest.writeString(assetUrl)
        dest.writeString(reason)
    }

    companion object CREATOR : Parcelable.Creator<ComicAsset> {
        /**
         * Null strings come back as empty text via orEmpty, except reason, which keeps null so a
         * missing failure reason survives the trip.
         */
        override fun createFromParcel(source: Parcel) = ComicAsset(
            source.readString().orEmpty(),
            source.readString().orEmpty(),
            source.readString().orEmpty(),
            source.readString().orEmpty(),
            source.readString().orEmpty(),
            source.readInt(),
            source.readInt(),
            source.readString().orEmpty(),
            source.readString(),
        )

        override fun newArray(size: Int) = arrayOfNulls<ComicAsset>(size)
    }
}
