/*
 * Binds each ranking row below the top three with the item_rank layout: rank number, nickname,
 * price formatted to two decimals inside the balance string, and an avatar loaded through
 * DraweeUtil.
 */
package com.elveza.modulemillion.view.activity.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elveza.android.util.NumberFormatUtil;
import com.elveza.emlive.sdk.million.model.MillionWinner;
import com.elveza.modulebase.util.DraweeUtil;
import com.elveza.modulemillion.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class RankListAdapter extends BaseQuickAdapter<MillionWinner, BaseViewHolder> {
    public RankListAdapter(List data) {
        super(R.layout.item_rank, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MillionWinner item) {
        // The index shows getRank as stored, not the adapter position, so rows keep their real
        // rank after the first three are split off.
        helper.setText(R.id.tvIndex, String.valueOf(item.getRank()))
                .setText(R.id.tvNick, item.getNickname())
                .setText(R.id.tvBalance, String
                        .format(mContext.getResources().getString(R.string.balance),
                                NumberFormatUtil.formatTwoDecimals(item.getPrice())));

        DraweeUtil.loadImage(((SimpleDraweeView) helper.getView(R.id.avatar)), item.getAvatarUrl());

    }
}
