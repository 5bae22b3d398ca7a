/*
 * Catalogues the promotable apps with their store package, analytics tag and fallback banner
 * drawable. The var properties start empty and are filled at runtime by
 * ExitDialogUtils.resolveAppModel from remote config. Enum entries are process-wide singletons, so
 * those writes stay visible to every later reader until they are overwritten.
 * ExitDialogUtils.showDialog reads the text and header fields and falls back to string and
 * drawable resources when they are null.
 */
package app.exitdialog

/**
 * utm feeds StoreType.buildAppUrl as the source tag of the promoting app; headerUrl, when set,
 * replaces drawableRes as the banner image.
 */
enum class AppModel(
    val packageName: String,
    var appName: String,
    val utm: String,
    val drawableRes: Int,
    var headerUrl: String? = null,
    var positiveText: String? = null,
    var negativeText: String? = null,
    var neutralText: String? = null,
    var description: String? = null
) {

    REAL_GUITAR(
        "com.dradario.guitar",
        "RealGuitar",
        "guitar",
        R.drawable.exit_dialog_image_guitar_google_free
    ),

    GUITAR_PLAY(
        "com.dradario.guitar.game.player",
        "GuitarPlay",
        "guitarplay",
        R.drawable.exit_dialog_image_guitar_play_google
    ),

    WEDRUM(
        "com.dradario.realdrum2free",
        "WeDrum",
        "wedrum",
        R.drawable.exit_dialog_image_drums_google_free
    ),

    TUNER(
        "com.dradario.guitar.tuner",
        "Tuner",
        "tuner",
        R.drawable.exit_dialog_image_tuner_google_free
    ),

    METRONOME(
        "com.dradario.metronomefree",
        "Metronome",
        "metronome",
        R.drawable.exit_dialog_image_metronome_google_free
    ),

    UKULELE(
        "com.dradario.ukulelefree",
        "Ukulele",
        "ukulele",
        R.drawable.exit_dialog_image_ukulele_google_free
    ),

    PIANO (
        "com.dradario.realpianofree",
        "PianoOld",
        "piano",
        R.drawable.exit_dialog_image_piano_google_free
    ),

    PIANO_CRUSH(
        "com.dradario.piano.games.music.keyboard",
        "PianoCrush",
        "pianocrush",
        R.drawable.exit_dialog_image_piano_crush_google_free
    ),

    XYLOPHONE(
        "com.dradario.xylophonefree",
        "Xylophone",
        "xylophone",
        R.drawable.exit_dialog_image_xylophone_google_free
    ),

    BEATMAKER_GO(
        "com.dradario.drum.pads.machine",
        "BMG",
        "bmg",
        R.drawable.exit_dialog_image_beatmaker_google_free
    ),

    /**
     * Shares its package with BEATMAKER_GO, so findAppByPackage, which takes the first match in
     * declaration order, never returns this entry.
     */
    BEATMAKER_STAR(
        "com.dradario.drum.pads.machine",
        "BMS",
        "bms",
        R.drawable.exit_dialog_image_beatmaker_google_free
    ),

    KARAOKE(
        "com.dradario.karaoke",
        "Karaoke",
        "karaoke",
        0
    ),

    MUSIC_ZEN(
        "com.dradario.relax",
        "MusicZen",
        "musiczen",
        R.drawable.exit_dialog_image_music_zen_google_free
    );

}
