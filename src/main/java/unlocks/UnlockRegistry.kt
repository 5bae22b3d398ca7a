/*
 * Holds the current categories and unlocked item keys. The setters replace contents in place, so
 * anyone holding these collections sees the new values.
 */
package unlocks

import app.model.CategoryModel

class UnlockRegistry {

    val categories: MutableList<CategoryModel> = mutableListOf()
    val unlockedItems: MutableSet<String> = mutableSetOf()

    fun setCategories(categories: List<CategoryModel>) {
        this.categories.clear()
        this.categories.addAll(categories)
    }

    fun setUnlockedItems(unlockedItems: Set<String>) {
        this.unlockedItems.clear()
        this.unlockedItems.addAll(unlockedItems)
    }
}
