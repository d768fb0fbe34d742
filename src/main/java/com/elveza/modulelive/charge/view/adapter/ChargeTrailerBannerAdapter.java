/*
 * Feeds a looping banner of upcoming paid items. With two or more items, the list reports a fixed
 * count and wraps positions back onto the data, and tapping any page opens the upcoming charge
 * screen through AppNavigator.
 */
package com.elveza.modulelive.charge.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elveza.emlive.sdk.charge.model.ChargeTrailerBannerItem;
import com.elveza.modulebase.navigation.AppNavigator;
import com.elveza.modulelive.R;

import java.util.List;

public class ChargeTrailerBannerAdapter extends BaseQuickAdapter<ChargeTrailerBannerItem, BaseViewHolder> {
    /**
     * The item count reported whenever the data holds more than one entry, so a short list yields
     * many pages to scroll through.
     */
    private final int maxCount = 100;

    @Override
    protected void convert(BaseViewHolder helper, ChargeTrailerBannerItem item) {
        bindItem(helper, item);
    }

    public ChargeTrailerBannerAdapter(List<ChargeTrailerBannerItem> data) {
        super(R.layout.item_charge_trailer_banner, data);
    }


    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Context and inflater are set here because this override creates every holder directly
        // with onCreateDefViewHolder, and the click handler in bindItem reads mContext.
        mContext = parent.getContext();
        this.mLayoutInflater = LayoutInflater.from(mContext);
        return super.onCreateDefViewHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {
        // Null data gives 0, and zero or one item gives that size, so a single banner does not
        // repeat; otherwise maxCount is returned.
        return getData() == null ? 0 : getData().size() <= 1 ? getData().size() : maxCount;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // Position minus the header count, modulo the data size, picks the item: with 3 items,
        // position 7 shows index 1. This override binds directly and does not go through convert.
        bindItem(holder, getData().get((holder.getLayoutPosition() - getHeaderLayoutCount()) % getData().size()));
    }

    protected void bindItem(BaseViewHolder helper, final ChargeTrailerBannerItem item) {
        helper.setText(R.id.title, item.getName())
                .setText(R.id.description, item.getLiveStartTime());
        helper.convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppNavigator.openChargeFuture(mContext);
            }
        });
    }
}
