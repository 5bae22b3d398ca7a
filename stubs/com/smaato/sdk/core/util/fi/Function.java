// Stand-in for the Smaato SDK (com.smaato.sdk.core.util.fi.Function), which no registry serves: only what the app's image ad
// loaders name. No ad server is behind it, so no image ad is ever parsed or shown.
package com.smaato.sdk.core.util.fi;

public interface Function<T, R> {
    R apply(T t);
}
