/*
 * A single download-link entry with its descriptive strings and flags, where Gson reads miniOS
 * from "mini_os". version starts as "" rather than null. checkCouldInstall does not depend on any
 * field, and hasMemeoInfo reports whether any note text is present.
 */
package com.i.api.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.i.core.model.BaseType;

public class Link extends BaseType {
    private static final long serialVersionUID = 1L;

    public String link;
    public String version = "";
    public String modified;
    public String memo;
    public boolean delete_self;
    public String need_root;
    public String data_link;
    public String gpu;
    public String cpu;
    public String data_location;
    public String lucky_patcher;
    public String timestamp;
    @SerializedName("mini_os")
    public String miniOS;
    public String playstore_mod;
    public String mod_info;

    /**
     * Returns true unconditionally, whatever the link's fields hold.
     */
    public boolean checkCouldInstall() {
        return true;
    }

    /**
     * mod_info || memo
     */
    public boolean hasMemeoInfo() {
        // Null and "" both count as empty. So mod_info null with memo "x" gives true, while both
        // null or both "" gives false.
        return !(TextUtils.isEmpty(mod_info)) || !TextUtils.isEmpty(memo);
    }
}
