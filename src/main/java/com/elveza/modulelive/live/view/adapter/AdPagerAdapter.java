/*
 * Supplies ad banner pages for a ViewPager, one image per OpAction. Page views are reused through
 * a view holder stored in each view's tag. With two or more ads the page count is fixed and
 * positions wrap around the list by modulo. A click reports the ad's list index, not the page
 * position, to the listener.
 */
package com.elveza.modulelive.live.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.emlive.sdk.channel.model.OpAction;
import com.elveza.live.ui.tabIndicator.viewpager.RecyclingPagerAdapter;
import com.elveza.modulelive.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class AdPagerAdapter extends RecyclingPagerAdapter {

    private Context context;
    private List<OpAction> opActions;
    private OnAdClickListener listener;

    public AdPagerAdapter(Context context, List<OpAction> opActions, OnAdClickListener listener) {
        this.context = context;
        this.opActions = opActions;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        int count;
        if (opActions == null) {
            count = 0;
        } else {
            count = opActions.size();

            // several ads: a fixed page count so the pages repeat in a loop
            if (count != 0 && count != 1) {
                // For example, 3 ads give 100 pages, and page 5 shows ad 5 % 3 = 2. Zero or one ad
                // gives exactly that many pages, so a single ad does not repeat.
                count = 100;
            }
        }
        return count;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (opActions == null || opActions.size() <= 0) {
            return null;
        }

        final int index = position % opActions.size();
        OpAction opAction = opActions.get(index);
        if (opAction == null) {
            return null;
        }

        AdViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_live_ad, parent, false);
            holder = new AdViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (AdViewHolder) convertView.getTag();
        }
        // An ad with an empty image URL leaves the holder's image, visibility and click listener
        // as they were.
        if (!TextUtils.isEmpty(opAction.getOpImgUrl())) {
            holder.adImage.setVisibility(View.VISIBLE);
            holder.adImage.setImageURI(opAction.getOpImgUrl());
            holder.adImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // index is the wrapped list index; for example, page 7 with 3 ads reports 1.
                    listener.onAdClick(index);
                }
            });
        }
        return convertView;
    }

    private static class AdViewHolder {
        private SimpleDraweeView adImage;

        public AdViewHolder(View view) {
            adImage = (SimpleDraweeView) view.findViewById(R.id.ad_view);
        }
    }

    public interface OnAdClickListener {
        void onAdClick(int position);
    }
}
