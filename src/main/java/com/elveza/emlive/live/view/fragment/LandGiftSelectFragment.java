/*
 * A landscape gift picker that widens the inherited grid to eight columns.
 */
package com.elveza.emlive.live.view.fragment;

/**
 * 横屏礼物选择
 */
public class LandGiftSelectFragment extends GiftSelectFragment {

    @Override
    protected int getSpanCount() {
        return 8;
    }
}
