/*
 * Gift selection grid for the landscape layout, fixed at eight columns per row.
 */
package com.elveza.modulelive.live.widget.gift;

import android.content.Context;

import com.elveza.modulebase.widget.gift.GiftSelectView;

public class LandGiftSelectView extends GiftSelectView {
    public LandGiftSelectView(Context context) {
        super(context);
    }

    @Override
    protected int getColumns() {
        return 8;
    }
}
