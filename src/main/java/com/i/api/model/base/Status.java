/*
 * Response status holding a numeric code and a message.
 */
package com.i.api.model.base;

import com.i.core.model.BaseType;

public class Status extends BaseType {
    public int code;
    public String message;
}
