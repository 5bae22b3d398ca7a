/*
 * Bottom sheet for one pack, with the pack id, title, cover URL, genre and category name stored in
 * its arguments. A view binder created in onViewCreated reads those arguments and reports through
 * the optional analytics wrapper. Its reward and purchase clicks dismiss the sheet and then pass
 * the pack id and category name to unlockCallback or secondaryCallback. initAnalytics must be
 * called before the view is created for the binder to receive analytics.
 */
package com.dradario.layers.common.ui.dialog.unlock

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import kotlin.math.roundToInt
import loading.R
import analytics.Analytics
import app.ui.util.dpToPx
import nornefen.NorneFenAnalytics
import nornefen.NorneFenViewBinder

class NorneFenDialog : BottomSheetDialogFragment() {

    private lateinit var renderer: NorneFenViewBinder
    /**
     * This is null unless initAnalytics ran, and the binder gets whatever value it holds at view
     * creation.
     */
    private var analytics: NorneFenAnalytics? = null

    /**
     * The caller sets this after creation; like secondaryCallback, it is not kept across
     * recreation, so clicks then only dismiss the sheet.
     */
    var unlockCallback: ((packId: Long, categoryName: String) -> Unit)? = null

    var secondaryCallback: ((packId: Long, categoryName: String) -> Unit)? = null

    companion object Factory {

        private const val ARG_UNLOCK_PACK_ID = "arg_unlock_pack_id"
        private const val ARG_UNLOCK_PACK_TITLE = "arg_unlock_pack_title"
        private const val ARG_UNLOCK_PACK_COVER = "arg_unlock_pack_cover"
        private const val ARG_UNLOCK_GENRE = "arg_unlock_genre"
        private const val ARG_UNLOCK_CATEGORY_NAME = "arg_unlock_category_name"

        fun newInstance(
            packId: Long,
            packTitle: String,
            packCoverUrl: String,
            packGenre: String,
            packCategoryName: String
        ) = NorneFenDialog().apply {
            arguments = bundleOf(
                ARG_UNLOCK_PACK_ID to packId,
                ARG_UNLOCK_PACK_TITLE to packTitle,
                ARG_UNLOCK_PACK_COVER to packCoverUrl,
                ARG_UNLOCK_GENRE to packGenre,
                ARG_UNLOCK_CATEGORY_NAME to packCategoryName
            )
        }
    }

    fun initAnalytics(analyst: Analytics) {
        analytics = NorneFenAnalytics(analyst)
    }

    override fun onCancel(dialog: DialogInterface) {
        // The close is reported through the binder set up in onViewCreated before the base class
        // handles the cancel.
        renderer.reportClose()

        super.onCancel(dialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.dialog_unlock_pack, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        (dialog as? BottomSheetDialog)?.behavior?.apply {
            // Caps the sheet at 500 dp, converted to pixels and rounded to an int for setMaxWidth.
            setMaxWidth(requireContext().dpToPx(500f).roundToInt())
        }

        renderer = NorneFenViewBinder(
            root = view,
            analytics = analytics,
            arguments = requireArguments(),
            onRewardClick = { packId, categoryName ->
                dismiss()
                unlockCallback?.invoke(packId, categoryName)
            },
            onPurchaseClick = { packId, categoryName ->
                dismiss()
                secondaryCallback?.invoke(packId, categoryName)
            }
        )
    }

}
