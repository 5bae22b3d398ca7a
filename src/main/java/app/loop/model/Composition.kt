/*
 * An arrangement of loops: each inner list of tracks is one row of Track entries, and each entry
 * places a loop at a start column.
 */
package app.loop.model

data class Composition(
        val title: String,
        val packName: String,
        val coverUrl: String,
        val tracks: List<List<Track>>,
        val loopMaxLength: Int,
        val duration: Long
) {

    data class Track(
            val loop: LoopModel,
            val startColumn: Int
    )
}
