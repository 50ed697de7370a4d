/*
 * Builds one Gson instance when the class loads and shares it through getInstance, so every
 * conversion routed here uses the same adapters. The two fromJson overloads differ in whether they
 * take raw text with a Class or a parsed tree with a Type.
 */
package com.i.core.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.i.core.utils.serializer.BooleanSerializer;
import com.i.core.utils.serializer.DateSerializer;

import java.lang.reflect.Type;
import java.util.Date;

/**
 * The shared Gson: booleans are read from 0/1 as well as true/false, dates from timestamps, and
 * null fields are written out.
 */
public class JsonUtil {

    private static JsonUtil ourInstance = new JsonUtil();

    private final Gson gson;

    public static JsonUtil getInstance() {
        return ourInstance;
    }

    private JsonUtil() {
        gson = new GsonBuilder()
                .serializeNulls()
                .registerTypeAdapter(boolean.class, new BooleanSerializer())
                .registerTypeAdapter(Boolean.class, new BooleanSerializer())
                .registerTypeAdapter(Date.class, new DateSerializer())
                .create();
    }

    public <T> T fromJson(String json, Class<T> classOfT) {
        return gson.fromJson(json, classOfT);
    }

    /**
     * This overload takes a parsed tree and a full Type, so it can read generic targets such as a
     * List of a model, which a Class argument cannot express.
     */
    public <T> T fromJson(JsonElement json, Type typeOfT) {
        return gson.fromJson(json, typeOfT);
    }

    public String toJson(Object object) {
        return gson.toJson(object);
    }
}
