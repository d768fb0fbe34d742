/*
 * Response wrapper whose data carries the token string returned by the IM auth-user endpoint.
 */
package com.elveza.emlive.sdk.million.model;

import com.elveza.emlive.sdk.Response;

public class MillionIMAuthResp extends Response {
    public MillionToken data;

    public static class MillionToken {
        public String token;

    }

}
