/*
 * Fetches "/category.php" using only the base parameters. The getMethod override just delegates,
 * so the base default method is used.
 */
package com.i.api.request;

import com.i.api.model.CategoryModel;
import com.i.api.request.base.BaseRequest;

public class CategoryRequest  extends BaseRequest<CategoryModel> {

    @Override
    public String getUrl() {
        return "/category.php";
    }

    @Override
    public Method getMethod() {
        return super.getMethod();
    }

}
