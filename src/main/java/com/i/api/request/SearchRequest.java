/*
 * Search request, sent as a GET to "/search.php" and parsed as AppListModel, with the keyword in
 * "q" and an optional page in "p".
 */
package com.i.api.request;

import com.i.api.model.AppListModel;
import com.i.api.request.base.BaseRequest;
import com.i.api.request.base.RequestParams;

/**
 * 搜索app和游戏
 */
public class SearchRequest extends BaseRequest<AppListModel> {

    public String key;
    public int p;

    /**
     * @param key #搜索的关键词
     * @param p #页数
     */
    public SearchRequest(String key, int p) {
        this.key = key;
        this.p = p;
    }

    @Override
    public String getUrl() {
        return "/search.php";
    }

    @Override
    public RequestParams getRequestParams() {
        RequestParams params = super.getRequestParams();
        params.add("q", key);
        // A page of 0 leaves "p" out entirely. So ("x", 0) sends only q=x, while ("x", 2) sends
        // q=x and p=2.
        if(p!=0){
            params.add("p",p);
        }
        return params;
    }

    @Override
    public Method getMethod() {
        return Method.GET;
    }
}
