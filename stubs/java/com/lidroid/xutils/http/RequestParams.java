// Stand-in for xUtils' RequestParams (com.lidroid.xutils): form body and query-string parameters, in insertion order.
package com.lidroid.xutils.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {

    private final List<String[]> bodyParams = new ArrayList<String[]>();
    private final List<String[]> queryParams = new ArrayList<String[]>();

    public void addBodyParameter(String name, String value) {
        bodyParams.add(new String[]{name, value});
    }

    public void addQueryStringParameter(String name, String value) {
        queryParams.add(new String[]{name, value});
    }

    /** The body parameters as application/x-www-form-urlencoded text ("" when none). */
    public String encodeBody() {
        return encode(bodyParams);
    }

    /** The query-string parameters, URL-encoded, without a leading '?' ("" when none). */
    public String encodeQuery() {
        return encode(queryParams);
    }

    private static String encode(List<String[]> params) {
        StringBuilder sb = new StringBuilder();
        try {
            for (String[] p : params) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(p[0] == null ? "" : p[0], "UTF-8"));
                sb.append('=');
                sb.append(URLEncoder.encode(p[1] == null ? "" : p[1], "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }
}
