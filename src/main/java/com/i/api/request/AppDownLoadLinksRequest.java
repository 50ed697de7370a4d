/*
 * Requests the download links of one app from "/dl_link.php", with the app id in "id". The result
 * is typed as a list of Link. getMethod is not overridden, so the base request's method applies.
 */
package com.i.api.request;

import com.i.api.model.Link;
import com.i.api.request.base.BaseRequest;
import com.i.api.request.base.RequestParams;

import java.util.ArrayList;

public class AppDownLoadLinksRequest extends BaseRequest<ArrayList<Link>> {

    String appId;

    public AppDownLoadLinksRequest(String appId) {
        this.appId = appId;
    }

    @Override
    public RequestParams getRequestParams() {
        RequestParams params = super.getRequestParams();
        params.put("id", appId);
        return params;
    }

    @Override
    public String getUrl() {
        return "/dl_link.php";
    }

}
