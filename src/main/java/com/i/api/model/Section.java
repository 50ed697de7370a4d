/*
 * Titled group of apps in which the JSON key "payload" supplies the app detail list.
 */
package com.i.api.model;

import com.google.gson.annotations.SerializedName;
import com.i.core.model.BaseType;

import java.util.ArrayList;

public class Section extends BaseType {

    public String title;

    @SerializedName("payload")
    public ArrayList<AppDetailInfo> appList;
}
