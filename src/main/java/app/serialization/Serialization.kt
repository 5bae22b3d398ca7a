/*
 * Turns an object into bytes and back with standard object streams. serialize and deserialize wrap
 * the throwing writeObject and readObject, logging IOExceptions and returning null instead.
 */
package app.serialization

import android.util.Log
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream

// Java serialization of objects to and from byte arrays
object Serialization {

    @Suppress("TooGenericExceptionCaught")
    fun <T> serialize(obj: T): ByteArray? {
        // Only IOException is turned into null. Any other exception thrown while writing
        // propagates to the caller.
        return try {
            writeObject(obj)
        } catch (e: IOException) {
            Log.e("SerializationExt", "Unable to serialize", e)
            null
        }
    }

    @JvmStatic
    @Suppress("TooGenericExceptionCaught")
    fun <T> deserialize(bytes: ByteArray): T? {
        return try {
            readObject(bytes)
        } catch (e: IOException) {
            Log.e("SerializationExt", "Unable to deserialize", e)
            null
        }
    }

    @Throws(IOException::class)
    fun writeObject(obj: Any?): ByteArray {
        val bos = ByteArrayOutputStream()
        // toByteArray is called after use has closed the stream, so all buffered object data has
        // been flushed into bos first.
        ObjectOutputStream(bos).use { outputStream -> outputStream.writeObject(obj) }
        return bos.toByteArray()
    }

    @Suppress("UNCHECKED_CAST")
    @Throws(IOException::class)
    fun <T> readObject(serialized: ByteArray): T {
        return ObjectInputStream(ByteArrayInputStream(serialized)).use { stream ->
            stream.readObject() as T
        }
    }
}
