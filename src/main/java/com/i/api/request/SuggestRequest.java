/*
 * Suggestion request, sent as a GET to "/suggest.php" and parsed as AppListModel. The subcategory
 * given to the constructor becomes the "sub" parameter.
 */
package com.i.api.request;

import com.i.api.model.AppListModel;
import com.i.api.request.base.BaseRequest;
import com.i.api.request.base.RequestParams;

/**
 * 列出该分类的更多推荐
 */
public class SuggestRequest extends BaseRequest<AppListModel>{

    private String subcategory;

    public SuggestRequest(String subcategory){
        this.subcategory = subcategory;
    }

    @Override
    public String getUrl() {
        return "/suggest.php";
    }

    @Override
    public RequestParams getRequestParams() {
        RequestParams params = super.getRequestParams();
        // Unlike AppListRequest, sub is added here without an emptiness check, so a null or empty
        // subcategory is still passed to add.
        params.add("sub",subcategory);
        return params;
    }

    @Override
    public Method getMethod() {
        return Method.GET;
    }
}
