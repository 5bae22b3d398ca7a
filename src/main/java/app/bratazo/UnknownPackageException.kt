package app.bratazo

/**
 * Thrown when the package specified to handle a promo campaign is unknown.
 *
 * You can use [LanviTecApp.Custom] to ignore this check.
 */
class UnknownPackageException internal constructor(pkg: String) :
    IllegalArgumentException("Unknown package $pkg. Check it or use LanviTecApp.Custom") {
}
