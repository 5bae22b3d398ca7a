/*
 * A strategy for reading the element at one index of a JSONArray as type T. Shared stateless
 * instances are provided for Boolean, Integer, Double, String and Long, and each delegates to the
 * matching typed getter of JSONArray.
 */
package json.readers;

import org.json.JSONArray;
import org.json.JSONException;

public interface JsonArrayReader<T> {


    /**
     * Each instance throws JSONException, as org.json does, when the index is out of range or the
     * value cannot be coerced to the target type.
     */
    JsonArrayReader<Boolean> booleanReader = new JsonArrayReader<Boolean>() {

        @Override
        public Boolean read(JSONArray array, int index) throws JSONException {
            return array.getBoolean(index);
        }
    };

    JsonArrayReader<Integer> integerReader = new JsonArrayReader<Integer>() {

        @Override
        public Integer read(JSONArray array, int index) throws JSONException {
            return array.getInt(index);
        }
    };

    JsonArrayReader<Double> doubleReader = new JsonArrayReader<Double>() {
        @Override
        public Double read(JSONArray array, int index) throws JSONException {
            return array.getDouble(index);
        }
    };

    JsonArrayReader<String> stringReader = new JsonArrayReader<String>() {

        @Override
        public String read(JSONArray array, int index) throws JSONException {
            return array.getString(index);
        }
    };

    JsonArrayReader<Long> longReader = new JsonArrayReader<Long>() {

        @Override
        public Long read(JSONArray array, int index) throws JSONException {
            return array.getLong(index);
        }
    };

    /**
     * Implementations receive the whole array plus an index so that one reader instance can be
     * reused for every position.
     */
    T read(JSONArray array, int index) throws JSONException;
}
