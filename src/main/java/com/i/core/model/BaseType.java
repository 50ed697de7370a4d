/*
 * Base model that gives subclasses JSON output through the shared JsonUtil instance, plus an empty
 * decorate hook that takes a Context.
 */
package com.i.core.model;

import android.content.Context;

import com.google.gson.GsonBuilder;
import com.i.core.utils.JsonToMap;
import com.i.core.utils.JsonUtil;

public class BaseType {
    public String toJson() {
        return JsonUtil.getInstance().toJson(this);
    }

    public String toNoNullJson() {
        // Parses its own JSON into a map, then prints it again with a fresh pretty-printing Gson.
        return new GsonBuilder().setPrettyPrinting().create().toJson(JsonToMap.toMap(toJson()));
    }

    //for override
    public void decorate(Context context) {

    }
}
