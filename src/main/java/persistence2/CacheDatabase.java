/*
 * Combines ArchiveStore and ConfigStore into one closeable cache that can also clear a table,
 * report whether it is empty, purge itself and register a KeyRemover.
 */
package persistence2;

import java.io.Closeable;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

public interface CacheDatabase extends ArchiveStore, ConfigStore, Closeable {
    Object clearTable(String tableName, Continuation<? super Unit> continuation);
    Object isEmpty(Continuation<? super Boolean> continuation);
    Object purge(Continuation<? super Unit> continuation);
    void registerRemover(KeyRemover keyRemover);

    // Default-argument bridge for clearTable.
    public final class DefaultImpls {
        /**
         * Static bridge for clearTable that receives the store as its first argument together with
         * a mask and a handler.
         */
        public static Object clearTable(CacheDatabase cacheDatabase, String tableName, Continuation continuation, int mask, Object handler) {
            // Forwards null as the table name, along with the continuation, to clearTable on the
            // given store.
            return cacheDatabase.clearTable(null, continuation);
        }
    }
}
