package splash

import app.billing2.Product
import io.reactivex.Single

/**
 * The in-app products billing is started with.
 */
interface CategoriesProvider {

    val categories: Single<Set<Product>>
}
