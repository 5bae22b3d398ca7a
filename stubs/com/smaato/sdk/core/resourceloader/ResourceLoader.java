// Stand-in for the Smaato SDK (com.smaato.sdk.core.resourceloader.ResourceLoader), which no registry serves: only what the app's image ad
// loaders name. No ad server is behind it, so no image ad is ever parsed or shown.
package com.smaato.sdk.core.resourceloader;

public interface ResourceLoader<IN, OUT> {
    OUT loadResource(IN input) throws Exception;
}
