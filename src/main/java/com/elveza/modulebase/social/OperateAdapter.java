/*
 * Turns a list of Integer action codes into rows built from item_social_operate. Each code is
 * looked up in ShareImageUtils.shareIconsById to get the row's icon and label, and a tap on the
 * row passes the code to the single registered OperateItemListener. convert casts every item to
 * Integer, so the data list may hold only Integers.
 */
package com.elveza.modulebase.social;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elveza.modulebase.R;

import java.util.List;

/**
 * 操作按钮（例如分享、关注）的适配器
 */

public class OperateAdapter extends BaseQuickAdapter {

    private OperateItemListener itemClickListener;

    @Override
    protected void convert(BaseViewHolder holder, Object item) {
        bindItem(holder,(Integer) item);
    }

    public OperateAdapter(List data) {
        super(R.layout.item_social_operate,data);
    }

    public void setItemClickListener(OperateItemListener listener){
        itemClickListener = listener;
    }

    protected void bindItem(BaseViewHolder holder,final Integer type){
        // Element 1 is used as an image resource and element 2 as a string resource. Every code
        // that is bound must therefore have an entry in the map with at least three elements.
        final int[] shareInfos = com.vellebex.android.socialsdk.ShareImageUtils.shareIconsById.get(type);
        holder.setImageResource(R.id.iv_share_icon,shareInfos[1]);
        holder.setText(R.id.tv_share_intro,shareInfos[2]);
        holder.getView(R.id.rl_share_social).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read when the tap happens, so a listener set after binding still
                // receives taps. With no listener set, a tap does nothing.
                if(itemClickListener != null){
                    itemClickListener.onItemClick(type);
                }
            }
        });
    }


    public interface OperateItemListener{
        void onItemClick(int type);
    }
}
