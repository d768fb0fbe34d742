/*
 * Binds hot-label entities into a list whose rows show the label name, and tapping the name opens
 * the social publish screen seeded with that label's id, name and image URL. Each row is centred
 * on its line when the list uses a flexbox layout manager.
 */
package com.elveza.moduleme.view.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elveza.emlive.sdk.label.model.HotLabelEntity;
import com.elveza.modulebase.navigation.AppNavigator;
import com.elveza.moduleme.R;
import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexboxLayoutManager;

import java.util.List;

public class HotLabelAdapter extends BaseQuickAdapter {
    private HotLabelListener listener;

    public HotLabelAdapter(List data) {
        super(R.layout.item_search_hot_label, data);
    }

    public interface HotLabelListener {
    }

    public void setLabelListener(HotLabelListener listener) {
        this.listener = listener;
    }

    /**
     * The click handler is reattached on every bind, so a recycled row always opens the label it
     * currently shows rather than the one it showed before.
     */
    protected void convertLabel(BaseViewHolder helper, final HotLabelEntity item) {
        helper.setText(R.id.label, item.getName());
        helper.getConvertView().findViewById(R.id.label).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppNavigator.openSocialPublishWithImage(mContext, item.getId(), item.getName(), item.getImageUrl());
            }
        });

       ViewGroup.LayoutParams params = helper.getConvertView().getLayoutParams();
        // Only rows managed by a flexbox layout manager are centred; under any other layout
        // manager the params are left as they are.
        if (params instanceof FlexboxLayoutManager.LayoutParams) {
            ((FlexboxLayoutManager.LayoutParams) params).setAlignSelf(AlignItems.CENTER);
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        convertLabel(helper, (HotLabelEntity) item);
    }
}
