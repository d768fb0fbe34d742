/*
 * Widens the base gift adapter's grid to eight columns; the gift list is passed to GiftAdapter
 * unchanged.
 */
package com.elveza.modulelive.live.view.adapter;

import android.support.annotation.Nullable;

import com.elveza.emlive.sdk.gift.model.GiftItem;

import java.util.List;

public class GiftSpanAdapter extends GiftAdapter {

    public GiftSpanAdapter(@Nullable List<GiftItem> data) {
        super(data);
    }

    @Override
    protected int getSpanCount() {
        return 8;
    }
}
