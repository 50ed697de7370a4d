/*
 * Collects key/value pairs into an OkHttp FormBody.Builder and turns them into a form-encoded POST
 * body. Calls to add can be chained before build.
 */
package com.i.api.request.base;

import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.RequestBody;

/**
 * Builds the form-encoded body of a POST request.
 */
public class PostEncodingBuilder {

    private final FormBody.Builder builder = new FormBody.Builder();

    public PostEncodingBuilder add(HashMap<String, String> params) {
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Each map entry becomes one form field, in the HashMap's iteration order rather than
            // the order the caller inserted them.
            builder.add(entry.getKey(), entry.getValue());
        }
        return this;
    }

    public RequestBody build() {
        return builder.build();
    }
}
