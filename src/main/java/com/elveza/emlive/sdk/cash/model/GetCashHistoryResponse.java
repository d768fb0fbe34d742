/*
 * Reply holding the withdrawal list; data is null when the key is absent and an empty list for an
 * empty array.
 */
package com.elveza.emlive.sdk.cash.model;

import com.elveza.emlive.sdk.Response;
import java.util.List;

/**
 * Model of GetCashHistoryResponse.
 */
public class GetCashHistoryResponse extends Response {

    private List<GetCashHistoryItem> data;

    public List<GetCashHistoryItem> getData() {
        return data;
    }

    public void setData(List<GetCashHistoryItem> data) {
        this.data = data;
    }
}
