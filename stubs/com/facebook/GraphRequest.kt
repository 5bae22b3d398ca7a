// Stand-in for the Facebook SDK's GraphRequest (com.facebook.android:facebook-core), which is not
// served here: only the members the app calls. A request is built and held; nothing is sent.
package com.facebook

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable

class GraphRequest(
    val accessToken: AccessToken?,
    val graphPath: String?,
    val parameters: Bundle?,
    val httpMethod: HttpMethod?,
    val callback: Callback?
) {

    fun interface Callback {
        fun onCompleted(response: GraphResponse)
    }

    /** A file or content resource sent with a request, with its MIME type. */
    class ParcelableResourceWithMimeType<RESOURCE : Parcelable>(
        val resource: RESOURCE?,
        val mimeType: String?
    ) : Parcelable {

        override fun describeContents(): Int = Parcelable.CONTENTS_FILE_DESCRIPTOR

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(mimeType)
            out.writeParcelable(resource, flags)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<ParcelableResourceWithMimeType<Parcelable>> =
                object : Parcelable.Creator<ParcelableResourceWithMimeType<Parcelable>> {
                    override fun createFromParcel(source: Parcel): ParcelableResourceWithMimeType<Parcelable> {
                        val mimeType = source.readString()
                        @Suppress("DEPRECATION")
                        val resource = source.readParcelable<Parcelable>(ParcelableResourceWithMimeType::class.java.classLoader)
                        return ParcelableResourceWithMimeType(resource, mimeType)
                    }

                    override fun newArray(size: Int): Array<ParcelableResourceWithMimeType<Parcelable>?> =
                        arrayOfNulls(size)
                }
        }
    }
}
