/*
 * Factories that choose a JsonArrayReader, either one that maps each element through a Parser or
 * one of the shared scalar readers.
 */
package json.readers;

import com.google.common.primitives.Primitives;
import parser.Parser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonArrayReaders {

    /**
     * The returned reader calls getJSONObject, so it throws JSONException for any element that is
     * not an object.
     */
    public static <T> JsonArrayReader<T> objectReader(final Parser<T> mapper) {
        return new JsonArrayReader<T>() {
            @Override
            public T read(JSONArray array, int index) throws JSONException {
                // With a null mapper, every index reads as null without touching the array.
                if (mapper == null) {
                    return null;
                }
                JSONObject jsonObject = array.getJSONObject(index);
                return mapper.parse(jsonObject);
            }
        };
    }

    public static <T> JsonArrayReader<T> readerFor(Class<T> type) {
        // Wrapping maps int.class and Integer.class to the same reader.
        if (type.isPrimitive()) {
            type = Primitives.wrap(type);
        }

        // The unchecked casts match T because type was compared by identity on each branch.
        if(type == Boolean.class) {
            return (JsonArrayReader<T>) JsonArrayReader.booleanReader;
        }

        if(type == Integer.class) {
            return (JsonArrayReader<T>) JsonArrayReader.integerReader;
        }

        if (type == Long.class) {
            return (JsonArrayReader<T>) JsonArrayReader.longReader;
        }

        if(type == String.class) {
            return (JsonArrayReader<T>) JsonArrayReader.stringReader;
        }

        if(type == Double.class) {
            return (JsonArrayReader<T>) JsonArrayReader.doubleReader;
        }

        // Any other type, such as Float or Short, yields null, so callers must check for it.
        return null;

    }
}
