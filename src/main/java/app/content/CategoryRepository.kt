package app.content

interface CategoryRepository : ju.e_2 {
    fun observeCategory(id: Long): ju.a_2<Category>
    /**
     * id is nullable here, while Category.id is not
     */
    fun saveCategory(
        id: Long?,
        name: String,
        importance: Long
    )
    fun observeCategoryByName(name: String): ju.a_2<Category>
    fun observeCategoryCount(): ju.a_2<Long>
    fun observeCategories(): ju.a_2<Category>
}
