/*
 * Four fixed presentation states, each carrying a text label reported as status.
 */
package app.presentation

sealed class AdState(val label: String) {
    object Started : AdState("started")
    object Finished : AdState("finished")
    object Proscenium : AdState("proscenium")
    object NotPresenting : AdState("not_presenting")
}
