/*
 * Gson maps the JSON "list" array onto app detail entries, with no paging info attached.
 */
package com.i.api.model.base;

import com.google.gson.annotations.SerializedName;
import com.i.api.model.AppDetailInfo;
import com.i.core.model.BaseType;

import java.util.ArrayList;

public class BaseListModel extends BaseType {
    @SerializedName("list")
    public ArrayList<AppDetailInfo> appInfoList;
}
