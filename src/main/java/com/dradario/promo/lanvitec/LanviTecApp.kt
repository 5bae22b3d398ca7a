/*
 * Defines a fixed set of promoted apps, each a singleton pairing a package name with a display
 * name, plus a Custom case for any other package. The companion gathers the singletons into
 * values, and its lookups match on exact package name: requireByPackageName fails on an unknown
 * package, while getOrCustom wraps it in a Custom.
 */
package com.dradario.promo.lanvitec

import app.bratazo.UnknownPackageException
import kotlin.reflect.KClass

sealed class LanviTecApp {
    abstract val packageName: String
    abstract val name: String

    object Guitar : LanviTecApp() {
        override val packageName: String = "com.dradario.guitar"
        override val name: String = "Real Guitar"
    }

    object GuitarPlay : LanviTecApp() {
        override val packageName: String = "com.dradario.guitar.game.player"
        override val name: String = "Guitar Play"
    }

    object Tuner : LanviTecApp() {
        override val packageName: String = "com.dradario.guitar.tuner"
        override val name: String = "Tuner"
    }

    object Ukulele : LanviTecApp() {
        override val packageName: String = "com.dradario.ukulelefree"
        override val name: String = "Ukulele"
    }

    object Piano : LanviTecApp() {
        override val packageName: String = "com.dradario.realpianofree"
        override val name: String = "Piano"
    }

    object PianoCrush : LanviTecApp() {
        override val packageName: String = "com.dradario.piano.games.music.keyboard"
        override val name: String = "Piano Crush"
    }

    object WeDrum : LanviTecApp() {
        override val packageName: String = "com.dradario.realdrum2free"
        override val name: String = "WeDrum"
    }

    object BeatMakerGo : LanviTecApp() {
        override val packageName: String = "com.dradario.drum.pads.machine"
        override val name: String = "Beat Maker Go"
    }

    object BeatMakerStar : LanviTecApp() {
        override val packageName: String = "com.dradario.beat.maker.star.dancing.rhythm.game"
        override val name: String = "Beat Maker Star"
    }

    object Metronome : LanviTecApp() {
        override val packageName: String = "com.dradario.metronomefree"
        override val name: String = "Metronome"
    }

    object Karaoke : LanviTecApp() {
        override val packageName: String = "com.dradario.karaoke"
        override val name: String = "Karaoke Face"
    }

    object MusicZen : LanviTecApp() {
        override val packageName: String = "com.dradario.relax"
        override val name: String = "Music Zen"
    }

    /**
     * When no name is passed, name repeats packageName, so Custom("a.b") has name "a.b". Custom is
     * a class, not an object, so its objectInstance is null and values leaves it out.
     */
    class Custom(override val packageName: String, override val name: String = packageName) : LanviTecApp()

    companion object {
        // Every object subclass of this sealed class, collected via reflection
        @Suppress("UNCHECKED_CAST")
        val values: List<LanviTecApp> = (LanviTecApp::class.sealedSubclasses as List<KClass<LanviTecApp>>)
            .mapNotNull { it.objectInstance }

        /**
         * The default it passes throws UnknownPackageException, so the call either returns one of
         * the singletons or fails.
         */
        fun requireByPackageName(packageName: String) = findByPackageName(packageName) {
            throw UnknownPackageException(packageName)
        }

        /**
         * Scans values in order and returns the first exact string match; default runs only when
         * nothing matches.
         */
        fun findByPackageName(packageName: String, default: () -> LanviTecApp) =
            values.find { it.packageName == packageName } ?: default()

        /**
         * Never throws for an unknown package. Each miss builds a new Custom, and Custom keeps
         * identity equality, so two calls with the same package give unequal objects.
         */
        fun getOrCustom(packageName: String) =
            findByPackageName(packageName = packageName) { Custom(packageName) }
    }
}
