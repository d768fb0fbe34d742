/*
 * Gift adapter for the private-message panel. It inflates its own item layout into a holder that
 * also looks up a tag view, then binds each GiftItem in four steps: the shared icon, price and
 * selection steps, plus a tag step of its own. Price text is recolored by gift kind, and the tag
 * shows only for items whose sys property is 1.
 */
package com.elveza.modulemessage.view.adapter;

import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.util.AppContext;
import com.elveza.emlive.sdk.gift.model.GiftItem;
import com.elveza.modulebase.view.adapter.BaseGiftAdapter;
import com.elveza.modulebase.widget.OnGiftClickListener;
import com.elveza.modulemessage.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * 私信列表中底部面板对应的列表适配器
 */

public class GiftPrivateMsgAdapter extends BaseGiftAdapter {

    public GiftPrivateMsgAdapter(List<GiftItem> gifts) {
        super(gifts);
    }

    @Override
    protected RecyclerView.ViewHolder createViewHolder(ViewGroup parent, int viewType, ViewGroup.LayoutParams params) {
        // Inflated with attachToRoot false, so the params passed in by the caller and set on the
        // next line decide the cell size.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gift_private_msg, parent, false);
        itemView.setLayoutParams(params);

        return new PrivateGiftViewHolder(itemView, this, clickListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        GiftItem giftItem = gifts.get(position);
        // The cast relies on holders coming from createViewHolder, which builds only
        // PrivateGiftViewHolder.
        PrivateGiftViewHolder giftViewHolder = (PrivateGiftViewHolder) holder;

        bindIcon(giftItem, giftViewHolder);
        bindPrice(giftItem, giftViewHolder);
        bindSelection(giftItem, giftViewHolder);
        bindSysTag(giftItem, giftViewHolder);
    }

    @Override
    protected void bindPrice(GiftItem giftItem, BaseGiftAdapter.GiftViewHolder giftViewHolder) {
        // The base price binding runs first. The color is then set in both branches, so a recycled
        // cell never keeps the color of a previous gift.
        super.bindPrice(giftItem, giftViewHolder);

        // 不同类型不同的现实颜色
        Resources resources = AppContext.getAppContext().getResources();
        if (giftItem.isDiamondGift()) {
            giftViewHolder.getPriceView().setTextColor(resources.getColor(R.color.diamond_gift_price));
        } else {
            giftViewHolder.getPriceView().setTextColor(resources.getColor(R.color.shell_gift_price));
        }
    }

    private void bindSysTag(GiftItem giftItem, PrivateGiftViewHolder holder) {
        if (giftItem.getSysProperty() == 1) {
            holder.sysTagView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the tag's space, so cells with and without the tag
            // share one layout.
            holder.sysTagView.setVisibility(View.INVISIBLE);
        }
    }

    private static class PrivateGiftViewHolder extends BaseGiftAdapter.GiftViewHolder {

        View sysTagView;

        PrivateGiftViewHolder(View itemView, BaseGiftAdapter adapter, OnGiftClickListener listener) {
            super(itemView, adapter, listener);
        }

        @Override
        protected void initViews(View itemView) {
            selectionView = itemView.findViewById(R.id.live_gift_item_root);
            iconView = (SimpleDraweeView) itemView.findViewById(R.id.gift_item_image);
            priceView = (TextView) itemView.findViewById(R.id.gift_item_price);
            nameView = (TextView) itemView.findViewById(R.id.gift_item_name);
            // All five views come from item_gift_private_msg. sysTagView is the one field this
            // holder adds beyond the inherited ones.
            sysTagView = itemView.findViewById(R.id.gift_item_is_sys);
        }
    }
}
