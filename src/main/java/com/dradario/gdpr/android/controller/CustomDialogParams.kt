/*
 * Carries the class of a custom consent dialog and a fullscreen flag through a Parcel.
 * writeToParcel and the nested creator must write and read the same two values in the same order.
 */
package com.dradario.gdpr.android.controller

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.dradario.gdpr.android.dialog.CustomConsentDialog

@Keep
data class CustomDialogParams(
    val customDialogClass: Class<out CustomConsentDialog>,
    val customDialogFullscreen: Boolean = true
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CustomDialogParams> = CustomDialogParamsCreator()
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeSerializable(customDialogClass)
        // The flag is stored as an int, 1 for true and 0 for false. createFromParcel reads the
        // class first and then this int, so both sides must keep this order.
        parcel.writeInt(if (customDialogFullscreen) 1 else 0)
    }

    class CustomDialogParamsCreator : Parcelable.Creator<CustomDialogParams> {

        @Suppress("UNCHECKED_CAST")
        override fun createFromParcel(parcel: Parcel): CustomDialogParams =
            CustomDialogParams(parcel.readSerializable() as Class<out CustomConsentDialog>, parcel.readInt() != 0)

        override fun newArray(size: Int): Array<CustomDialogParams?> = arrayOfNulls(size)
    }
}
