/*
 * Reply listing hot channels as RecordEntity entries; data is null if the key is absent.
 */
package com.elveza.emlive.sdk.channel.model;

import com.elveza.emlive.sdk.Response;
import java.util.List;

public class HotChannelsResponse extends Response {
    private List<RecordEntity> data;

    public List<RecordEntity> getData() {
        return data;
    }
}
