/*
 * Shows RecordUiModel rows in a delegated RecyclerView list. Each holder renders title, duration
 * and a cover, and reflects the playing state with selection, a line and an equalizer animation. A
 * bind either fully redraws the row or, with the IS_PLAYING payload, refreshes only the playing
 * state. Every state update subscribes the holder to the repository's progress stream, and
 * recycling disposes that subscription. Clicks are handed back through the constructor callbacks.
 */
package records.ui

import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import adapters.BaseViewHolder
import app.music.RecordUiModel
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.dradario.layers.common.ui.widget.EqualizerView
import com.dradario.layers.feature.my_music.ui.widget.RecordLayout
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy
import records.R
import repository.PlaybackRepository
import java.util.concurrent.TimeUnit
import kotlin.math.roundToLong

internal class RecordsAdapter(
    private val playbackRepository: PlaybackRepository,
    private val onPlayClicked: (position: Int, record: RecordUiModel) -> Unit,
    private val onStopClicked: () -> Unit,
    private val onMoreClicked: (view: View, record: RecordUiModel) -> Unit
) : AdapterDelegate<List<Any>>() {

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return RecordViewHolder(parent, playbackRepository, onPlayClicked, onStopClicked, onMoreClicked)
    }

    /**
     * Without this disposal, a recycled holder would keep receiving progress for the record it
     * showed before.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        (holder as RecordViewHolder).disposeJob()
    }

    override fun isForViewType(items: List<Any>, position: Int): Boolean {
        return items[position] is RecordUiModel
    }

    override fun onBindViewHolder(
        items: List<Any>,
        position: Int,
        holder: RecyclerView.ViewHolder,
        payloads: MutableList<Any>
    ) {
        val viewHolder = holder as RecordViewHolder
        val item = items[position] as RecordUiModel
        // A playback payload only needs the playing state refreshed
        if (payloads.isNotEmpty() && payloads[0] == PlaybackPayload.IS_PLAYING) {
            viewHolder.bindPayload(item)
        } else {
            viewHolder.bind(item)
        }
    }

    class RecordViewHolder(
        parent: ViewGroup,
        private val recordPlaybackRepository: PlaybackRepository,
        onPlayClicked: (position: Int, record: RecordUiModel) -> Unit,
        private val onStopClicked: () -> Unit,
        onMoreClicked: (view: View, record: RecordUiModel) -> Unit
    ) : BaseViewHolder(parent, R.layout.item_record) {

        private val coverView: ImageView = itemView.findViewById(R.id.iv_record_cover)
        private val titleView: TextView = itemView.findViewById(R.id.tv_record_title)
        private val durationView: TextView = itemView.findViewById(R.id.tv_record_duration)
        private val moreView: ImageView = itemView.findViewById(R.id.iv_more)
        private val equalizerView: EqualizerView = itemView.findViewById(R.id.iv_equalizer)
        private val recordLayout: RecordLayout = itemView.findViewById(R.id.container_item_record)
        /**
         * Set by bind; a click before the first bind would throw, because the listeners read it.
         */
        private lateinit var model: RecordUiModel
        private var job: Disposable? = null

        init {
            // The whole row view, not the more icon, is passed on as the anchor.
            moreView.setOnClickListener { onMoreClicked(itemView, model) }

            equalizerView.setOnClickListener {
                // The equalizer's selected flag doubles as the playing flag, so the same view
                // toggles between stop and play.
                if (equalizerView.isSelected) {
                    onStopClicked()
                } else {
                    onPlayClicked(adapterPosition, model)
                }
            }
        }

        fun bind(model: RecordUiModel) {
            this.model = model
            durationView.text = formatDuration(model.durationMillis)
            titleView.text = model.title
            updateState(model)

            Glide.with(itemView)
                .load(Uri.parse("file:///android_asset" + model.coverUrl))
                .apply(
                    RequestOptions()
                        .transform(
                            CenterCrop(),
                            CircleCrop()
                        )
                )
                .into(coverView)
        }

        fun bindPayload(model: RecordUiModel) {
            updateState(model)
        }

        fun disposeJob() {
            job?.dispose()
        }

        private fun updateState(item: RecordUiModel) {
            // The previous selection is read before it is overwritten, so the animation changes
            // only on a transition: unselected to playing starts it, selected to not playing stops
            // it, and an unchanged state leaves it alone.
            val isSelected = equalizerView.isSelected
            val isPlaying = item.isPlaying
            recordLayout.isSelected = isPlaying
            recordLayout.setLineVisible(isPlaying)
            equalizerView.isSelected = isPlaying
            if (!isSelected && isPlaying) {
                equalizerView.start()
            } else if (isSelected && !isPlaying) {
                equalizerView.stop()
            }
            // Each update replaces the subscription, so a holder has at most one. Every holder
            // listens to the same progress stream, and updateProgress ignores values while the row
            // is not selected.
            job?.dispose()
            job = recordPlaybackRepository.progress.subscribeBy(onNext = {
                updateProgress(it)
            })
        }

        private fun updateProgress(percents: Float) {
            // A negative progress means playback has stopped
            if (percents < 0) resetState()
            if (recordLayout.isSelected) {
                recordLayout.setProgress(percents)
            }
        }

        private fun resetState() {
            recordLayout.isSelected = false
            recordLayout.setLineVisible(false)
            equalizerView.isSelected = false
            equalizerView.stop()
        }

        private fun formatDuration(millis: Long): String {
            // Rounds to the nearest second: 125600 ms gives 125.6, which rounds to 126 s, then 2
            // minutes and 6 seconds, shown as "02:06".
            val secondsWithAccuracy = (millis / 1000F).roundToLong()
            val minutes = TimeUnit.SECONDS.toMinutes(secondsWithAccuracy)
            val seconds = secondsWithAccuracy - TimeUnit.MINUTES.toSeconds(minutes)
            // Format without an explicit locale, so digits follow the device's default locale.
            return String.format("%02d:%02d", minutes, seconds)
        }
    }
}
