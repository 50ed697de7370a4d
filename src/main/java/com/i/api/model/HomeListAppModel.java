/*
 * Paged home list response: "page_divider" becomes paging info and "list" becomes app detail
 * entries, held as a List.
 */
package com.i.api.model;

import com.google.gson.annotations.SerializedName;
import com.i.api.model.base.PageDivider;
import com.i.core.model.BaseType;

import java.util.List;

public class HomeListAppModel extends BaseType {

    @SerializedName("page_divider")
    public PageDivider pageDivider;
    @SerializedName("list")
    public List<AppDetailInfo> appDetailInfoList;
}
