package app.loops.model

/**
 * A sample pack as the audio side knows it: only its name, which names its files.
 */
data class AudioPack(val name: String)
