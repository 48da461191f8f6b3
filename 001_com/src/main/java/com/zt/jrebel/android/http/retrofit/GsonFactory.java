/*
 * Builds the Gson instance used for Retrofit conversion, with one custom deserializer for values
 * declared as Map. Each member of a JSON object is passed through deserializeMapValue, so whole
 * numbers come back as Integer or Long while other values keep Gson's default handling for Object.
 * The LinkedHashMap keeps the member order of the JSON object.
 */
package com.zt.jrebel.android.http.retrofit;

import com.zt.shaded.com.google.gson.Gson;
import com.zt.shaded.com.google.gson.GsonBuilder;
import com.zt.shaded.com.google.gson.JsonDeserializationContext;
import com.zt.shaded.com.google.gson.JsonDeserializer;
import com.zt.shaded.com.google.gson.JsonElement;
import com.zt.shaded.com.google.gson.JsonObject;
import com.zt.shaded.com.google.gson.JsonParseException;
import com.zt.shaded.com.google.gson.JsonPrimitive;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class GsonFactory {
    public static Gson newGson() {
        GsonBuilder builder = new GsonBuilder();

        // Map values that are whole numbers become 32 bit int or 64 bit long.
        builder.registerTypeAdapter(Map.class, new JsonDeserializer<Map>() {
            @Override
            public Map deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
                Map<String, Object> result = new LinkedHashMap<String, Object>();
                // A non-object element passed here, such as an array or a primitive, yields an
                // empty map instead of an error.
                if (json.isJsonObject()) {
                    JsonObject obj = json.getAsJsonObject();
                    Set<Map.Entry<String, JsonElement>> es = obj.entrySet();
                    for (Map.Entry<String, JsonElement> e : es) {
                        result.put(e.getKey(), deserializeMapValue(e.getValue(), context));
                    }
                }
                return result;
            }
        });
        return builder.create();
    }

    /**
     * Whole numbers are returned as 32 bit int or 64 bit long; everything else
     * uses the default deserialization.
     */
    private static Object deserializeMapValue(JsonElement json, JsonDeserializationContext context) {
        Object result = null;
        if (json.isJsonPrimitive()) {
            JsonPrimitive p = json.getAsJsonPrimitive();
            // A number whose text holds no decimal point counts as whole: 42 and -7 qualify, while
            // 1.5 does not and falls through to the default path.
            if (p.isNumber() && !p.toString().contains(".")) {
                long l = p.getAsLong();
                // Values within int range become Integer and larger ones become Long; for example
                // 2147483647 gives Integer and 2147483648 gives Long.
                if (l >= Integer.MIN_VALUE && l <= Integer.MAX_VALUE) {
                    result = p.getAsInt();
                } else {
                    result = l;
                }
            }
        }
        if (result == null) {
            result = context.deserialize(json, Object.class);
        }
        return result;
    }
}
