/*
 * Gson deserializer that reads a Boolean leniently: a number means true when nonzero, failing that
 * a JSON boolean is read, and anything else becomes false.
 */
package com.i.core.utils.serializer;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class BooleanSerializer implements JsonDeserializer<Boolean> {

    @Override
    public Boolean deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        Boolean value;
        try {
            // Gson's getAsInt also parses numeric strings, so "0" gives false and "5" gives true.
            value = json.getAsInt() != 0;
        } catch (Exception e) {
            try {
                value = json.getAsBoolean();
            } catch (Exception e2) {
                value = false;
            }
        }

        return value;
    }

}
