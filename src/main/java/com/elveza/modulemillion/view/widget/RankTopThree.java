/*
 * Inflates three winner cells once, at construction, and stores them by rank index. setData can
 * then fill them in list order while they stay in podium order on screen.
 */
package com.elveza.modulemillion.view.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.util.NumberFormatUtil;
import com.elveza.emlive.sdk.million.model.MillionWinner;
import com.elveza.live.ui.AvatarWinnerViewFresco;
import com.elveza.modulemillion.R;

import java.util.List;

/**
 * The first three of a ranking side by side, second, first and third as on a podium. Places
 * without a winner stay empty.
 */
public class RankTopThree extends LinearLayout {
    /**
     * Screen slots from left to right, given as rank indexes: second place (1), first (0), third
     * (2).
     */
    private static final int[] PODIUM_ORDER = {1, 0, 2};
    private final View[] placeViews = new View[3];
    private boolean hasValue;

    public RankTopThree(Context context) {
        this(context, null);
    }

    public RankTopThree(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.BOTTOM);
        // The cell in screen slot k is stored under PODIUM_ORDER[k], so placeViews[0] is the
        // middle cell.
        for (int place : PODIUM_ORDER) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_winner_top, this, false);
            // A width of 0 with weight 1 gives each cell an equal third of the row.
            LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
            addView(view, params);
            placeViews[place] = view;
        }
    }

    public void setData(List<MillionWinner> winners) {
        // An empty list sets false and hides all three cells; a null list throws here.
        hasValue = !winners.isEmpty();
        for (int i = 0; i < placeViews.length; i++) {
            View view = placeViews[i];
            // Example: two winners fill index 0 (middle cell) and index 1 (left cell). Index 2,
            // the right cell, goes invisible but keeps its space.
            if (i < winners.size()) {
                MillionWinner winner = winners.get(i);
                view.setVisibility(VISIBLE);
                ((TextView) view.findViewById(R.id.tvNick)).setText(winner.getNickname());
                ((TextView) view.findViewById(R.id.tvPrize)).setText(String.format(getResources().getString(R.string.balance),
                        NumberFormatUtil.formatTwoDecimals(winner.getPrice())));
                ((AvatarWinnerViewFresco) view.findViewById(R.id.ivAvatar)).setSmallAvatarUrl(winner.getAvatarUrl());
            } else {
                view.setVisibility(INVISIBLE);
            }
        }
    }

    public boolean isTopThreeHaveValue() {
        return hasValue;
    }
}
