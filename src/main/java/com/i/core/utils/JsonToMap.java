/*
 * Parses JSON text with Gson, rebuilds the tree without null object members, and copies the
 * top-level members into an insertion-ordered map. The values stay Gson JsonElements, so nested
 * objects and arrays are not converted into maps or lists.
 */
package com.i.core.utils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Turns a JSON object into a map of its members, leaving out null values at every depth.
 */
public class JsonToMap {

    public static Map<String, Object> toMap(String json) {
        Map<String, Object> map = new LinkedHashMap<>();
        // getAsJsonObject throws if the top level of the text is not an object, for example an
        // array or a number.
        for (Map.Entry<String, JsonElement> entry : withoutNulls(JsonParser.parseString(json)).getAsJsonObject().entrySet()) {
            map.put(entry.getKey(), entry.getValue());
        }
        return map;
    }

    private static JsonElement withoutNulls(JsonElement element) {
        if (element.isJsonObject()) {
            JsonObject object = new JsonObject();
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                // Null members of objects are dropped at each level, so {"a":null,"b":{"c":null}}
                // becomes {"b":{}}.
                if (!entry.getValue().isJsonNull()) {
                    object.add(entry.getKey(), withoutNulls(entry.getValue()));
                }
            }
            return object;
        }
        if (element.isJsonArray()) {
            JsonArray array = new JsonArray();
            for (JsonElement item : element.getAsJsonArray()) {
                // Each array item is cleaned recursively and added back in place, so item
                // positions are preserved and a null item stays where it was.
                array.add(withoutNulls(item));
            }
            return array;
        }
        // Primitives and JsonNull pass through unchanged; only the object branch above removes
        // anything.
        return element;
    }
}
