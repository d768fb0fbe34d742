/*
 * Body of GetGiftsById: the common gift fields plus the gift ids to fetch.
 */
package com.elveza.emlive.sdk.gift.model;

import java.util.List;

public class GetGiftsByIdBody extends BaseGiftBody {
    private List<Integer> giftIds;

    public void setGiftIds(List<Integer> giftIds) {
        this.giftIds = giftIds;
    }
}
