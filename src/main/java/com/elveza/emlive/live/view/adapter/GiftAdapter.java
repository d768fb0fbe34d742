/*
 * Binds gift items to a RecyclerView with two row layouts: items whose gift type is the string
 * "1003" become red-packet rows, and all others become common gift rows. getItemViewType picks the
 * layout for each position, createItemViewHolder inflates it and wraps it in the matching holder,
 * and onBindViewHolder dispatches on the holder class to fill it. Common rows reuse the inherited
 * binding steps plus a multi-send marker. Red-packet rows only load an icon and report clicks to a
 * separate listener, which each holder captures when it is created.
 */
package com.elveza.emlive.live.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.emlive.R;
import com.elveza.emlive.live.widget.OnGiftClickListener;
import com.elveza.emlive.live.widget.gift.OnRedPacketClickListener;
import com.elveza.emlive.sdk.gift.model.GiftItem;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class GiftAdapter extends BaseGiftAdapter {
    private static final String TAG = GiftAdapter.class.getSimpleName();
    /**
     * Passed to each red-packet holder when it is built, so holders created earlier keep whatever
     * value was set then, possibly null.
     */
    private OnRedPacketClickListener redPacketListener;

    public GiftAdapter(Context context,
                       List<GiftItem> items) {
        super(context, items);
    }

    /**
     * Call before the list creates its rows, because a later call does not reach red-packet
     * holders that already exist.
     */
    public void setRedPacketListener(OnRedPacketClickListener redPacketListener) {
        this.redPacketListener = redPacketListener;
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType, ViewGroup.LayoutParams lp) {
        RecyclerView.ViewHolder viewHolder;
        // The view type is an ITEM_TYPE ordinal from getItemViewType: the common ordinal inflates
        // item_gift and anything else inflates item_red_packet. Both roots take the layout params
        // supplied by the base adapter, so every cell is sized alike.
        if (viewType == ITEM_TYPE.ITEM_TYPE_COMMON.ordinal()) {
            final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gift, parent, false);
            view.setLayoutParams(lp);
            viewHolder = new CommonGiftViewHolder(view, GiftAdapter.this, giftClickListener);
        } else {
            final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_red_packet, parent, false);
            view.setLayoutParams(lp);
            viewHolder = new RedPacketViewHolder(view, GiftAdapter.this, redPacketListener);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatch depends on the holder class, not on the view type, and a holder of neither
        // class is left unbound.
        final GiftItem item = items.get(position);
        if (holder instanceof CommonGiftViewHolder) {
            bindViewHolder(item, (CommonGiftViewHolder) holder);
        } else if (holder instanceof RedPacketViewHolder) {
            bindRedPacketViewHolder(item, (RedPacketViewHolder) holder);
        }
    }

    @Override
    public int getItemViewType(int position) {
        final GiftItem item = items.get(position);
        final String type = item.getGiftType();
        // The match is exact and case-sensitive, and a null gift type falls to the common layout.
        // For example, type "1003" returns ordinal 1 and any other type returns 0.
        return "1003".equals(type)
                ? ITEM_TYPE.ITEM_TYPE_RED_PACKET.ordinal()
                : ITEM_TYPE.ITEM_TYPE_COMMON.ordinal();
    }

    private void bindRedPacketViewHolder(GiftItem item, RedPacketViewHolder viewHolder) {
        String url = item.getIconUrl();
        // A null or empty URL leaves the image that the recycled holder showed before.
        if (!TextUtils.isEmpty(url)) {
            viewHolder.iconView.setImageURI(url);
        }
    }

    private void bindViewHolder(GiftItem item, CommonGiftViewHolder viewHolder) {
        String type = item.getGiftType();
        // A "1003" item bound into a common holder only has its two common icons and the
        // multi-send marker hidden, and none of the base binding runs.
        if ("1003".equals(type)) {
            hideCommonIcons(viewHolder);
        } else {
            bindCommonViewHolder(item, viewHolder);
        }
    }

    private void bindCommonViewHolder(GiftItem item, CommonGiftViewHolder viewHolder) {
        // The marker visibility is set on every bind because a recycled holder keeps the
        // visibility from its last item.
        bindBaseViewHolder(item, viewHolder);
        bindBaseLabel(item, viewHolder);

        updateSupportMulti(item, viewHolder);

        bindBaseText(item, viewHolder);
        bindBaseIcons(item, viewHolder);
    }


    private void updateSupportMulti(GiftItem item, CommonGiftViewHolder viewHolder) {
        // INVISIBLE, unlike GONE, keeps the marker's space in the layout.
        if (item.isSupportMulti()) {
            viewHolder.supportMultiIcon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.supportMultiIcon.setVisibility(View.INVISIBLE);
        }
    }

    private void hideCommonIcons(CommonGiftViewHolder viewHolder) {
        viewHolder.commonIconOne.setVisibility(View.INVISIBLE);
        viewHolder.commonIconTwo.setVisibility(View.INVISIBLE);
        viewHolder.supportMultiIcon.setVisibility(View.INVISIBLE);
    }

    /**
     * viewType
     */
    private enum ITEM_TYPE {
        /**
         * The ordinals 0 and 1 serve as the RecyclerView view types.
         */
        ITEM_TYPE_COMMON, ITEM_TYPE_RED_PACKET
    }

    /**
     * A common gift cell holds the base holder's views plus the multi-send marker.
     */
    private static class CommonGiftViewHolder extends BaseGiftViewHolder {
        ImageView supportMultiIcon;

        CommonGiftViewHolder(View itemView,
                             final BaseGiftAdapter adapter,
                             OnGiftClickListener giftClickListener) {
            super(itemView, adapter, giftClickListener);
        }

        @Override
        protected void bindViews(View item) {
            super.bindViews(item);
            // item_gift must contain gift_item_support_multi, because every common bind sets this
            // view's visibility.
            this.supportMultiIcon = (ImageView) item.findViewById(R.id.gift_item_support_multi);
        }
    }

    private static class RedPacketViewHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView iconView;

        RedPacketViewHolder(View itemView, final GiftAdapter adapter, final OnRedPacketClickListener listener) {
            super(itemView);
            this.iconView = (SimpleDraweeView) itemView.findViewById(R.id.red_packet_icon);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition returns NO_POSITION (-1) while the holder is unbound or
                    // its item is being removed, and it can exceed the current list after the
                    // items change, so both bounds are checked before indexing.
                    int position = getAdapterPosition();
                    List<GiftItem> items = adapter.getItems();
                    if (position >= items.size() || position < 0) {
                        LogUtil.d(TAG, "em_gift red packet click invalid position:" + position);
                        return;
                    }

                    final GiftItem item = items.get(position);
                    // With a null listener, a valid click does nothing.
                    if (listener != null) {
                        listener.onRedPacketClick(item);
                    }
                }
            });
        }

    }
}
