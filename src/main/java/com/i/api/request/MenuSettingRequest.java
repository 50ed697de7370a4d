/*
 * Fetches "/menu.php" as a GET using only the base parameters, and parses the response as
 * MenuSettingList.
 */
package com.i.api.request;

import com.i.api.model.MenuSettingList;
import com.i.api.request.base.BaseRequest;

public class MenuSettingRequest extends BaseRequest<MenuSettingList>{

    @Override
    public String getUrl() {
        return "/menu.php";
    }

    @Override
    public Method getMethod() {
        return Method.GET;
    }
}
