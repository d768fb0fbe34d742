/*
 * Landscape variant of LiveGiftSendView: its overrides supply the landscape layout, a
 * LandGiftSelectFragment and a LandGiftAdapter in place of the base versions.
 */
package com.elveza.emlive.live.widget.gift;

import android.content.Context;

import com.elveza.emlive.R;
import com.elveza.emlive.live.view.adapter.GiftAdapter;
import com.elveza.emlive.live.view.adapter.LandGiftAdapter;
import com.elveza.emlive.live.view.fragment.GiftSelectFragment;
import com.elveza.emlive.live.view.fragment.LandGiftSelectFragment;
import com.elveza.emlive.sdk.gift.model.GiftItem;

import java.util.List;

public class LandGiftSendView extends LiveGiftSendView {
    public LandGiftSendView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.view_live_gift_send_land;
    }

    /**
     * The adapter is set on the fragment before it is returned, so the caller receives a fragment
     * already bound to its gift list.
     */
    @Override
    protected GiftSelectFragment createGiftSelectFragment(GiftAdapter adapter) {
        LandGiftSelectFragment fragment = new LandGiftSelectFragment();
        fragment.setAdapter(adapter);
        return fragment;
    }

    @Override
    protected GiftAdapter createGiftAdapter(List<GiftItem> list) {
        return new LandGiftAdapter(getContext(), list);
    }
}
