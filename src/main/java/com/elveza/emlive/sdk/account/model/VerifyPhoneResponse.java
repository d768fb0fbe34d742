/*
 * Reply to phone verification; its data carries the resulting Account.
 */
package com.elveza.emlive.sdk.account.model;

import com.elveza.emlive.sdk.Response;

public class VerifyPhoneResponse extends Response {
    private Account data;

    public Account getData() {
        return data;
    }
}
