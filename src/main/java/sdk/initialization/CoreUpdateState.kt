/*
 * Two outcomes of a core update: new core JS text, or a failure.
 */
package sdk.initialization

internal sealed class CoreUpdateState {
    internal class CoreUpdated(val newCoreJS: String) : CoreUpdateState()
    internal class UpdateFailure(error: String) : CoreUpdateState()
}
