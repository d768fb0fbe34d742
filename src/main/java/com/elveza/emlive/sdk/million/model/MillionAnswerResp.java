/*
 * Response wrapper whose data object carries the single integer state returned by the answer
 * endpoint.
 */
package com.elveza.emlive.sdk.million.model;

import com.elveza.emlive.sdk.Response;

public class MillionAnswerResp extends Response {
    public MillionAnswer data;

    public static class MillionAnswer {

        public int state;
    }

}
