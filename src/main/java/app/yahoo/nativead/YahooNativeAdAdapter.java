/*
 * Adapts a Yahoo ad session into a native ad. loadAd prepares and builds a YahooNativeAd from the
 * session and its content, renderAd later asks that ad to load its components, and the getters
 * expose the built ad and its content. The ad is reached through a weak reference, with a strong
 * one kept in builtAd. The adReady flag, read from the placement's configuration during loadAd, is
 * passed on to the ad at render time.
 */
package app.yahoo.nativead;

import android.content.Context;

import app.adcache.AdRequestBase;
import app.adcache.UnifiedAdManager;
import app.yahoo.nativecontent.NativeAd;
import app.yahoo.nativecontent.NativeAdBuilder;
import app.yahoo.nativecontent.YahooNativeAd;
import app.yahoo.placement.NativeAdAdapter;
import app.yahoo.placement.NativePlacementConfig;

import com.yahoo.ads.AdAdapter;
import com.yahoo.ads.AdContent;
import com.yahoo.ads.AdSession;
import com.yahoo.ads.ErrorInfo;
import com.yahoo.ads.Logger;
import com.yahoo.ads.RequestMetadata;

import java.lang.ref.WeakReference;

public class YahooNativeAdAdapter implements NativeAdAdapter {
    public static final Logger LOG = Logger.getInstance(YahooNativeAdAdapter.class);

    /**
     * Null until the first loadAd that gets past prepare; getAdContent and renderAd check both
     * this reference and its target.
     */
    public WeakReference<YahooNativeAd> nativeAdRef;
    private YahooNativeAd builtAd;
    /**
     * Stays false unless a NativePlacementConfig is found for the request's placement id.
     */
    public boolean adReady = false;
    public AdContent adContent;

    public YahooNativeAdAdapter() {

    }

    @Override
    public AdContent getAdContent() {
        // Reports the ad as not loaded both when none was built and when the weak reference has
        // been cleared.
        if (nativeAdRef == null || nativeAdRef.get() == null) {
            LOG.w("Yahoo Native Ad not loaded.");
            return null;
        }
        return adContent;
    }

    @Override
    public NativeAd getNativeAd() {
        if (nativeAdRef == null) {
            return null;
        }
        return nativeAdRef.get();
    }

    @Override
    public ErrorInfo loadAd(AdSession context, AdContent content) {
        adContent = content;
        NativeAdBuilder b = new NativeAdBuilder();
        ErrorInfo error = b.prepare(context, content);
        // On a prepare error the method returns before building, so the previous ad reference, if
        // any, is kept.
        if (error != null) {
            return error;
        }

        // Missing metadata, or metadata that is not a RequestMetadata, skips the lookup and leaves adReady
        // at its earlier value.
        Object metaData = context.get("request.requestMetadata");
        if (metaData instanceof RequestMetadata) {
            String placementId = (String) ((RequestMetadata) metaData).getPlacementData().get("id");
            if (placementId == null) {
                LOG.e("placementId was not set in the request metadata.");
                return null;
            }
            AdRequestBase adRequestBase = UnifiedAdManager.getPlacementConfig(placementId);
            if (adRequestBase instanceof NativePlacementConfig) {
                adReady = ((NativePlacementConfig) adRequestBase).adReady;
            }
        }

        // A strong reference is kept alongside the weak one, so the ad stays alive until renderAd.
        builtAd = b.build();
        nativeAdRef = new WeakReference<>(builtAd);

        return null;
    }

    @Override
    public void renderAd(Context context, int height, final AdAdapter.LoadAssetsListener listener) {
        if (nativeAdRef == null) {
            LOG.w("Yahoo Native Ad not loaded.");
            return;
        }

        YahooNativeAd nativeAd = nativeAdRef.get();

        if (nativeAd == null) {
            LOG.w("Yahoo Native Ad not loaded.");
            return;
        }

        // The listener is checked after the ad, so a missing ad is logged as not loaded even when
        // the listener is also null.
        if (listener == null) {
            LOG.e("listener must not be null.");
            return;
        }

        // The callback forwards whatever error value loadComponents reports to onComplete
        // unchanged.
        nativeAd.loadComponents(adReady, height, yahooError -> listener.onComplete(yahooError));
    }
}
