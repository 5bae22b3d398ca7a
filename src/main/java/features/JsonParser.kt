/*
 * A parser registered in the factory takes precedence at every level, for the root class and for
 * each field's type. Otherwise readObject builds the instance by reflection and fills its fields
 * one by one. For each field, readValue converts the JSON value to the field's Java type and
 * recurses into nested objects, arrays and lists. Keys that are missing or JSON null leave the
 * constructed default in place.
 */
package features

import com.dradario.custompromos.annotations.model.NamePolicy
import org.json.JSONArray
import org.json.JSONObject
import promo.annotations.ExcludedField
import promo.annotations.FieldAlias
import promo.annotations.IncludedField
import promo.annotations.PromoName
import java.lang.reflect.Field
import java.lang.reflect.Modifier

/**
 * Reads a feature object from its config JSON: a new instance of the class keeps its defaults,
 * and each field marked with [FieldAlias] or [IncludedField] (and not [ExcludedField]) takes the
 * JSON value under its alias, or its own name. Values of the wrong type throw
 * IllegalStateException.
 */
class JsonParser(
    private val json: JSONObject,
    private val factory: JsonParserFactory
) {

    fun <T> parse(clazz: Class<T>): T = readObject(json, clazz)

    private fun <T> readObject(source: JSONObject, clazz: Class<T>): T {
        // A registered parser replaces reflection for this class completely, whether it is the
        // root or nested.
        factory.parserFor(clazz)?.let { return it.parse(source) }
        val instance = try {
            // This needs a no-argument constructor, which may be private. A Kotlin class gets one
            // when every primary constructor parameter has a default.
            clazz.getDeclaredConstructor().apply { isAccessible = true }.newInstance()
        } catch (e: ReflectiveOperationException) {
            throw IllegalStateException("Cannot create ${clazz.name}", e)
        }
        for (field in fieldsOf(clazz)) {
            val name = jsonName(field) ?: continue
            // Absent keys and JSON null both skip the field, so a JSON null never overwrites a
            // default.
            if (!source.has(name) || source.isNull(name)) continue
            field.isAccessible = true
            field.set(instance, readValue(source.get(name), field.type, field.genericType))
        }
        return instance
    }

    /**
     * Fields of the class come first, then those of each superclass, stopping before Object.
     * Static fields, such as companion constants, are left out.
     */
    private fun fieldsOf(clazz: Class<*>): List<Field> =
        generateSequence(clazz) { it.superclass }
            .takeWhile { it != Any::class.java }
            .flatMap { it.declaredFields.asSequence() }
            .filter { !Modifier.isStatic(it.modifiers) }
            .toList()

    private fun jsonName(field: Field): String? {
        if (field.isAnnotationPresent(ExcludedField::class.java)) return null
        val alias = field.getAnnotation(FieldAlias::class.java)
        return when {
            // For example, @FieldAlias("max_count") on count reads the key max_count. An alias
            // with an empty value falls back to the field's own name.
            alias != null && alias.value.isNotEmpty() -> alias.value
            alias != null || field.isAnnotationPresent(IncludedField::class.java) -> field.name
            else -> null
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun readValue(value: Any, type: Class<*>, genericType: java.lang.reflect.Type?): Any? {
        factory.parserFor(type)?.let { return it.parse(value) }
        return when {
            // A non-string value is stringified, so the JSON number 12 becomes "12".
            type == String::class.java -> value as? String ?: value.toString()
            // Numbers are not coerced, so a JSON 1 for a Boolean field throws.
            type == Boolean::class.javaPrimitiveType || type == Boolean::class.javaObjectType -> value as? Boolean ?: typeError(value, type)
            // Any JSON number is converted, so 2.9 into an Int gives 2. The string "3" is not a
            // Number and throws.
            type == Int::class.javaPrimitiveType || type == Int::class.javaObjectType -> (value as? Number ?: typeError(value, type)).toInt()
            type == Long::class.javaPrimitiveType || type == Long::class.javaObjectType -> (value as? Number ?: typeError(value, type)).toLong()
            type == Float::class.javaPrimitiveType || type == Float::class.javaObjectType -> (value as? Number ?: typeError(value, type)).toFloat()
            type == Double::class.javaPrimitiveType || type == Double::class.javaObjectType -> (value as? Number ?: typeError(value, type)).toDouble()
            type.isEnum -> readEnum(value as? String ?: typeError(value, type), type as Class<out Enum<*>>)
            type.isArray -> {
                val array = value as? JSONArray ?: typeError(value, type)
                val component = type.componentType
                // Array.newInstance also builds primitive arrays such as int[]. Each element is
                // read with the component class.
                val result = java.lang.reflect.Array.newInstance(component, array.length())
                for (i in 0 until array.length()) {
                    java.lang.reflect.Array.set(result, i, readValue(array.get(i), component, component))
                }
                result
            }
            List::class.java.isAssignableFrom(type) -> {
                val array = value as? JSONArray ?: typeError(value, type)
                // For List<String> the element class is String. When the first type argument is
                // not a plain Class, elements are read as Any, so a string or number element
                // throws unless a parser is registered for Any.
                val element = ((genericType as? java.lang.reflect.ParameterizedType)
                    ?.actualTypeArguments?.firstOrNull() as? Class<*>) ?: Any::class.java
                (0 until array.length()).map { readValue(array.get(it), element, element) }
            }
            // Any other class is read as a nested object, by the same rules as the root.
            value is JSONObject -> readObject(value, type)
            else -> typeError(value, type)
        }
    }

    private fun readEnum(name: String, type: Class<out Enum<*>>): Enum<*> {
        // Case is ignored only when the enum class carries PromoName with IGNORE_CASE. Otherwise
        // "red" does not match RED and throws.
        val ignoreCase = type.getAnnotation(PromoName::class.java)?.value == NamePolicy.IGNORE_CASE
        return type.enumConstants.firstOrNull { it.name.equals(name, ignoreCase) }
            ?: throw IllegalStateException("No ${type.simpleName} named $name")
    }

    private fun typeError(value: Any, type: Class<*>): Nothing =
        throw IllegalStateException("Config value $value is not a ${type.simpleName}")
}
