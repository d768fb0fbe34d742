/*
 * Reply that nests the url one level down, so read getData() and null-check it before calling
 * getUrl().
 */
package com.elveza.emlive.sdk.channel.model;

import com.elveza.emlive.sdk.Response;

public class UrlResponse extends Response {
    private UrlData data;

    public UrlData getData() {
        return data;
    }

    public static class UrlData {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
