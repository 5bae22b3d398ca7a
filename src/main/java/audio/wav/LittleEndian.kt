package audio.wav

/**
 * Reads and writes the little-endian unsigned integers of a RIFF/WAVE header.
 */
object LittleEndian {

    /** The first 4 bytes as an unsigned 32-bit value. */
    fun readUInt32(bytes: ByteArray): Long =
        (bytes[0].toLong() and 0xFF) or
            ((bytes[1].toLong() and 0xFF) shl 8) or
            ((bytes[2].toLong() and 0xFF) shl 16) or
            ((bytes[3].toLong() and 0xFF) shl 24)

    /** The first 2 bytes as an unsigned 16-bit value. */
    fun readUInt16(bytes: ByteArray): Int =
        (bytes[0].toInt() and 0xFF) or ((bytes[1].toInt() and 0xFF) shl 8)

    fun writeUInt32(value: Int): ByteArray = byteArrayOf(
        value.toByte(),
        (value ushr 8).toByte(),
        (value ushr 16).toByte(),
        (value ushr 24).toByte()
    )

    fun writeUInt16(value: Short): ByteArray = byteArrayOf(
        value.toByte(),
        (value.toInt() ushr 8).toByte()
    )
}
