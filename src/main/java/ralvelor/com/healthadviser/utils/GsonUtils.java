/*
 * Parses JSON text into an instance of the given class using one shared Gson instance.
 */
package ralvelor.com.healthadviser.utils;

import com.google.gson.Gson;

public class GsonUtils {

    private static final Gson sGson = new Gson();

    public static <T> T json2Bean(String json, Class<T> clazz) {
        return sGson.fromJson(json, clazz);
    }
}
