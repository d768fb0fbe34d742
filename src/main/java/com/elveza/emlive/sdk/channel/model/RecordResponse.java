/*
 * Reply carrying one RecordEntity in data.
 */
package com.elveza.emlive.sdk.channel.model;

import com.elveza.emlive.sdk.Response;

public class RecordResponse extends Response {
    private RecordEntity data;

    public RecordEntity getData() {
        return data;
    }
}
