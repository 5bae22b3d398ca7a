/*
 * Plays a progress count on a page: each onShown call counts from 0 to 100, updating a circular
 * indicator and a percent label on the main thread, then calls onAnimationFinished once the count
 * completes.
 */
package app.onboarding5

import android.view.View
import android.widget.TextView
import com.google.android.material.progressindicator.CircularProgressIndicator
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.Observables
import io.reactivex.rxkotlin.subscribeBy
import app.util.addToComposite
import java.util.concurrent.TimeUnit
import io.reactivex.Observable
import resources.R

class PersonalizingViewHolder(
    itemView: View,
    shownPageObservable: Observable<Int>,
    private val onAnimationFinished: () -> Unit
) : MultiChoiceBaseViewHolder(itemView, shownPageObservable) {

    private val progressIndicator: CircularProgressIndicator =
        itemView.findViewById(R.id.cpi_multi_choice_personalizing)
    private val percentText: TextView =
        itemView.findViewById(R.id.tv_multi_choice_personalizing_progress)

    // Emits 0..100, one value every 50 ms
    private val progressObservable: Observable<Int> = Observables.zip(
        Observable.range(0, 101), Observable.interval(50, TimeUnit.MILLISECONDS)
    ).map { it.first }

    init {
        addAttachStateListener(this)

        // Matches the last value emitted by progressObservable, so 100 fills the circle.
        progressIndicator.max = 100
    }

    override fun onShown() {
        // Disposing any earlier run first makes a repeated onShown restart at 0 instead of running
        // two counters at once.
        disposables.clear()
        // zip finishes after the 101st tick, about 5 seconds in; ticks arrive off the main thread,
        // hence observeOn before touching views.
        progressObservable
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onNext = { progress ->
                    progressIndicator.progress = progress
                    percentText.text =
                        itemView.context.getString(R.string.multi_choice_personalizing_percent, progress)
                },
                onComplete = { onAnimationFinished() }
            )
            .addToComposite(disposables)
    }
}
