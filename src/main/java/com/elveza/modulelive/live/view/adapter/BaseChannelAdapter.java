/*
 * Grid adapter for channel items that picks a row layout from each item's site type. Site type 1
 * becomes a full-width banner view, 2 and unknown types use layoutId, 3 uses altLayoutId, and 0
 * uses extraLayoutId when the item has labels, otherwise the base adapter's own layout.
 * onCreateDefViewHolder builds the view for each type and onBindViewHolder routes the holder to
 * the matching abstract bind method that subclasses supply. Payload-only rebinds reach banner rows
 * alone.
 */
package com.elveza.modulelive.live.view.adapter;

import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elveza.emlive.sdk.channel.model.BannerItem;
import com.elveza.emlive.sdk.channel.model.Channel;
import com.elveza.modulebase.widget.BannerView;

import java.util.List;

public abstract class BaseChannelAdapter<T extends Channel, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {
    /**
     * Layout resources for site type 2 (and unknown types) and site type 3; extraLayoutId serves
     * labelled type-0 items.
     */
    protected int layoutId, altLayoutId;
    private int extraLayoutId;

    public BaseChannelAdapter(int headLayoutResId, int layoutId, int altLayoutId, int extraLayoutId, List<T> data) {
        super(headLayoutResId, data);
        this.layoutId = layoutId;
        this.altLayoutId = altLayoutId;
        this.extraLayoutId = extraLayoutId;

        // banners span the full grid width
        setSpanSizeLookup(new SpanSizeLookup() {
            @Override
            public int getSpanSize(GridLayoutManager gridLayoutManager, int i) {
                // A banner (site type 1) takes two spans and every other item one, so with two
                // spans per row a banner fills the row.
                return getData().get(i).getSiteType() == 1 ? 2 : 1;
            }
        });
    }

    @Override
    protected int getDefItemViewType(int position) {
        // The returned codes are matched one-to-one in onCreateDefViewHolder and onBindViewHolder,
        // so a new site type needs a code in all three places.
        switch (mData.get(position).getSiteType()) {
            case 0:
                // A type-0 item with three label names gets 1095 (extra layout); a null or empty
                // label list gets 0, which falls through to the base adapter.
                return mData.get(position).getLabelNames() != null ? (mData.get(position).getLabelNames().size() > 0 ? 1095 : 0) : 0;
            case 1:
                return 1092;
            case 2:
                return 1093;
            case 3:
                return 1094;
            default:
                return 1093;
        }
    }

    @Override
    protected K onCreateDefViewHolder(ViewGroup parent, int viewType) {
        // Banner rows get a code-built BannerView instead of an inflated layout.
        if (viewType == 1092) {
            return createBaseViewHolder(createBannerView());
        }
        if (viewType == 1093) {
            return createBaseViewHolder(getItemView(layoutId, parent));
        }
        if (viewType == 1094) {
            return createBaseViewHolder(getItemView(altLayoutId, parent));
        }
        if (viewType == 1095) {
            return createBaseViewHolder(getItemView(extraLayoutId, parent));
        }
        // Type 0 and any other code use the base adapter's layout, the head layout id passed to
        // the constructor.
        return super.onCreateDefViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        switch (holder.getItemViewType()) {
            case 1092:
                // Banners are bound with a null list, so bindBanner implementations must accept
                // null banner items.
                bindBanner(holder, null);
                break;
            case 1093:
                // The data index is the layout position minus the header count, so headers are not
                // counted against mData.
                bindNormal(holder, mData.get(holder.getLayoutPosition() - getHeaderLayoutCount()));
                break;
            case 1094:
                bindAlt(holder, mData.get(holder.getLayoutPosition() - getHeaderLayoutCount()));
                break;
            case 1095:
                bindExtra(holder, mData.get(holder.getLayoutPosition() - getHeaderLayoutCount()));
                break;
            default:
                // Unlisted types fall back to the base adapter's binding.
                super.onBindViewHolder(holder, position);
                break;
        }
    }

    @Override
    public void onBindViewHolder(K viewHolder, int position, List<Object> payloads) {
        // An empty payload list means a full rebind; with payloads only banner rows react, and
        // other rows are left unchanged.
        if (payloads.isEmpty()) {
            onBindViewHolder(viewHolder, position);
        } else {
            switch (viewHolder.getItemViewType()) {
                case 1092:
                    bindPayload(viewHolder, payloads);
                    break;
            }
        }
    }

    private View createBannerView() {
        // Banner view built in code with the adapter's context.
        BannerView view = new BannerView(mContext, 47);
        return view;
    }

    protected abstract void bindNormal(K viewHolder, T entity);

    protected abstract void bindPayload(K viewHolder, List<Object> payloads);

    protected abstract void bindAlt(K viewHolder, T entity);

    protected abstract void bindBanner(K viewHolder, List<BannerItem> bannerItems);

    protected abstract void bindExtra(K viewHolder, T channel);
}
