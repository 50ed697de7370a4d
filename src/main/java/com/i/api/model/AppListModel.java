/*
 * Paged list response: "page_divider" becomes paging info and "list" becomes the app detail
 * entries.
 */
package com.i.api.model;

import com.google.gson.annotations.SerializedName;
import com.i.api.model.base.PageDivider;
import com.i.core.model.BaseType;

import java.util.ArrayList;

public class AppListModel extends BaseType {
    @SerializedName("page_divider")
    public PageDivider pageDivider;
    @SerializedName("list")
    public ArrayList<AppDetailInfo> appInfoList;
}
