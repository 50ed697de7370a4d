/*
 * Version check, sent as a GET to "/ver.php" with the given version string in "v". The response is
 * parsed as VersionModel.
 */
package com.i.api.request;

import com.i.api.model.VersionModel;
import com.i.api.request.base.BaseRequest;
import com.i.api.request.base.RequestParams;

/**
 * 检查版本
 */
public class CheckVersionRequest extends BaseRequest<VersionModel> {

    private String version;

    public CheckVersionRequest(String version) {
        this.version = version;
    }

    @Override
    public String getUrl() {
        return "/ver.php";
    }

    @Override
    public RequestParams getRequestParams() {
        RequestParams params = super.getRequestParams();
        // The version is sent as given, with no formatting or null check here.
        params.add("v", version);
        return params;
    }

    @Override
    public Method getMethod() {
        return Method.GET;
    }
}
