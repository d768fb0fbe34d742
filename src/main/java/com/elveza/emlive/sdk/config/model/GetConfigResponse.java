/*
 * Extends Response with the config payload, which getData returns as stored and null when absent.
 */
package com.elveza.emlive.sdk.config.model;

import com.elveza.emlive.sdk.Response;

public class GetConfigResponse extends Response {
    private GetConfigResponseData data;

    public GetConfigResponseData getData() {
        return data;
    }
}
