/*
 * Feeds a pager with banner images, each opening a page when tapped. setItems must run before the
 * pager asks for views, because getCount and getView read the list size it stores. With two or
 * more items the pager is told there are 100 pages, and getView folds each page position back onto
 * the real list so the banners repeat in a loop.
 */
package com.elveza.modulebase.view.adapter;

import com.elveza.live.ui.tabIndicator.viewpager.RecyclingPagerAdapter;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.util.haitunutil.ScreenUtils;
import com.elveza.emlive.sdk.channel.model.BannerItem;
import com.elveza.modulebase.R;
import com.elveza.modulebase.util.PageNavigator2;
import com.elveza.modulebase.util.RecordViewUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.HashMap;
import java.util.List;

/**
 * 轮播 banner
 */
public class BannerViewPagerAdapter extends RecyclingPagerAdapter {

    private List<BannerItem> items;

    private Context context;

    /**
     * Stored from the constructor; nothing in this adapter reads it.
     */
    private int type;

    /**
     * Page count reported for two or more items, so the pager can keep swiping through repeats.
     */
    private final int loopCount = 100;

    private int realCount = 0;

    public BannerViewPagerAdapter(Context context, int bannerType) {
        // On a null context the field stays null, so later inflation would have no context to use.
        if (context != null) {
            this.context = context;
        }
        this.type = bannerType;
    }

    public void setItems(List<BannerItem> items) {
        this.items = items;
        // The list must be non-null here, since its size is read at once.
        realCount = items.size();
    }

    @Override
    public int getCount() {
        // Zero or one item is shown as is, with no looping.
        if (realCount == 0 || realCount == 1) {
            return realCount;
        }
        return loopCount;
    }

    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup container) {
        // With no items, a blank view fills the page.
        if (realCount <= 0) {
            return new View(context);
        }

        // Maps the looped position onto the list, e.g. 3 items and page 7 give 7 % 3 = 1.
        position = position % realCount;
        final BannerItem banner;
        BannerViewHolder bannerViewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_banner, container, false);
            bannerViewHolder = new BannerViewHolder(convertView);
            convertView.setTag(bannerViewHolder);
        } else {
            bannerViewHolder = (BannerViewHolder) convertView.getTag();
        }
        banner = items.get(position);
        // A new listener is set on every bind, so a recycled view always opens the banner it now
        // shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigation runs when either URL is non-empty; both URLs are passed and
                // PageNavigator2 chooses between them.
                if (!TextUtils.isEmpty(banner.getAndroidUrl()) || !TextUtils.isEmpty(banner.getWeexUrl())) {
                    HashMap<String, Object> params = PageNavigator2.buildCommonParams();
                    PageNavigator2.openPage(context, banner.getWeexUrl(), banner.getAndroidUrl(), params);
                }
            }
        });
        // The same element as banner, read again for the image load.
        final BannerItem item = items.get(position);
        // The decoded image is sized to the screen width, with a default drawable while it loads.
        RecordViewUtils.loadImage(bannerViewHolder.imageView, item.getImg_url(), R.drawable.img_banner_default, ScreenUtils.getScreenWidth());
        return convertView;
    }

    private static class BannerViewHolder {
        final SimpleDraweeView imageView;

        public BannerViewHolder(View itemView) {
            this.imageView = (SimpleDraweeView) itemView.findViewById(R.id.image);
        }
    }
}
