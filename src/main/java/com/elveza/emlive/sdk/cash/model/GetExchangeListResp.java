/*
 * Reply listing the exchange offers as ExchangeItem entries; data is null when the key is absent.
 */
package com.elveza.emlive.sdk.cash.model;

import com.elveza.emlive.sdk.Response;
import java.util.List;

/**
 * Model of GetExchangeListResp.
 */
public class GetExchangeListResp extends Response {

    private List<ExchangeItem> data;

    public List<ExchangeItem> getData() {
        return data;
    }

    public void setData(List<ExchangeItem> data) {
        this.data = data;
    }
}
