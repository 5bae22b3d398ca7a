/*
 * Exposes pack settings as streams of loop models, loop counts and loop length for the loop
 * screen. Each method re-reads its value from the settings storage whenever the storage signals an
 * update. Because switchMapSingle is used, a newer update drops any read still in flight, so
 * subscribers see only the latest result.
 */
package app.loop

import app.loop.model.LoopModel
import app.loops.model.LoopType
import app.packs3.SettingsStorage
import io.reactivex.Observable
internal class PackLoopSource(
    private val packSettingsStorage: SettingsStorage
) : LoopStateSource {

    override fun observeLoopsByType(): Observable<Map<LoopModel.Type, List<LoopModel>>> {
        return packSettingsStorage.getUpdates()
            .switchMapSingle {
                packSettingsStorage.observeInstrumentCounts()
                    .map { map ->
                        buildMap {
                            // Every storage loop type becomes one map entry holding its full list
                            // of loops.
                            map.forEach { (loopType, count) ->
                                val type = loopType.toTrackType()
                                val loops = buildLoops(type, count)
                                put(type, loops)
                            }
                        }
                    }
            }
    }

    override fun observeLoopCount(): Observable<Int> {
        return packSettingsStorage.getUpdates()
            .switchMapSingle { packSettingsStorage.observeSampleRate() }
    }

    override fun getLength(): Observable<Float> {
        return packSettingsStorage.getUpdates()
            .switchMapSingle { packSettingsStorage.observeLoopLength() }
    }

    private fun buildLoops(type: LoopModel.Type, count: Int): List<LoopModel> {
        // A count of 3 yields loops numbered 1, 2 and 3, each created with false.
        return List(count) { number -> LoopModel(type, number + 1, false) }
    }

    private fun LoopType.toTrackType(): LoopModel.Type = when (this) {
        LoopType.BASS -> LoopModel.Type.Bass
        LoopType.BEAT -> LoopModel.Type.Beat
        LoopType.SYNTH -> LoopModel.Type.Synth
        LoopType.FX -> LoopModel.Type.Fx
        // The when covers every LoopType here, so it needs no else branch.
        LoopType.VOK -> LoopModel.Type.VocGuitar
    }
}
