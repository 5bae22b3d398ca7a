/*
 * Implements the RxJava BiFunction that takes an attempt number and a Throwable and returns
 * whether to go on. Once the number exceeds maxRetries it returns false. Otherwise it runs loader
 * synchronously on the stored request with that number, passes the response to the callback's
 * onSuccess, and returns true.
 */
package app.logging;

import app.config.api.ConfigLoader;
import app.config3.ConfigManager;
import io.reactivex.functions.BiFunction;
import com.dradario.custompromos.loader.ConfigResponse;

public class RetryLoader implements BiFunction<Integer, Throwable, Boolean> {
    public BiFunction<ConfigLoader, Integer, ConfigResponse> loader;
    public int maxRetries;
    public ConfigManager callback;
    public ConfigLoader request;

    public RetryLoader(
            final ConfigManager callback,
            final ConfigLoader request,
            final BiFunction<ConfigLoader, Integer, ConfigResponse> loader,
            final int maxRetries
    ) {
        this.loader = loader;
        this.maxRetries = maxRetries;
        this.callback = callback;
        this.request = request;
    }

    // Retries the load and hands the result on until the attempt number exceeds maxRetries.
    @Override
    public Boolean apply(Integer t1, Throwable t2) throws Exception {
        // With maxRetries 3, attempts 1 to 3 run the loader and attempt 4 returns false.
        if (t1 > maxRetries) {
            return false;
        }
        // An exception from loader or onSuccess leaves apply as an exception rather than producing
        // false.
        callback.onSuccess(loader.apply(request, t1));
        return true;
    }
}
