package com.mimeno.sdkimpl.common.httpClient;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Form fields of one request, in the order they were first put. Putting a key again replaces its
 * value; a null value is sent as an empty string.
 */
public class AjaxParams {

    private static final String ENCODING = "UTF-8";

    private final LinkedHashMap<String, String> mParams = new LinkedHashMap<String, String>();

    public AjaxParams() {
    }

    public void put(String key, String value) {
        mParams.put(key, value);
    }

    /**
     * The fields as an application/x-www-form-urlencoded body, e.g. "a=1&b=x+y".
     */
    public String getParamString() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : mParams.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            String value = entry.getValue() == null ? "" : entry.getValue();
            sb.append(encode(entry.getKey())).append('=').append(encode(value));
        }
        return sb.toString();
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, ENCODING);
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported.
            throw new IllegalStateException(e);
        }
    }
}
