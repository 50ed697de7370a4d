package com.i.api.model;

import com.i.core.model.BaseType;

/**
 * One entry of the menu that MenuSettingList holds.
 */
public class MenuSetting extends BaseType {
    public String title;
    public String link;
}
