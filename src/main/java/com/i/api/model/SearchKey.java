/*
 * Holds one public string field, key, with no other behaviour.
 */
package com.i.api.model;

public class SearchKey {

    public String key;

}
