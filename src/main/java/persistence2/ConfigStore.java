/*
 * Declares storage for AdCacheEntity configs keyed by string. It offers direct reads of one config
 * or of all configs, plus continuation-based deletion, saving and a map of boolean flags;
 * saveConfig may throw JSONException.
 */
package persistence2;

import java.util.Map;

import kotlin.Unit;

import org.json.JSONException;

import app.ads2.AdCacheEntity;
import kotlin.coroutines.Continuation;

public interface ConfigStore {
    Object deleteConfig(String key, Continuation<? super Unit> continuation);
    Map<String, AdCacheEntity> getAllConfigs();
    AdCacheEntity getConfig(String key);
    Object getConfigFlags(Continuation<? super Map<String, Boolean>> continuation);
    Object saveConfig(String key, AdCacheEntity adCacheEntity, Continuation<? super Unit> continuation) throws JSONException;
}
