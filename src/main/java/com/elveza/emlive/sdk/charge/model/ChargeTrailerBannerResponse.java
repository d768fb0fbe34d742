/*
 * Extends Response with a list of trailer banner items, which getData returns as stored and null
 * unless something fills it.
 */
package com.elveza.emlive.sdk.charge.model;

import com.elveza.emlive.sdk.Response;
import java.util.List;

public class ChargeTrailerBannerResponse extends Response {
    private List<ChargeTrailerBannerItem> data;

    public List<ChargeTrailerBannerItem> getData() {
        return data;
    }
}
