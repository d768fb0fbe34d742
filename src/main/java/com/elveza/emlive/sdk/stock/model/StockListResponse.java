/*
 * Reply with a list of StockEntity; data stays null when the JSON has no data key.
 */
package com.elveza.emlive.sdk.stock.model;

import com.elveza.emlive.sdk.Response;
import java.util.List;

public class StockListResponse extends Response {
    private List<StockEntity> data;

    public List<StockEntity> getData() {
        return data;
    }
}
