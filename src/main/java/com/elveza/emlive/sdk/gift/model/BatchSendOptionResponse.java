/*
 * Response of GiftService.getBatchSendOptions, whose data holds the batch send options as
 * integers.
 */
package com.elveza.emlive.sdk.gift.model;

import com.elveza.emlive.sdk.Response;
import java.util.List;

public class BatchSendOptionResponse extends Response {
    private List<Integer> data;

    public List<Integer> getData() {
        return data;
    }
}
