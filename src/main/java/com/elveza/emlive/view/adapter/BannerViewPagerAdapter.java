/*
 * Supplies looping banner pages to a ViewPager. setItems stores the banners and their count, and
 * getCount then reports 100 pages when there are two or more banners, so swiping wraps around them
 * again and again. instantiateItem maps each page position back onto a real banner by modulo,
 * inflates item_banner, loads the banner image through Fresco, and on tap opens the banner URL as
 * a web page and records a click.
 */
package com.elveza.emlive.view.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.emlive.R;
import com.elveza.emlive.analytics.EventTracker;
import com.elveza.emlive.router.IntentRouter;
import com.elveza.emlive.sdk.channel.model.BannerItem;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class BannerViewPagerAdapter extends PagerAdapter {

  private Context context;
  private List<BannerItem> items;

  /**
   * Page count reported for lists of two or more banners; the real banners repeat across these
   * positions.
   */
  private final int virtualCount = 100;
  private int itemCount = 0;

  public BannerViewPagerAdapter(Context context) {
    if (context != null) {
      this.context = context;
    }
  }

  /**
   * No notifyDataSetChanged is issued here, so a pager that is already showing pages keeps its old
   * count until the caller notifies it.
   */
  public void setItems(List<BannerItem> items) {
    this.items = items;
    this.itemCount = items.size();
  }

  @Override
  public int getCount() {
    // more than one banner: report a large count so the pager can loop
    if (itemCount == 0 || itemCount == 1)
      return itemCount;
    return virtualCount;
  }

  @Override
  public boolean isViewFromObject(View view, Object object) {
    // Each page is keyed by the view that instantiateItem returns.
    return view == object;
  }

  @Override
  public int getItemPosition(Object object) {
    return super.getItemPosition(object);
  }

  @Override
  public void destroyItem(ViewGroup container, int position, Object object) {
    container.removeView((View) object);
  }

  @Override
  public Object instantiateItem(ViewGroup container, int position) {
    // Covers the case where setItems has not run or the list is empty.
    if (itemCount <= 0) {
      return null;
    }

    // With 3 banners, pager position 7 becomes index 1, so positions 0 to 99 cycle through banners
    // 0, 1 and 2.
    position = position % itemCount;
    final BannerItem item = items.get(position);

    View itemView = LayoutInflater.from(context).inflate(R.layout.item_banner, container, false);
    itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        String url = item.getUrl();
        // A banner with an empty URL ignores taps and records no click.
        if (!TextUtils.isEmpty(url)) {
          IntentRouter.openWebPage(context, url, item.getTitle(), "");
          if (item != null) {
            EventTracker.getInstance().trackBannerClick(item.getImg_url(), item.getUrl());
          }
        }
      }
    });
    SimpleDraweeView sdvImage = (SimpleDraweeView) itemView.findViewById(R.id.image);
    sdvImage.setImageURI(Uri.parse(items.get(position).getImg_url()));
    // The view is added to the container before it is returned; destroyItem removes it later.
    container.addView(itemView);
    return itemView;
  }

}
