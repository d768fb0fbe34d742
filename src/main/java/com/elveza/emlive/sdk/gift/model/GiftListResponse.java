/*
 * Response of GetGiftList and GetGiftsById; data holds the gifts as GiftItems, mapped through
 * their SerializedName keys.
 */
package com.elveza.emlive.sdk.gift.model;

import com.elveza.emlive.sdk.Response;
import java.util.List;

public class GiftListResponse extends Response {
    private List<GiftItem> data;

    public List<GiftItem> getData() {
        return data;
    }
}
