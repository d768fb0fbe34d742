/*
 * Wraps the HomeFourOperation payload in the shared Response envelope, with Gson filling data from
 * the key data.
 */
package com.elveza.emlive.sdk.operation.model;

import com.elveza.emlive.sdk.Response;

public class HomeFourOperationResponse extends Response {

    private HomeFourOperation data;

    public HomeFourOperation getData() {
        return data;
    }

    public void setData(HomeFourOperation data) {
        this.data = data;
    }
}
