/*
 * Shows gifts in a RecyclerView with two item layouts. Gifts whose type is "1003" get an icon-only
 * red-packet item, and a click on it reports the gift to a red-packet listener. All other gifts
 * get the common item with icon, price, name, badges and a download progress bar.
 * GiftDownloadEvents arrive on the main thread through the default EventBus; each one updates the
 * matching GiftItem in the shared gifts list and rebinds that row. The adapter registers itself
 * with EventBus when constructed and unregisters in onResume.
 */
package com.elveza.modulelive.live.view.adapter;

import android.content.res.Resources;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elveza.android.util.AppContext;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.emlive.sdk.gift.GiftDownloadEvent;
import com.elveza.emlive.sdk.gift.model.GiftItem;
import com.elveza.modulebase.view.adapter.BaseGiftAdapter;
import com.elveza.modulebase.widget.OnGiftClickListener;
import com.elveza.modulelive.R;
import com.elveza.modulelive.live.widget.gift.OnRedPacketClickListener;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GiftAdapter extends BaseGiftAdapter {

    private static final String TAG = GiftAdapter.class.getSimpleName();

    /**
     * Only the ordinals are used, as RecyclerView view-type ints: common is 0 and red packet is 1.
     * Reordering the constants changes those ints.
     */
    private enum ITEM_TYPE {
        ITEM_TYPE_COMMON,
        ITEM_TYPE_RED_PACKET,
    }

    /**
     * Each red-packet holder captures the listener it is given at creation. It must therefore be
     * set before those holders are made, and it may be null, since the holder checks for that.
     */
    private OnRedPacketClickListener redPacketListener;

    public GiftAdapter(List<GiftItem> gifts) {
        super(gifts);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGiftDownloadEvent(GiftDownloadEvent event) {
        // Every gift whose number matches is updated and rebound, so duplicates in the list all
        // follow the event. State 0 copies the progress, states 1 and 2 set download success to
        // true or false, and state 3 sets the preview flag. Any other state changes nothing, but
        // the row is still rebound.
        int giftNo = event.getGiftNo();
        for (int index = 0; index < gifts.size(); index++) {
            GiftItem giftItem = gifts.get(index);
            if (giftItem.getGiftNo() == giftNo) {
                switch (event.getState()) {
                    case 0:
                        giftItem.setDownloadProgress(event.getProgress());
                        break;
                    case 1:
                        giftItem.setDownloadSucceed(true);
                        break;
                    case 2:
                        giftItem.setDownloadSucceed(false);
                        break;
                    case 3:
                        giftItem.setHasPreview(true);
                        break;
                    default:
                        break;
                }
                notifyItemChanged(index);
            }
        }
    }

    public void setRedPacketClickListener(OnRedPacketClickListener redPacketListener) {
        this.redPacketListener = redPacketListener;
    }

    @Override
    protected RecyclerView.ViewHolder createViewHolder(ViewGroup parent, int viewType, ViewGroup.LayoutParams params) {
        // viewType is compared with the ordinals from getItemViewType; any value other than the
        // common ordinal gets the red-packet layout.
        if (viewType == ITEM_TYPE.ITEM_TYPE_COMMON.ordinal()) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gift, parent, false);
            view.setLayoutParams(params);
            // Common items get the base class's clickListener, while red-packet items use
            // redPacketListener instead.
            return new CommonGiftViewHolder(view, this, this.clickListener);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_red_packet, parent, false);
            view.setLayoutParams(params);
            return new RedPacketViewHolder(view, this, redPacketListener);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        GiftItem gift = this.gifts.get(position);
        // Dispatch goes by holder class, which getItemViewType already fixed for this position.
        if (holder instanceof CommonGiftViewHolder) {
            bindGiftHolder(gift, (CommonGiftViewHolder) holder);
        } else if (holder instanceof RedPacketViewHolder) {
            bindRedPacketHolder(gift, (RedPacketViewHolder) holder);
        }
    }

    @Override
    public int getItemViewType(int position) {
        GiftItem gift = this.gifts.get(position);
        // The constant-first equals gives false when getGiftType is null, so such a gift gets the
        // common row.
        if ("1003".equals(gift.getGiftType())) {
            return ITEM_TYPE.ITEM_TYPE_RED_PACKET.ordinal();
        } else {
            return ITEM_TYPE.ITEM_TYPE_COMMON.ordinal();
        }
    }

    @Override
    protected void bindIcon(GiftItem item, BaseGiftAdapter.GiftViewHolder baseHolder) {
        CommonGiftViewHolder holder = (CommonGiftViewHolder) baseHolder;

        // Multi-send gifts skip the download check. Other gifts show the progress bar until the
        // success flag is set, and only then is the base icon bound. For example, a gift that is
        // not multi-send, has not yet succeeded and has progress 40 shows the bar at 40 with no
        // icon bound.
        if (item.isSupportMulti() || item.isDownloadSucceed()) {
            holder.progressBar.setVisibility(View.GONE);
            super.bindIcon(item, holder);
        } else {
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.progressBar.setProgress(item.getDownloadProgress());
        }
    }

    @Override
    protected void bindPrice(GiftItem item, BaseGiftAdapter.GiftViewHolder baseHolder) {
        // The base class fills in the price text first. Only the colour is set here: one for
        // diamond gifts and the shell colour for all others.
        super.bindPrice(item, baseHolder);
        Resources resources = AppContext.getAppContext().getResources();
        if (item.isDiamondGift()) {
            baseHolder.getPriceView().setTextColor(resources.getColor(R.color.diamond_gift_price));
        } else {
            baseHolder.getPriceView().setTextColor(resources.getColor(R.color.shell_gift_price));
        }
    }

    private void bindRedPacketHolder(GiftItem item, RedPacketViewHolder holder) {
        String iconUrl = item.getIconUrl();
        if (!TextUtils.isEmpty(iconUrl)) {
            holder.icon.setImageURI(iconUrl);
        }
    }

    private void bindGiftHolder(GiftItem item, CommonGiftViewHolder holder) {
        // For a red-packet gift in a common holder, price, name and the multi badge are hidden and
        // nothing else is bound.
        if ("1003".equals(item.getGiftType())) {
            hidePriceViews(holder);
        } else {
            bindCommonHolder(item, holder);
        }
    }

    private void bindCommonHolder(GiftItem item, CommonGiftViewHolder holder) {
        bindIcon(item, holder);
        bindSelection(item, holder);
        bindMultiIcon(item, holder);
        bindSysIcon(item, holder);
        bindPrice(item, holder);

        // selectable comes from the base class. When it is true, the item gets the transparent
        // background with black name text; when false, the other background with white name text.
        if (selectable) {
            holder.getSelectionView().setBackgroundResource(R.drawable.bg_live_gift_send_item_trans);
            holder.getNameView().setTextColor(ContextCompat.getColor(AppContext.getAppContext(), R.color.black));
        } else {
            holder.getSelectionView().setBackgroundResource(R.drawable.bg_live_gift_send_item);
            holder.getNameView().setTextColor(ContextCompat.getColor(AppContext.getAppContext(), R.color.white));
        }
    }

    private void bindSysIcon(GiftItem item, CommonGiftViewHolder holder) {
        // Only a system property of exactly 1 shows the badge. INVISIBLE, unlike GONE, keeps the
        // badge's space in the layout.
        if (item.getSysProperty() == 1) {
            holder.sysBadge.setVisibility(View.VISIBLE);
        } else {
            holder.sysBadge.setVisibility(View.INVISIBLE);
        }
    }

    private void bindMultiIcon(GiftItem item, CommonGiftViewHolder holder) {
        if (item.isSupportMulti()) {
            holder.multiBadge.setVisibility(View.VISIBLE);
        } else {
            holder.multiBadge.setVisibility(View.INVISIBLE);
        }
    }

    private void hidePriceViews(CommonGiftViewHolder holder) {
        holder.getPriceView().setVisibility(View.INVISIBLE);
        holder.getNameView().setVisibility(View.INVISIBLE);
        holder.multiBadge.setVisibility(View.INVISIBLE);
    }

    /**
     * Fills the base holder's selection, icon, price and name views from item_gift, plus its own
     * two badges and the download progress bar.
     */
    private static class CommonGiftViewHolder extends BaseGiftAdapter.GiftViewHolder {

        ImageView multiBadge;
        View sysBadge;
        ProgressBar progressBar;

        CommonGiftViewHolder(View view, BaseGiftAdapter adapter, OnGiftClickListener clickListener) {
            super(view, adapter, clickListener);
        }

        @Override
        protected void initViews(View containerView) {
            this.selectionView = containerView.findViewById(R.id.live_gift_item_root);
            this.iconView = (SimpleDraweeView) containerView.findViewById(R.id.gift_item_image);
            this.priceView = (TextView) containerView.findViewById(R.id.gift_item_price);
            this.nameView = (TextView) containerView.findViewById(R.id.gift_item_name);
            this.sysBadge = containerView.findViewById(R.id.gift_item_is_sys);
            this.multiBadge = (ImageView) containerView.findViewById(R.id.gift_item_support_multi);
            this.progressBar = (ProgressBar) containerView.findViewById(R.id.gift_download_progress);
            // A maximum of 100 makes the bar read progress values on a 0 to 100 scale.
            progressBar.setMax(100);
        }
    }

    private static class RedPacketViewHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView icon;

        RedPacketViewHolder(View view, final GiftAdapter adapter, final OnRedPacketClickListener listener) {
            super(view);
            this.icon = (SimpleDraweeView) view.findViewById(R.id.red_packet_icon);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, so it follows list changes made since
                    // binding. NO_POSITION (-1) and positions past the end are logged and ignored.
                    int position = getAdapterPosition();
                    List<GiftItem> gifts = adapter.getGifts();
                    if (position >= gifts.size() || position < 0) {
                        LogUtil.d(TAG, "em_gift red packet click invalid position:" + position);
                        return;
                    }

                    GiftItem item = gifts.get(position);
                    if (listener != null) {
                        listener.onRedPacketClick(item);
                    }
                }
            });
        }
    }
}
