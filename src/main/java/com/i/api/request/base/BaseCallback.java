/*
 * Receives one request outcome: the parsed data, or the failure exception.
 */
package com.i.api.request.base;

public interface BaseCallback<T> {

    void onCompleted(T data);

    void onFail(Exception e);
}
