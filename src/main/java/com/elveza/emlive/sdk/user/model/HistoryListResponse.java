/*
 * Reply with a list of HistoryEntity in data, null when the JSON has no data key.
 */
package com.elveza.emlive.sdk.user.model;

import com.elveza.emlive.sdk.Response;
import java.util.List;

public class HistoryListResponse extends Response {
    private List<HistoryEntity> data;

    public List<HistoryEntity> getData() {
        return data;
    }
}
