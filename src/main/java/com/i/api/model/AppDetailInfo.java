/*
 * Flat record of one app's details as plain public fields. When nested inside the Gson models
 * here, each field is filled from the JSON key of the same name. getAppUrl is the only behaviour.
 */
package com.i.api.model;

import com.i.core.model.BaseType;

import java.io.Serializable;

public class AppDetailInfo extends BaseType implements Serializable {
    public String appid;
    public int id;
    public String icon;
    public String name;
    public String seller;
    public String version;
    public String compatible;
    public String videoid;
    public String ad_url;
    public String price;
    public String rating;
    public String gg;
    public String modified;
    public String description;
    public String size;
    public String category;
    public String subcategory;
    public String whatsnew;
    public String curVersion;

    /**
     * Requires icon to be non-null, since startsWith on null throws NullPointerException.
     */
    public String getAppUrl() {
        // strip a duplicated "http:" prefix, otherwise keep the icon as returned by the server
        if (icon.startsWith("http:http")) {
            icon = icon.substring(5, icon.length());
        }
        return icon;
    }

}
