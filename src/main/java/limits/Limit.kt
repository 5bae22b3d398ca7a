/*
 * A limit with an id, name, slug, LimitType, integer value and reset flag. equals, hashCode and
 * toString are written out by hand over all six fields, and the private slug is included.
 */
package limits

class Limit(
        val id: String,
        val name: String,
        private val slug: String,
        val type: LimitType,
        val value: Int,
        val resetOnAppUpdate: Boolean
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is Limit) return false

        val limit: Limit = other

        return id == limit.id &&
                name == limit.name &&
                slug == limit.slug &&
                type == limit.type &&
                value == limit.value &&
                resetOnAppUpdate == limit.resetOnAppUpdate
    }

    /**
     * Folds the fields in with a multiplier of 31, in the same order that equals compares them, so
     * equal limits share a hash; the flag adds 1 or 0.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + slug.hashCode()
        result = 31 * result + type.hashCode()
        result = 31 * result + value
        result = 31 * result + if (resetOnAppUpdate) 1 else 0
        return result
    }

    override fun toString(): String {
        return "Limit(" +
                "id=$id, " +
                "name=$name, " +
                "slug=$slug, " +
                "type=$type, " +
                "value=$value, " +
                "resetOnAppUpdate=$resetOnAppUpdate)"
    }
}
