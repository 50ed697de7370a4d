/*
 * Paging info holding the page as an int and the limit as a string.
 */
package com.i.api.model.base;

import com.i.core.model.BaseType;

public class PageDivider extends BaseType {
    public int page;
    public String limit;
}
