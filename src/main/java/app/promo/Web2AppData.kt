/*
 * Web2App attribution values: token, media source, campaign and store country, all non-null
 * strings.
 */
package app.promo

data class Web2AppData(
    val token: String,
    val mediaSource: String,
    val campaign: String,
    val storeCountry: String
)
