/*
 * Converts content-layer Category and Pack objects into app model objects. A category does not
 * convert its own packs: the caller maps them with toPackModel first and passes the resulting list
 * to toCategoryModel.
 */
package app.academy.mapper

import app.content.Category
import app.content.Pack
import app.model.CategoryModel
import app.model.PackModel

fun Category.toCategoryModel(packs: List<PackModel>): CategoryModel {
    return CategoryModel(
        id = id,
        name = name,
        packs = packs
    )
}

fun Pack.toPackModel(): PackModel {
    return PackModel(
        id = id,
        categoryId = categoryId,
        name = name,
        title = title,
        genre = genre,
        imageUrl = imageUrl,
        lockType = PackModel.LockType.parse(lockType),
    )
}
