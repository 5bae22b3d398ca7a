/*
 * Reduces pack models to their names, keeping order and duplicates.
 */
package trial.feature

import app.model.PackModel

internal val packNamesMapper: (List<PackModel>) -> List<String> = { packs ->
    packs.map { it.name }
}
