/*
 * Landscape variant of the gift panel: it swaps in a landscape layout and builds channel pages
 * with LandGiftAdapter and LandGiftSelectFragment, keeping the rest of GiftSendView's behaviour.
 * Private-message pages stay unchanged, since GiftSendView builds them without these factory
 * methods.
 */
package com.elveza.emlive.view.component.gift;

import android.content.Context;

import com.elveza.emlive.R;
import com.elveza.emlive.sdk.gift.model.GiftItem;
import com.elveza.emlive.view.adapter.GiftAdapter;
import com.elveza.emlive.view.adapter.LandGiftAdapter;
import com.elveza.emlive.view.fragment.GiftSelectFragment;
import com.elveza.emlive.view.fragment.LandGiftSelectFragment;

import java.util.List;

public class LandGiftSendView extends GiftSendView {

    /**
     * Only the Context constructor exists, so styled attributes are never read and the defaults
     * from obtainAttributes apply.
     */
    public LandGiftSendView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.view_gift_send_land;
    }

    @Override
    protected GiftSelectFragment createGiftSelectFragment(GiftAdapter giftAdapter) {
        GiftSelectFragment giftSelectFragment = new LandGiftSelectFragment();
        giftSelectFragment.setAdapter(giftAdapter);
        return giftSelectFragment;
    }

    @Override
    protected GiftAdapter createGiftAdapter(List<GiftItem> giftItemList) {
        return new LandGiftAdapter(getContext(), giftItemList);
    }
}
