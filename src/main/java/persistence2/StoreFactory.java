/*
 * Creates an MraidPreloadedWebView from a context, a source string, a timeout, a preload listener
 * and a coroutine scope.
 */
package persistence2;

import android.content.Context;

import kotlinx.coroutines.CoroutineScope;

public interface StoreFactory {
    MraidPreloadedWebView create(Context context, String source, long timeout, MraidPreloadedWebView.PreloadListener preloadListener, CoroutineScope coroutineScope);
}
