/*
 * Gson maps the JSON arrays "apps" and "games" onto two string arrays.
 */
package com.i.api.model;

import com.google.gson.annotations.SerializedName;
import com.i.core.model.BaseType;

public class CategoryModel extends BaseType {
    @SerializedName("apps")
    public String[] apps;
    @SerializedName("games")
    public String[] games;
}
