/*
 * Translates the id of a track-type view into that type's color resource, background drawable and
 * LoopModel.Type; all three functions switch over the same five ids, so adding a type means adding
 * a branch to each.
 */
package app.track

import app.loop.model.LoopModel
import app.resources.ColorRes
import app.resources.DrawableRes
import app.resources.IdRes

/**
 * Unmatched ids get dodger_blue, not the beat type's dodger_blue_01, while the other two functions
 * fall back to beat.
 */
fun colorForType(viewId:Int):Int = when(viewId){
    IdRes.tv_type_beat -> ColorRes.dodger_blue_01
    IdRes.tv_type_bass -> ColorRes.burnt_sienna_01
    IdRes.tv_type_synth -> ColorRes.heliotrope_01
    IdRes.tv_type_vok -> ColorRes.puerto_rico_01
    IdRes.tv_type_fx -> ColorRes.yellow_orange_01
    else -> ColorRes.dodger_blue
}

fun backgroundForType(viewId: Int):Int = when(viewId) {
    IdRes.tv_type_beat -> DrawableRes.bg_loop_type_beat
    IdRes.tv_type_bass -> DrawableRes.bg_loop_type_bass
    IdRes.tv_type_synth -> DrawableRes.bg_loop_type_synth
    IdRes.tv_type_vok -> DrawableRes.bg_loop_type_voc
    IdRes.tv_type_fx -> DrawableRes.bg_loop_type_fx
    else -> DrawableRes.bg_loop_type_beat
}

fun trackTypeOf(viewId: Int):LoopModel.Type = when(viewId) {
    IdRes.tv_type_beat -> LoopModel.Type.Beat
    IdRes.tv_type_bass -> LoopModel.Type.Bass
    IdRes.tv_type_synth -> LoopModel.Type.Synth
    // The vok view selects the VocGuitar type.
    IdRes.tv_type_vok -> LoopModel.Type.VocGuitar
    IdRes.tv_type_fx -> LoopModel.Type.Fx
    else -> LoopModel.Type.Beat
}
