// Stand-in for xUtils' HttpRequest (com.lidroid.xutils): only holds the HttpMethod enum the app uses.
package com.lidroid.xutils.http.client;

public final class HttpRequest {

    /**
     * Only GET and POST. xUtils also defines PUT, DELETE and other methods.
     */
    public enum HttpMethod { GET, POST }

    private HttpRequest() {
    }
}
