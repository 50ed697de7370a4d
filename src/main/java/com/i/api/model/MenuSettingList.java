/*
 * Inherits the status and data envelope from BaseModel and adds the "list" array as MenuSetting
 * entries. That list is package-private behind its getter and setter.
 */
package com.i.api.model;

import com.google.gson.annotations.SerializedName;
import com.i.api.model.base.BaseModel;

import java.util.List;

public class MenuSettingList extends BaseModel{
    @SerializedName("list")
    List<MenuSetting> menuList;

    public List<MenuSetting> getMenuList() {
        return menuList;
    }

    public void setMenuList(List<MenuSetting> menuList) {
        this.menuList = menuList;
    }
}
