/*
 * Response envelope: "status" is parsed into Status, while "data" stays an unparsed JsonElement
 * that the caller must convert into its own type.
 */
package com.i.api.model.base;

import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;
import com.i.core.model.BaseType;

public class BaseModel extends BaseType {

    @SerializedName("status")
    public Status status;
    @SerializedName("data")
    public JsonElement data;

    public JsonElement getData() {
        return data;
    }

    public void setData(JsonElement data) {
        this.data = data;
    }
}
