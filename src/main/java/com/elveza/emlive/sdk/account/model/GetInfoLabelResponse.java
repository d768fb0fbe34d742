/*
 * Reuses Response for result and message, and adds a list of InfoLabel read from the "data" key.
 */
package com.elveza.emlive.sdk.account.model;

import com.elveza.emlive.sdk.Response;
import java.util.List;

public class GetInfoLabelResponse extends Response {
    private List<InfoLabel> data;

    public List<InfoLabel> getData() {
        return data;
    }
}
