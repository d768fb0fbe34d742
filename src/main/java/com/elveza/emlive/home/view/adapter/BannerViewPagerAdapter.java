/*
 * Supplies banner pages to a ViewPager, inflating one image page per BannerItem and mapping many
 * virtual positions onto a short list so the pager can be swiped round in a loop. setItems must be
 * called with a non-null list before the pager asks for pages, since getCount and instantiateItem
 * both read the cached itemCount. Tapping a page opens its URL as a web page and then records a
 * click event chosen by the page type given at construction.
 */
package com.elveza.emlive.home.view.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.emlive.R;
import com.elveza.emlive.common.navigation.Navigator;
import com.elveza.emlive.common.tracking.EventTracker;
import com.elveza.emlive.sdk.channel.model.BannerItem;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class BannerViewPagerAdapter
        extends PagerAdapter {

    /**
     * Number of virtual pages offered once there are two or more items; positions are folded back
     * onto the list with a modulo.
     */
    private final int maxCount = 100;

    private Context context;

    private List<BannerItem> items;

    /**
     * Cached size of items, read by getCount and instantiateItem; it is only updated by setItems.
     */
    private int itemCount = 0;

    /**
     * Only read by reportBannerClick, to pick the event sent on a click.
     */
    private int pageType;

    public BannerViewPagerAdapter(Context context, int pageType) {
        if (context != null) {
            this.context = context;
        }
        this.pageType = pageType;
    }

    public void setItems(List<BannerItem> items) {
        this.items = items;
        // A null list throws NullPointerException here.
        this.itemCount = items.size();
    }

    @Override
    public int getCount() {
        // With zero or one item the real count is used, so a single banner does not loop; with two
        // or more, 100 virtual pages are offered.
        return (itemCount == 0 || itemCount == 1) ? itemCount : maxCount;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the inflated view itself as the page key, so an identity
        // comparison is enough.
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // The PagerAdapter default reports POSITION_UNCHANGED, so existing pages are kept after
        // notifyDataSetChanged.
        return super.getItemPosition(object);
    }

    @Override
    public void destroyItem(ViewGroup viewGroup, int position, Object object) {
        viewGroup.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View bannerView = null;
        if (itemCount <= 0) return bannerView;
        // Example: with 3 items, virtual position 7 shows item 7 % 3 = 1.
        final int index = position % itemCount;
        final BannerItem item = items.get(index);
        bannerView = LayoutInflater.from(context)
                .inflate(R.layout.item_banner, container, false);
        bannerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = item.getUrl();
                // Banners without a URL do nothing on click and are not reported.
                if (!TextUtils.isEmpty(url)) {
                    Navigator.openWebPage(context, url, item.getTitle(), "");
                    reportBannerClick();
                }
            }
        });
        SimpleDraweeView draweeView = (SimpleDraweeView) bannerView.findViewById(R.id.image);
        draweeView.setImageURI(items.get(index)
                .getImg_url());
        container.addView(bannerView);
        return bannerView;
    }

    private void reportBannerClick() {
        // Page types 38 to 41 each send an event; any other page type sends none.
        switch (pageType){
            case 38:
                EventTracker.getInstance().trackEvent("");
                break;
            case 39:
                EventTracker.getInstance().trackEvent("");
                break;
            case 40:
                EventTracker.getInstance().trackEvent("");
                break;
            case 41:
                EventTracker.getInstance().trackEvent("");
                break;
        }
    }
}
