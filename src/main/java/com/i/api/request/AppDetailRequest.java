/*
 * Detail request for one app, sent as a GET to "/detail.php" with the app id in the "id"
 * parameter. The response is typed as AppDetailBaseModel through the BaseRequest generic.
 */
package com.i.api.request;

import com.i.api.model.AppDetailBaseModel;
import com.i.api.request.base.BaseRequest;
import com.i.api.request.base.RequestParams;

public class AppDetailRequest extends BaseRequest<AppDetailBaseModel> {

    private String appId;

    public AppDetailRequest(String appId) {
        this.appId = appId;
    }

    @Override
    public String getUrl() {
        return "/detail.php";
    }

    @Override
    public RequestParams getRequestParams() {
        // Adds to the base parameter set instead of building a new one, so any parameters the base
        // supplies are sent too.
        RequestParams params = super.getRequestParams();
        params.put("id", appId);
        return params;
    }

    @Override
    public Method getMethod() {
        return Method.GET;
    }
}
