/*
 * Adds a red packet cell to GiftAdapter2. getItemViewType marks items of gift type "1003" as red
 * packets, and the createGiftViewHolder override inflates item_red_packet or item_gift to match.
 * onBindViewHolder then dispatches on the holder class. Red packet cells only load their icon and
 * pass taps to the OnRedPacketClickListener, while gift cells reuse the inherited base, extra-info
 * and state binding and add a support-multi indicator.
 */
package com.elveza.emlive.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.emlive.R;
import com.elveza.emlive.sdk.gift.model.GiftItem;
import com.elveza.emlive.view.component.OnGiftClickListener;
import com.elveza.emlive.view.component.gift.OnRedPacketClickListener;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * em_gift adapter
 */
public class GiftAdapter extends GiftAdapter2 {
    private static final String TAG = GiftAdapter.class.getSimpleName();
    /**
     * Each red packet holder captures this listener when it is created, so it has to be set before
     * the list builds its holders.
     */
    private OnRedPacketClickListener redPacketClickListener;

    public GiftAdapter(Context context, List<GiftItem> giftItemList) {
        super(context, giftItemList);
    }

    public void setRedPacketClickListener(OnRedPacketClickListener redPacketClickListener) {
        this.redPacketClickListener = redPacketClickListener;
    }

    @Override
    protected RecyclerView.ViewHolder createGiftViewHolder(ViewGroup parent, int viewType, ViewGroup.LayoutParams params) {
        RecyclerView.ViewHolder holder = null;
        // Any view type other than the common ordinal gets the red packet layout, and both layouts
        // take the layout params passed in.
        if (viewType == ITEM_TYPE.ITEM_TYPE_COMMON.ordinal()) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gift, parent, false);
            itemView.setLayoutParams(params);
            holder = new GiftViewHolder(itemView, this, giftClickListener);
        } else {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_red_packet, parent, false);
            itemView.setLayoutParams(params);
            holder = new GiftRedPacketViewHolder(itemView, this, redPacketClickListener);
        }
        return holder;
    }

    enum ITEM_TYPE {
        ITEM_TYPE_COMMON,
        ITEM_TYPE_RED_PACKET
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holderParent, int position) {
        GiftItem giftItem = giftItems.get(position);
        if (holderParent instanceof GiftViewHolder) {
            bindGift(giftItem, (GiftViewHolder) holderParent);
        } else if (holderParent instanceof GiftRedPacketViewHolder) {
            bindRedPacket(giftItem, (GiftRedPacketViewHolder) holderParent);
        }
    }

    @Override
    public int getItemViewType(int position) {
        String type = giftItems.get(position).getGiftType();
        // Only gift type "1003" gets the red packet cell; a null type falls through to the common
        // cell.
        if ("1003".equals(type)) {
            return ITEM_TYPE.ITEM_TYPE_RED_PACKET.ordinal();
        }
        return ITEM_TYPE.ITEM_TYPE_COMMON.ordinal();
    }

    private void bindRedPacket(GiftItem giftItem, GiftRedPacketViewHolder holder) {
        String iconUrl = giftItem.getIconUrl();
        // An empty icon URL skips the load and leaves the view's current image in place.
        if (!TextUtils.isEmpty(iconUrl)) {
            holder.iconView.setImageURI(iconUrl);
        }
    }

    private void bindGift(GiftItem giftItem, GiftViewHolder holder) {
        bindBaseInfo(giftItem, holder);
        if ("1003".equals(giftItem.getGiftType())) {
            holder.nameView.setVisibility(View.INVISIBLE);
            holder.priceView.setVisibility(View.INVISIBLE);
            holder.experienceView.setVisibility(View.INVISIBLE);
            holder.supportMultiView.setVisibility(View.INVISIBLE);
        } else {
            bindExtraInfo(giftItem, (BaseGiftViewHolder) holder);
            holder.supportMultiView.setVisibility(View.VISIBLE);
        }
        bindGiftState(giftItem, holder, 8);
        // Whatever the branches above set, the final visibility of the support-multi indicator
        // comes from isSupportMulti alone.
        if (giftItem.isSupportMulti()) {
            holder.supportMultiView.setVisibility(View.VISIBLE);
        } else {
            holder.supportMultiView.setVisibility(View.INVISIBLE);
        }
    }

    private static class GiftViewHolder extends BaseGiftViewHolder {

        ImageView supportMultiView;

        GiftViewHolder(View itemView, GiftAdapter2 adapter, OnGiftClickListener clickListener) {
            super(itemView, adapter, clickListener);

        }

        @Override
        protected void initViews(View itemView) {
            // Calling super first finds the base views before the extra indicator is looked up.
            super.initViews(itemView);
            supportMultiView = (ImageView) itemView.findViewById(R.id.gift_item_support_multi);
        }
    }

    private static class GiftRedPacketViewHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView iconView;

        public GiftRedPacketViewHolder(View itemView, final GiftAdapter adapter, final OnRedPacketClickListener listener) {
            super(itemView);
            iconView = (SimpleDraweeView) itemView.findViewById(R.id.red_packet_icon);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition returns -1 while the holder has no bound position, and
                    // the position can exceed the list after items are removed; both cases are
                    // logged and ignored.
                    int position = getAdapterPosition();
                    List<GiftItem> dataList = adapter.getGiftItems();
                    if (position >= dataList.size() || position < 0) {
                        LogUtil.d(TAG, "em_gift red packet click invalid position:" + position);
                        return;
                    }
                    GiftItem item = dataList.get(position);
                    if (listener != null) {
                        listener.onRedPacketClick(item);
                    }
                }
            });
        }
    }

}
