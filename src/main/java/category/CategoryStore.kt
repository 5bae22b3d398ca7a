/*
 * Holds a replaceable list of records; getCategories returns the live backing list, so later
 * setCategories calls change what earlier callers hold.
 */
package category

import record.RecordModel

class CategoryStore {

    private val categories = mutableListOf<RecordModel>()

    fun getCategories(): List<RecordModel> = categories

    fun setCategories(categories: List<RecordModel>) {
        this.categories.clear()
        this.categories.addAll(categories)
    }

}
