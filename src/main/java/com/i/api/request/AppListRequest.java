/*
 * Paged app list request, sent as a GET to "/list.php" and parsed as AppListModel. The four
 * constructor values are stored in public fields and only turned into parameters when
 * getRequestParams runs, so changing a field before that alters what is sent.
 */
package com.i.api.request;

import com.i.api.model.AppListModel;
import com.i.api.request.base.BaseRequest;
import com.i.api.request.base.RequestParams;
import com.i.core.utils.StringUtil;

public class AppListRequest extends BaseRequest<AppListModel> {

    public String cate;
    public String type;
    public String sub;
    public int p;

    /**
     *
     * @param cate #所属大分类.如[游戏 app]
     * @param type #所属小分类.如[新 免费 付费 下载][推荐 新 流行 活着]
     * @param sub #游戏分栏子类。#如果是首页下面分类.json ，就填写上面的#类型编号
     * @param p #页数
     */
    public AppListRequest(String cate, String type,String sub, int p) {
        this.cate= cate;
        this.type = type;
        this.sub = sub;
        this.p= p;
    }

    @Override
    public String getUrl() {
        return "/list.php";
    }

    @Override
    public RequestParams getRequestParams() {
        // cate, type and p are always added, even when cate or type is null.
        RequestParams params = super.getRequestParams();
        params.add("cate",cate);
        params.add("type",type);
        // sub is sent only when StringUtil.isEmpty reports it not empty. For example ("app",
        // "new", null, 2) sends cate=app, type=new and p=2 with no sub.
        if(!StringUtil.isEmpty(sub)){
            params.add("sub",sub);
        }
        params.add("p",p);
        return params;
    }

    @Override
    public Method getMethod() {
        return Method.GET;
    }
}
