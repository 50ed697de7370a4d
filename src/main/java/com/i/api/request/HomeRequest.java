/*
 * Home screen request, sent as a GET to "/home.php" and parsed as HomeBaseModel.
 */
package com.i.api.request;

import com.i.api.model.HomeBaseModel;
import com.i.api.request.base.BaseRequest;
import com.i.api.request.base.RequestParams;

public class HomeRequest extends BaseRequest<HomeBaseModel> {

    @Override
    public String getUrl() {
        return "/home.php";
    }

    @Override
    public RequestParams getRequestParams() {
        RequestParams requestParams =super.getRequestParams();
        // Adds the same constant pair on every call, so apart from the base parameters each home
        // request is identical.
        requestParams.put("a","b");
        return requestParams;
    }

    @Override
    public Method getMethod() {
        return Method.GET;
    }
}
