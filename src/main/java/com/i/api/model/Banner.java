/*
 * Plain holder of a banner's image and link strings.
 */
package com.i.api.model;

import com.i.core.model.BaseType;

public class Banner extends BaseType {

    public String image;
    public String link;
}
