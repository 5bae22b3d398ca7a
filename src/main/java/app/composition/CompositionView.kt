/*
 * Drives the composition screen: a list of loops, five loop-type tabs, a play button, a duration
 * label, a back button and the pack title. User actions leave through the CompositionCallbacks
 * handlers, and the owner pushes state back in through setters such as setLoops, setDuration,
 * setPlaying and selectType. A ScrollTouchListener on the loop list turns raw touches into drag,
 * stop-drag, press and tap events. bindPack attaches the adapter, styles the tabs and shows
 * placeholder loops, and bindListeners wires clicks and touches. Every callback handler must be
 * set before the event that calls it fires.
 */
package app.composition

import android.annotation.SuppressLint
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import adapters.DelegateAdapter
import app.academy.PaletteModel
import app.academy.decoration.SpacingDecoration
import app.composition.ui.PaletteLoopAdapter
import app.loop.model.LoopModel
import app.loop.view.ScrollTouchListener
import app.resources.AttrRes
import app.resources.IdRes
import app.resources.StringResources
import app.track.backgroundForType
import app.track.colorForType
import app.ui.util.dpToPx
import app.ui.util.getColorCompat
import app.ui.util.getDrawableCompat
import app.ui.util.getThemeColor
import app.ui.util.setRippleBackground
import component.AppComponent
import java.util.concurrent.TimeUnit
import dev.chrisbanes.insetter.applyInsetter

