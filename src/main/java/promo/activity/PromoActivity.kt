/*
 * Base promo screen that shares dependencies through a replaying stream, relays activity results
 * to registered listeners, and always finishes with RESULT_OK plus a promo action code in the
 * extras.
 */
package promo.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.logging.ActivityResultSource
import app.logging.ActivityResultSource.ActivityResultListener
import app.promo.dependencies.PromoDependencies as PromosDependencies
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

internal abstract class PromoActivity : AppCompatActivity(), ActivityResultSource {

    companion object

    /**
     * Replays the latest published dependencies, so subscribers get a value whether they subscribe
     * before or after publishDependencies.
     */
    val dependenciesSubject: BehaviorSubject<PromosDependencies> = BehaviorSubject.create()

    val dependencies: Observable<PromosDependencies> = dependenciesSubject.hide()

    private val listeners = mutableSetOf<ActivityResultListener>()

    fun publishDependencies(provider: PromosDependencies) {
        dependenciesSubject.onNext(provider)
    }

    /**
     * .let {} discards the Boolean from add so the override returns Unit.
     */
    override fun addResultListener(listener: ActivityResultListener) = listeners.add(listener).let {}

    override fun removeResultListener(listener: ActivityResultListener) = listeners.remove(listener).let {}

    fun finishCancelled() = finishWithResult(Activity.RESULT_CANCELED)

    fun finishWithPrimaryAction() = finishWithResult(4541)

    fun finishWithSecondaryAction() = finishWithResult(5567)

    fun finishWithResult(promoActionCode: Int) {
        val payload = Bundle()
        payload.putInt("PromoActivity.Result", promoActionCode)

        val result = Intent().putExtras(payload)

        // Even a cancel sets RESULT_OK; the real outcome is the "PromoActivity.Result" extra, e.g.
        // RESULT_CANCELED (0) from finishCancelled.
        setResult(Activity.RESULT_OK, result)
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        listeners.forEach { listener ->
            listener.onActivityResult(requestCode, resultCode, data)
        }
    }
}
