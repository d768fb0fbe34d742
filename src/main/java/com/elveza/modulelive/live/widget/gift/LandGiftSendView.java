/*
 * Landscape gift-sending panel: it supplies the landscape layout, builds an eight-column
 * LandGiftSelectView and backs the grid with a GiftSpanAdapter over the given gift list. These
 * overrides replace the LiveGiftSendView hooks, and createGiftSelectView initializes the view with
 * its adapter before returning it.
 */
package com.elveza.modulelive.live.widget.gift;

import android.content.Context;

import com.elveza.emlive.sdk.gift.model.GiftItem;
import com.elveza.modulebase.widget.gift.GiftSelectView;
import com.elveza.modulelive.R;
import com.elveza.modulelive.live.view.adapter.GiftAdapter;
import com.elveza.modulelive.live.view.adapter.GiftSpanAdapter;

import java.util.List;

public class LandGiftSendView extends LiveGiftSendView {
    public LandGiftSendView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.view_live_gift_send_land;
    }

    @Override
    protected GiftSelectView createGiftSelectView(GiftAdapter giftAdapter) {
        GiftSelectView giftSelectView = new LandGiftSelectView(getContext());
        giftSelectView.init(giftAdapter);
        return giftSelectView;
    }

    @Override
    protected GiftAdapter createGiftAdapter(List<GiftItem> result) {
        return new GiftSpanAdapter(result);
    }
}
