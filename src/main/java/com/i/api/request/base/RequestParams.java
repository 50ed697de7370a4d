/*
 * Keeps request parameters in two parallel lists, where index i pairs keys[i] with values[i]. put
 * and add both keep that pairing. The two converters walk the same pairs to produce either a query
 * string or a string map, which PostEncodingBuilder can turn into a POST body.
 */
package com.i.api.request.base;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Request parameters kept in the order they were given. put replaces the value of a key that is
 * already there, add always appends. Null values are left out.
 */
public class RequestParams {

    private final List<String> keys = new ArrayList<>();
    private final List<Object> values = new ArrayList<>();

    public void put(String key, Object value) {
        // indexOf finds only the first occurrence. If add has stored the same key twice, put
        // replaces the first value and leaves the later copies as they were.
        int index = keys.indexOf(key);
        if (index < 0) {
            add(key, value);
        } else {
            values.set(index, value);
        }
    }

    public void add(String key, Object value) {
        keys.add(key);
        values.add(value);
    }

    /**
     * @return the URL-encoded query, as k=v&k2=v2
     */
    public String convert2url() {
        StringBuilder query = new StringBuilder();
        for (int i = 0; i < keys.size(); i++) {
            // A null value drops the whole pair, key included, so put(key, null) leaves the
            // parameter out of the output.
            if (values.get(i) == null) {
                continue;
            }
            // The separator goes before every written pair except the first, so skipped nulls
            // never leave a leading or doubled &.
            if (query.length() > 0) {
                query.append('&');
            }
            // Both key and value are form-encoded, so q with value "a b" is written as q=a+b, and
            // | becomes %7C.
            query.append(encode(keys.get(i))).append('=').append(encode(String.valueOf(values.get(i))));
        }
        return query.toString();
    }

    /**
     * Later duplicates overwrite earlier ones here. For example, add("k",1) then add("k",2) gives
     * a map holding k=2, and the map does not keep the list order.
     */
    public HashMap<String, String> convert2MapObject() {
        HashMap<String, String> map = new HashMap<>();
        for (int i = 0; i < keys.size(); i++) {
            if (values.get(i) != null) {
                map.put(keys.get(i), String.valueOf(values.get(i)));
            }
        }
        return map;
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this branch is not expected
            // to run. Rethrowing unchecked keeps encode free of checked exceptions.
            throw new IllegalStateException(e);
        }
    }
}
