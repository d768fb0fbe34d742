/*
 * One page of the gift panel: a four-column grid over a BaseGiftAdapter that receives the panel's
 * selection, added gifts and lifecycle calls. init must be called first, because onGiftSelect,
 * addData and getGiftCount use the adapter without a null check, while the other forwarding
 * methods do nothing when it is absent.
 */
package com.elveza.modulebase.widget.gift;

import android.content.Context;
import android.support.annotation.UiThread;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.elveza.emlive.sdk.gift.model.GiftItem;
import com.elveza.modulebase.view.adapter.BaseGiftAdapter;
import com.elveza.modulebase.widget.OnGiftSelectListener;

import java.util.List;

/**
 * 礼物栏中单个page的礼物item选择页
 */

public class GiftSelectView extends RecyclerView implements OnGiftSelectListener {

    private BaseGiftAdapter mGiftAdapter;

    public GiftSelectView(Context context) {
        super(context);
    }

    @Override
    public void onGiftSelect(GiftItem giftItem) {
        mGiftAdapter.setSelectedGift(giftItem);
    }

    public void init(BaseGiftAdapter adapter) {
        this.mGiftAdapter = adapter;

        setLayoutManager(createLayoutManager());
        setAdapter(adapter);
        setOverScrollMode(OVER_SCROLL_NEVER);
        // Item animations are off, so adapter updates redraw without change animations.
        setItemAnimator(null);
    }

    /**
     * Subclasses can override this to change the grid width; the limit of eight gifts per page is
     * kept by BaseGiftSendView, not here.
     */
    protected int getColumns() {
        return 4;
    }

    private LayoutManager createLayoutManager() {
        return new GridLayoutManager(getContext(), getColumns());
    }

    @UiThread
    public void addData(List<GiftItem> giftItems) {
        mGiftAdapter.addGifts(giftItems);
    }

    public int getGiftCount() {
        return mGiftAdapter.getItemCount();
    }

    public void onCompleteDisplayed() {
        if (mGiftAdapter != null) {
            mGiftAdapter.refreshSelection();
        }
    }

    public void onAttach() {
        if (mGiftAdapter != null) {
            mGiftAdapter.onStop();
        }
    }

    public void onDetach() {
        if (mGiftAdapter != null) {
            mGiftAdapter.onDestroy();
        }
    }

    public void recycle() {
        if (mGiftAdapter != null) {
            mGiftAdapter.onResume();
        }
    }

    public void setTransparent(boolean transparent) {
        if (mGiftAdapter != null) {
            mGiftAdapter.setSelectable(transparent);
        }
    }
}
