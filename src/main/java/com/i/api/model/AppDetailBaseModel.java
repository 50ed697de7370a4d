/*
 * Gson maps the JSON keys "appinfo", "links" and "screenshots" onto these fields. The detail info
 * is package-private and reached through its getter and setter.
 */
package com.i.api.model;

import com.google.gson.annotations.SerializedName;
import com.i.core.model.BaseType;

import java.util.ArrayList;

public class AppDetailBaseModel extends BaseType {
    @SerializedName("appinfo")
    AppDetailInfo appDetailInfo;
    @SerializedName("links")
    public ArrayList<Link> links;
    @SerializedName("screenshots")
    public String[] screenshots;

    public AppDetailInfo getAppDetailInfo() {
        return appDetailInfo;
    }

    public void setAppDetailInfo(AppDetailInfo appDetailInfo) {
        this.appDetailInfo = appDetailInfo;
    }
}
