package trial.feature

import io.reactivex.Flowable
import org.reactivestreams.Publisher
import java.util.concurrent.TimeUnit

// Retries after a fixed delay of five seconds
internal val retryDelayer: (Flowable<Throwable>) -> Publisher<*> =
        { it.delay(5, TimeUnit.SECONDS) }
