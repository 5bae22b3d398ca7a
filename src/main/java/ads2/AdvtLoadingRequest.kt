/*
 * Immutable bundle of the type, source and optional params for one load; data-class equality makes
 * identical requests compare equal.
 */
package ads2

internal data class AdvtLoadingRequest(
    val advtType: AdvtType,
    val loadingSource: Advt.LoadingSource,
    val advtParams: Advt.AdvtParams?,
)
