/*
 * Declares a key-based store of AssetCacheEntity records. An entry can be read through a
 * continuation with findEntry or returned directly with getEntry, and it can also be stored from a
 * string, updated, removed, purged or resolved to a path string for a Context.
 */
package persistence2;

import android.content.Context;

import kotlin.Unit;

import app.ads2.AssetCacheEntity;
import kotlin.coroutines.Continuation;

public interface ArchiveStore {
    Object findEntry(String key, Continuation<? super AssetCacheEntity> continuation);
    AssetCacheEntity getEntry(String key);
    Object purgeEntry(String key, Continuation<? super Unit> continuation);
    Object removeEntry(String key, Continuation<? super Unit> continuation);
    Object resolveEntryPath(String key, Context context, Continuation<? super String> continuation);
    Object storeEntry(String key, String value, Continuation<? super Unit> continuation);
    Object updateEntry(String key, AssetCacheEntity assetCacheEntity, Continuation<? super Unit> continuation);
}
