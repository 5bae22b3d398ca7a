package app.draratix

/**
 * Formats a byte as two hex characters without a leading space or prefix. Example output:
 *
 *     "00"
 *     "a8"
 *     "4f"
 *     "ab"
 */
val HexByteFormatter: (Byte) -> String = {
    String.format("%02x", it)
}
