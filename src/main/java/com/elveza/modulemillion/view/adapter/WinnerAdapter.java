/*
 * Shows winners in two alternating layouts. Even positions use the top layout through the base
 * adapter and convert; odd positions use the bottom layout and are bound directly in
 * onBindViewHolder. Both paths end in bindCommon, which sets the avatar, the nickname and a
 * yen-prefixed prize, and forces the row width to itemWidth.
 */
package com.elveza.modulemillion.view.adapter;

import android.text.TextUtils;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elveza.android.util.ScreenUtil;
import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.emlive.sdk.million.model.MillionWinner;
import com.elveza.live.ui.AvatarWinnerViewFresco;
import com.elveza.modulemillion.R;

import java.util.ArrayList;
import java.util.Formatter;

public class WinnerAdapter
        extends BaseQuickAdapter<MillionWinner, BaseViewHolder> {

    private static final int TOP_LAYOUT = R.layout.item_winner_top;
    private static final int BOTTOM_LAYOUT = R.layout.item_winner_bottom;
    private final int imageSize = DensityUtil.dip2px(70f);
    /**
     * Half of the screen width after it has been passed through dip2px.
     */
    private final int itemWidth = DensityUtil.dip2px(ScreenUtil.getScreenWidth()) / 2;


    public WinnerAdapter() {
        super(TOP_LAYOUT, new ArrayList());
    }

    @Override
    protected int getDefItemViewType(int position) {
        return position % 2 == 0 ? 1 : 2;
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        // Only type 2 needs its own inflation; type 1 uses the layout given to the constructor.
        if (viewType == 2) {
            return createBaseViewHolder(getItemView(BOTTOM_LAYOUT, parent));
        } else {
            return super.onCreateDefViewHolder(parent, viewType);
        }
    }

    @Override
    @SuppressWarnings("ResourceType")
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        switch (holder.getItemViewType()) {
            case 2:
                // The layout position counts header rows, so the header count is subtracted to
                // index the data list.
                MillionWinner winner = getData().get(holder.getLayoutPosition() - getHeaderLayoutCount());
                bindBottomWinner(holder, winner);
                break;
            default:
                super.onBindViewHolder(holder, position);
        }
    }

    @Override
    protected void convert(BaseViewHolder holder, MillionWinner item) {
        bindCommon(holder, item);
    }


    private void bindCommon(BaseViewHolder holder, MillionWinner item) {
        AvatarWinnerViewFresco image = holder.getView(R.id.ivAvatar);
        image.setSmallAvatarUrl(item.getAvatarUrl());
        holder.setText(R.id.tvNick, item.getNickname()).setText(R.id.tvPrize,
                "￥" + formatPrize(item.getPrice()));
        holder.getConvertView().getLayoutParams().width = itemWidth;
    }

    private void bindBottomWinner(BaseViewHolder holder, MillionWinner item) {
        bindCommon(holder, item);
    }

    /**
     * Returns the text unchanged when it is null, empty, unparseable or not above zero, because
     * parsedPrize then stays at -1 or holds that value. A positive value is rewritten with two
     * decimals, so "12.5" becomes "12.50".
     */
    private String formatPrize(String prize) {
        if (!TextUtils.isEmpty(prize)) {
            double parsedPrize = -1;
            try {
                parsedPrize = Double.parseDouble(prize);
            } catch (NumberFormatException ignored) {
            }
            if (parsedPrize > 0) {
                prize = new Formatter().format("%.2f", parsedPrize).toString();
            }
        }
        return prize;
    }
}