class CompositionView(
    private val root: View,
    private val eventsDispatcher: CompositionCallbacks,
    component: AppComponent
) {
    /**
     * All lookups run in the constructor, so root must already contain these ids.
     */
    private val durationView: TextView = root.findViewById(IdRes.tv_duration)
    private val typeBeatView: TextView = root.findViewById(IdRes.tv_type_beat)
    private val typeBassView: TextView = root.findViewById(IdRes.tv_type_bass)
    private val typeSynthView: TextView = root.findViewById(IdRes.tv_type_synth)
    private val typeVokView: TextView = root.findViewById(IdRes.tv_type_vok)
    private val typeFxView: TextView = root.findViewById(IdRes.tv_type_fx)
    val playButton: ImageView = root.findViewById(IdRes.iv_play)
    val loopsRecyclerView: RecyclerView = root.findViewById(IdRes.rv_loops)


    /**
     * Scroll moves and scroll end pass straight to the callbacks, a press starts a drag only while
     * interactive, and a tap first stops any playback and then reports the loop.
     */
    private val loopsController: ScrollTouchListener = ScrollTouchListener(
        context = root.context,
        recycler = loopsRecyclerView,
        onScrollDispatch = { x: Float, y: Float ->
            eventsDispatcher.onLoopDragged(x, y)
        },
        onScrollEnd = {
            eventsDispatcher.onStopLoopDrag()
        },

        onShowPress = { xPos: Float, loop: LoopModel ->
            if (interactive) {
                updateLoopDrag(xPos = xPos, loop = loop)
            }
        },

        onTapUp = { loop: LoopModel ->
            resetPlayState()
            eventsDispatcher.onTapUp(loop)
        }
    )

    /**
     * Selection and styling loops walk this list and match views by id.
     */
    private val typeViews: List<View> = listOf(
        typeBeatView,
        typeBassView,
        typeSynthView,
        typeVokView,
        typeFxView
    )

    private val loopsAdapter: DelegateAdapter = DelegateAdapter(
        PaletteLoopAdapter(
            loopNameProvider = component.loopLabels(),
            sizesCalculator = component.cellMetrics()
        )
    )

    /**
     * Gates only the press-to-drag path; scrolling and taps still reach the callbacks while it is
     * false.
     */
    var interactive: Boolean = true

    fun refreshAdapter() {
        loopsAdapter.notifyDataSetChanged()
    }

    /**
     * Layout is suppressed while the drag-start handler runs, so layout requests it causes are
     * held until suppression is lifted; scrolling is enabled only after the handler returns.
     */
    private fun updateLoopDrag(xPos: Float, loop: LoopModel) {
        loopsRecyclerView.suppressLayout(true)
        eventsDispatcher.onLoopDragStarted(xPos, loop)
        loopsController.enableScroll()
        loopsRecyclerView.suppressLayout(false)
    }

    /**
     * Makes the tabs mutually exclusive: only the view whose id matches is selected. The callback
     * receives the view id rather than a LoopModel.Type. The list then jumps back to its first
     * item.
     */
    private fun selectTypeById(viewId: Int) {
        typeViews.forEach { view ->
            view.isSelected = view.id == viewId
        }
        eventsDispatcher.onLoopTypeSelected(viewId)
        loopsRecyclerView.scrollToPosition(0)
    }

    fun selectType(loopType: LoopModel.Type) {
        when (loopType) {
            LoopModel.Type.Beat -> selectTypeById(IdRes.tv_type_beat)
            LoopModel.Type.Bass -> selectTypeById(IdRes.tv_type_bass)
            LoopModel.Type.Synth -> selectTypeById(IdRes.tv_type_synth)
            LoopModel.Type.VocGuitar -> selectTypeById(IdRes.tv_type_vok)
            LoopModel.Type.Fx -> selectTypeById(IdRes.tv_type_fx)
            // Invalid falls back to the beat tab, so the callback then receives the beat id.
            LoopModel.Type.Invalid -> selectTypeById(IdRes.tv_type_beat)
        }
    }

    /**
     * Acts only when the button is selected, so repeated calls fire onChangePlayingStatus(false)
     * at most once.
     */
    fun resetPlayState() {
        if (playButton.isSelected) {
            playButton.isSelected = false
            setPlaying(false)
        }
    }

    fun setDurationSelected(selected: Boolean) {
        durationView.isSelected = selected
    }

    fun setLoops(list: List<PaletteModel>) {
        loopsAdapter.setItems(list)
    }

    /**
     * Changes only the button's look; unlike setPlaying, it does not notify the callbacks.
     */
    fun setPlaySelected(isSelected: Boolean) {
        playButton.isSelected = isSelected
    }

    fun setPlayActivated(isEnabled: Boolean) {
        playButton.isActivated = isEnabled
    }

    /**
     * Updates the duration label and notifies the callbacks, but leaves the play button's state
     * unchanged.
     */
    fun setPlaying(playing: Boolean) {
        setDurationSelected(playing)
        eventsDispatcher.onChangePlayingStatus(playing)
    }

    /**
     * Relabels the same tab, whose id stays tv_type_vok, so selection and styling by id do not
     * change.
     */
    fun setCategoryLabel(isRockCategory: Boolean) {
        if (isRockCategory) {
            typeVokView.setText(StringResources.composition_loop_guitar)
        } else {
            typeVokView.setText(StringResources.composition_loop_vok)
        }
    }

    private fun applyDurationBackground(tvDuration: TextView) {
        val context = tvDuration.context
        val cornerSize = context.dpToPx(DURATION_CORNER_RADIUS_DP)
        // RoundRectShape reads eight values, an x and y radius for each of the four corners;
        // filling all of them with the same value rounds every corner by
        // DURATION_CORNER_RADIUS_DP.
        val radii = FloatArray(8)

        radii.fill(cornerSize)

        val shape = RoundRectShape(radii, null, null)
        val shapeDrawable = ShapeDrawable(shape)
        shapeDrawable.paint.color = context.getThemeColor(AttrRes.colorSecondaryVariant)

        tvDuration.background = shapeDrawable
    }

    /**
     * Both the background drawable and the ripple colour are chosen from the view's id.
     */
    private fun styleTypeView(typeView: View) {
        val context = typeView.context
        typeView.setRippleBackground(
            drawable = context.getDrawableCompat(backgroundForType(typeView.id)),
            highlightColor = context.getColorCompat(colorForType(typeView.id))
        )
    }

    /**
     * The touch listener consumes touches on the list without calling performClick, which this
     * lint suppression covers.
     */
    @SuppressLint("ClickableViewAccessibility")
    fun bindListeners() {
        root.findViewById<ImageView>(IdRes.iv_back).setOnClickListener {
            eventsDispatcher.onBackPressed()
        }
        setTypeClickListeners()
        loopsRecyclerView.setOnTouchListener(loopsController)
    }

    private fun setTypeClickListeners() {
        typeBeatView.setOnClickListener { selectTypeById(IdRes.tv_type_beat) }
        typeBassView.setOnClickListener { selectTypeById(IdRes.tv_type_bass) }
        typeSynthView.setOnClickListener { selectTypeById(IdRes.tv_type_synth) }
        typeVokView.setOnClickListener { selectTypeById(IdRes.tv_type_vok) }
        typeFxView.setOnClickListener { selectTypeById(IdRes.tv_type_fx) }
    }

    fun setDuration(time: Int) {
        durationView.text = formatDuration(time)
    }

    /**
     * The whole minutes come from the seconds count, and the remainder gives the seconds: 125
     * gives minutes 2 and seconds 5. Padding and separators come from the format string.
     */
    private fun formatDuration(duration: Int): String {
        val minutes = TimeUnit.SECONDS.toMinutes(duration.toLong())
        val seconds = duration.toLong() - 60 * minutes

        val durationFormat = root.context.getString(
            StringResources.composition_track_duration_format,
            minutes, seconds
        )

        return durationFormat
    }

    /**
     * Produces nine beat loops numbered 1 to 9, because until excludes 10.
     */
    private fun createPlaceholderLoops(): List<PaletteModel> {
        return (1 until 10).map { trackIndex ->
            PaletteModel(
                isRockPack = false,
                loop = LoopModel(
                    type = LoopModel.Type.Beat,
                    number = trackIndex,
                    isPreviewing = false
                )
            )
        }
    }

    /**
     * Pass applyInsets as false where system-bar padding is handled elsewhere.
     */
    fun bindPack(packTitle: String, isRockCategory: Boolean, applyInsets: Boolean = true) {
        val container = root.findViewById<ViewGroup>(IdRes.container_composition)
        val packNameView = root.findViewById<TextView>(IdRes.tv_pack_name)
        if (applyInsets) {
            // Apply the status and navigation bar insets to the container
            container.applyInsetter {
                type(false, true, true) {
                    padding()
                }
            }
        }
        val context = root.context
        loopsRecyclerView.apply {
            // With no item animator, item changes, including the full rebind in refreshAdapter,
            // appear without animation.
            itemAnimator = null
            adapter = loopsAdapter
            addItemDecoration(
                SpacingDecoration(
                    SpacingDecoration.SpacingMode.RightSpacing(
                        context.dpToPx(DECOR_SPACING_DP).toInt()
                    )
                )
            )
        }
        // These placeholders stay until the owner calls setLoops.
        loopsAdapter.setItems(createPlaceholderLoops())
        setCategoryLabel(isRockCategory)
        packNameView.text = packTitle
        typeViews.forEach(::styleTypeView)
        // Selects the beat tab directly, without firing onLoopTypeSelected and without scrolling,
        // unlike selectTypeById.
        typeViews.forEach { view ->
            view.isSelected = view.id == IdRes.tv_type_beat
        }
        // Zero seconds formats as minutes 0 and seconds 0.
        setDuration(0)
        durationView.isSelected
        applyDurationBackground(durationView)
    }

    companion object {
        /**
         * Right-hand gap after each loop cell, converted to pixels and truncated to an int.
         */
        private const val DECOR_SPACING_DP: Float = 4f

        private const val DURATION_CORNER_RADIUS_DP: Float = 24f
    }
}
