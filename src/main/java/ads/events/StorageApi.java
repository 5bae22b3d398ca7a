/*
 * Declares storage operations keyed by a string id: deleting ads, removing assets, banners and
 * offers, saving banners and JSON configs, marking completion and setting a status. Each method
 * hands its result to a Kotlin Continuation, and loadBanner is the only one whose result is a
 * value, a BannerView, rather than Unit.
 */
package ads.events;

import kotlin.coroutines.Continuation;

import kotlin.Unit;

import org.json.JSONObject;

public interface StorageApi {
    Object deleteAd(String id, Continuation<? super Unit> continuation);
    Object loadBanner(String id, String name, String type, String data, Continuation<? super BannerView> continuation);
    Object markComplete(String id, Continuation<? super Unit> continuation);
    Object removeAsset(String id, Continuation<? super Unit> continuation);
    Object removeBanner(String id, Continuation<? super Unit> continuation);
    Object removeOffer(String id, Continuation<? super Unit> continuation);
    Object saveBanner(String id, String name, String data, Continuation<? super Unit> continuation);
    Object saveConfig(String id, JSONObject config, Continuation<? super Unit> continuation);
    Object setStatus(String id, String status, Continuation<? super Unit> continuation);
}
