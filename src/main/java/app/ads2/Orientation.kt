package app.ads2

/**
 * The orientations an ad may be shown in.
 */
enum class Orientation {
    PORTRAIT,
    LANDSCAPE,
    ANY,
}
