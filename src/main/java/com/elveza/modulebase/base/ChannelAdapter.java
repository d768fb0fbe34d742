/*
 * Adapter over Channel items in which each item's view type is its Channel type. The layout for
 * each type comes from a table that subclasses fill with registerViewType. Full binds pass through
 * convert to convertChannel, while binds with payloads go to convertWithPayloads.
 */
package com.elveza.modulebase.base;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elveza.emlive.sdk.channel.model.Channel;

import java.util.List;

public abstract class ChannelAdapter<T extends Channel, K extends BaseViewHolder> extends BaseQuickAdapter {


    /**
     * Maps a view type to a layout id. It is created on the first registerViewType call.
     */
    private SparseArray<Integer> viewTypeMap;

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        dispatchConvert((K) helper, (T) item);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int positions, List payloads) {
        // Every bind, with or without payloads, is routed through bindViewHolderWithPayloads.
        bindViewHolderWithPayloads((K) holder, positions, payloads);
    }

    public ChannelAdapter(List data) {
        super(data);
    }

    // viewtype 由 Channel.type 提供
    @Override
    protected int getDefItemViewType(int position) {
        return ((Channel) mData.get(position)).getType();
    }

    //获得layoutId
    @Override
    protected K onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return (K) createBaseViewHolder(parent, getViewType(viewType));
    }

    /**
     * SparseArray.get returns null for an unregistered type, and unboxing that null throws
     * NullPointerException. So every Channel type in the data needs a registerViewType call before
     * its holder is created. With no registration at all, the map itself is still null.
     */
    private int getViewType(int viewType) {
        return viewTypeMap.get(viewType);
    }

    protected void registerViewType(int viewType, int layoutId) {
        if (viewTypeMap == null) {
            viewTypeMap = new SparseArray<Integer>();
        }
        viewTypeMap.put(viewType, layoutId);
    }

    protected void dispatchConvert(K helper, T item) {
        // Only the default branch exists, so every item goes to convertChannel whatever its view
        // type.
        switch (helper.getItemViewType()) {
            default:
                convertChannel(helper, item);
                break;
        }
    }

    public void bindViewHolderWithPayloads(K holder, int positions, List<Object> payloads) {
        // An empty payload list means a full rebind through the base adapter, which ends in
        // convert. The listed view types are skipped on partial updates and keep their current
        // content.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, positions);
        } else {
            // special item view types are not refreshed with payloads
            switch (holder.getItemViewType()) {
                case 273:
                case 546:
                case 819:
                case 1365:
                    break;
                default:
                    convertWithPayloads(holder, positions, payloads);
            }
        }
    }


    protected abstract void convertWithPayloads(K holder, int positions, List<Object> payloads);

    protected abstract void convertChannel(K helper, T item);

}
