/*
 * Thin wrapper that forwards encoding, setup and teardown calls unchanged to the BassEncoder it is
 * given.
 */
package audio

class AudioEncoder(private val bassAudio: BassEncoder) {

    fun encode(sourcePath: String, destinationPath: String) {
        bassAudio.encode(sourcePath, destinationPath)
    }

    fun encodeMp3(sourcePath: String, destinationPath: String) {
        bassAudio.encodeMp3(sourcePath, destinationPath)
    }

    fun init() {
        bassAudio.init()
    }

    fun free() {
        bassAudio.free()
    }
}
