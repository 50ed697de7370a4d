/*
 * Update check posted to "/check_update.php" and parsed as BaseListModel.
 */
package com.i.api.request;

import com.i.api.model.AppDetailInfo;
import com.i.api.model.base.BaseListModel;
import com.i.api.request.base.BaseRequest;
import com.i.api.request.base.RequestParams;

import java.util.ArrayList;

/**
 * 检查是否有更新的请求
 */
public class CheckUpdateRequest extends BaseRequest<BaseListModel> {

    private String appId;
    private String version;

    private ArrayList<AppDetailInfo> appList;
    private String query;

    /**
     * query is posted unchanged as the "q" parameter.
     */
    public CheckUpdateRequest(String query) {
        this.query = query;
    }

    @Override
    public String getUrl() {
        return "/check_update.php";
    }

    @Override
    public RequestParams getRequestParams() {
        // The base parameters plus "q" make up the entire posted body.
        RequestParams params = super.getRequestParams();
        params.add("q",query);
        return params;
    }

    @Override
    public Method getMethod() {
        // This is the only request among these that overrides the method to POST.
        return Method.POST;
    }

    private String getParams() {
        StringBuffer str = new StringBuffer();
        for (int i = 0; i < appList.size(); i++) {
            AppDetailInfo info = new AppDetailInfo();
            str.append(info.appid + "|" + info.version);
            str.append(";");
        }
        if (str != null && str.toString().endsWith(";")) {
            return str.toString().substring(0, str.length());
        }
        return null;
    }
}
