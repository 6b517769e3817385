/*
 * Parcelable form of a storyboard shot: writeToParcel and CREATOR walk eighteen properties in one
 * fixed order. The three asset lists are carried as typed lists of ComicAsset, so each asset is
 * written through its own parcel code.
 */
package com.bl.twd.network.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * One storyboard shot with its video and the assets it uses. The misspelt "storyborad" names are
 * the server's keys. status 2 while its video generates.
 */
data class StoryboardScene(
    val id: String = "",
    val coverImage: String = "",
    val imageUrl: String = "",
    val affirmImage: String = "",
    val affirmVideo: String = "",
    val originalVideo: String = "",
    val storyboradDesciption: String = "",
    var storyboradPrompt: String = "",
    var bgMusicUrl: String = "",
    var bgMusicName: String = "",
    var bgMusicVolume: Int = 0,
    var bgMusicCoordinate: String = "",
    val duration: Int = 0,
    var roleAssets: List<ComicAsset> = emptyList(),
    var sceneAssets: List<ComicAsset> = emptyList(),
    var propAssets: List<ComicAsset> = emptyList(),
    val affirmAssetImg: String = "",
    var status: Int = 0,
) : Parcelable {

    /**
     * No file descriptors are written, so the flags are 0.
     */
    override fun describeContents() = 0

    /**
     * Positions must match createFromParcel one for one: for example, bgMusicVolume is the
     * eleventh value and duration the thirteenth, both ints, while positions fourteen to sixteen
     * are the role, scene and prop lists.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(coverImage)
        dest.writeString(imageUrl)
        dest.writeString(affirmImage)
        dest.writeString(affirmVideo)
        dest.writeString(originalVideo)
        dest.writeString(storyboradDesciption)
        dest.writeString(storyboradPrompt)
        dest.writeString(bgMusicUrl)
        dest.writeString(bgMusicName)
        dest.writeInt(bgMusicVolume)
        dest.writeString(bgMusicCoordinate)
        dest.writeInt(duration)
        // writeTypedList calls ComicAsset.writeToParcel for each element, so a change in
        // ComicAsset's layout changes this parcel too.
        dest.writeTypedList(roleAssets)
        dest.writeTypedList(sceneAssets)
        dest.writeTypedList(propAssets)
        dest.writeString(affirmAssetImg)
        dest.writeInt(status)
    }

    companion object CREATOR : Parcelable.Creator<StoryboardScene> {
        /**
         * createTypedArrayList(ComicAsset) rebuilds each list with ComicAsset's CREATOR; orEmpty
         * turns a null list or string into an empty one, so every property comes back non-null.
         */
        override fun createFromParcel(source: Parcel) = StoryboardScene(
            source.readString().orEmpty(),
            source.readString().orEmpty(),
            source.readString().orEmpty(),
            source.readString().orEmpty(),
            source.readString().orEmpty(),
            source.readString().orEmpty(),
            source.readString().orEmpty(),
            source.readString().orEmpty(),
            source.readString().orEmpty(),
            source.readString().orEmpty(),
            source.readInt(),
            source.readString().orEmpty(),
            source.readInt(),
            source.createTypedArrayList(ComicAsset).orEmpty(),
            source.createTypedArrayList(ComicAsset).orEmpty(),
            source.createTypedArrayList(ComicAsset).orEmpty(),
            source.readString().orEmpty(),
            source.readInt(),
        )

        override fun newArray(size: Int) = arrayOfNulls<StoryboardScene>(size)
    }
}
