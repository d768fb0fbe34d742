/*
 * Reply with the banner list in data; data is null when the key is absent.
 */
package com.elveza.emlive.sdk.channel.model;

import com.elveza.emlive.sdk.Response;
import java.util.List;

public class BannerListResponse extends Response {
    private List<BannerItem> data;

    public List<BannerItem> getData() {
        return data;
    }
}
