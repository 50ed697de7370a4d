/*
 * Paged home app list from "/home_list.php", parsed as HomeListAppModel. The page number is sent
 * as "p". getMethod is not overridden, so the base default applies.
 */
package com.i.api.request;

import com.i.api.model.HomeListAppModel;
import com.i.api.request.base.BaseRequest;
import com.i.api.request.base.RequestParams;

public class HomeAppListRequest extends BaseRequest<HomeListAppModel> {

    private int pageNumer;

    /**
     * 首页applist
     */
    public HomeAppListRequest(int pageNumer) {
        this.pageNumer = pageNumer;
    }

    @Override
    public String getUrl() {
        return "/home_list.php";
    }

    @Override
    public RequestParams getRequestParams() {
        RequestParams params = super.getRequestParams();
        // The page number is passed as an int and sent as given, including 0 or negative values.
        params.put("p", pageNumer);
        return params;
    }
}
