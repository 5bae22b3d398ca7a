/*
 * Enumerates loop categories, each with a type string and a base id. fromType matches
 * case-insensitively, so "DRUM" gives BEAT, and it throws for any unknown string.
 */
package app.loops.model

enum class LoopType(val type: String, val baseId: Int) {

    BEAT("drum", 0),
    BASS("bass", 10),
    SYNTH("synth", 20),
    FX("fx", 30),
    VOK("voc", 40);

    companion object {
        fun fromType(type: String): LoopType {
            for (it in values()) {
                if (type.equals(it.type, true)) {
                    return it
                }
            }
            throw IllegalArgumentException("Unknown Loop type $type")
        }
    }
}
