/*
 * Declares a closeable store that maps string keys to binary data written from an InputStream and
 * reports presence, length and a file path for each key. Every declared method except size
 * completes through a Continuation, and write and delete report their success as a Boolean.
 */
package persistence2;

import android.content.Context;

import java.io.Closeable;
import java.io.InputStream;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

public interface BlobStore extends Closeable {
    Object clear(Continuation<? super Unit> continuation);
    Object contains(String key, Continuation<? super Boolean> continuation);
    Object delete(String key, Continuation<? super Boolean> continuation);
    Object getBlobLength(String key, Continuation<? super Long> continuation);
    Object getFilePath(String key, Context context, Continuation<? super String> continuation);
    Object isReady(Continuation<? super Boolean> continuation);
    long size();
    Object write(String key, InputStream inputStream, Continuation<? super Boolean> continuation);
}
