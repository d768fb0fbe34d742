/*
 * Reply carrying a single RecordEntity in data.
 */
package com.elveza.emlive.sdk.channel.model;

import com.elveza.emlive.sdk.Response;

public class ChannelResponse extends Response {
    private RecordEntity data;

    public RecordEntity getData() {
        return data;
    }
}
