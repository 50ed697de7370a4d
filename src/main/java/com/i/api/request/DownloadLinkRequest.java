/*
 * Download-link request for one app, sent as a GET to "/dl_link.php" with the app id in "id". The
 * response is typed as a list of Link.
 */
package com.i.api.request;

import com.i.api.model.Link;
import com.i.api.request.base.BaseRequest;
import com.i.api.request.base.RequestParams;

import java.util.ArrayList;

public class DownloadLinkRequest extends BaseRequest<ArrayList<Link>> {

    private String appId;

    public DownloadLinkRequest(String appId){
        this.appId = appId;
    }

    @Override
    public String getUrl() {
        return "/dl_link.php";
    }

    @Override
    public RequestParams getRequestParams() {
        RequestParams params = super.getRequestParams();
        // Uses add, whereas AppDownLoadLinksRequest sends the same "id" through put.
        params.add("id",appId);
        return params;
    }

    @Override
    public Method getMethod() {
        return Method.GET;
    }
}
